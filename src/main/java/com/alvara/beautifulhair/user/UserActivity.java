/*
 * Shows the user's profile header (avatar, name, phone) when a user is signed in, or a login
 * prompt when none is, and sends taps to other screens. The user state comes from the static
 * Constants.entityUser and Constants.sex, and this screen registers itself in
 * Constants.userActivity while it exists. An avatar change runs as a chain of messages on
 * myHandler: showImagePicker opens the camera (request 999) or the album (998). onActivityResult
 * posts the matching show message, which resolves a path and posts MSG_OPEN_CROP. The crop result
 * (997) is saved to a file and uploaded through RemoteUtils.upDateIcon. mTempCameraFile links the
 * camera launch to its result and is saved across recreation.
 */
package com.alvara.beautifulhair.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.LoginEntity;
import com.alvara.beautifulhair.home.MyMMDActivity;
import com.alvara.beautifulhair.home.SexActivity;
import com.alvara.beautifulhair.order.SpOrderActivity;
import com.alvara.beautifulhair.shop.MyCommentActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.FileUtils;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class UserActivity extends FinalActivity
{
	private static final String TAG = "UserActivity";
	private Context mContext = null;
	private ShowAlertDialog mDialog = null;
	@ViewInject(click = "btnRight", id = R.id.top_view_btn_right)
	private ImageButton mTobBtnRight;
	@ViewInject(click = "btnRight2", id = R.id.top_view_textbtn_right)
	private Button mTobBtnRight2;
	@ViewInject(click = "btnLogin", id = R.id.user_iv_icon)
	private CircleImageView mImgVIcon;
	@ViewInject(click = "btnLogout", id = R.id.user_ib_logout)
	private ImageButton mBtnLogout;
	@ViewInject(id = R.id.user_tv_name)
	private TextView mTextName;
	@ViewInject(id = R.id.user_tv_phone)
	private TextView mTextPhone;
	@ViewInject(id = R.id.user_et_name)
	private EditText mEditName;
	@ViewInject(id = R.id.user_iv_icon_bg)
	private CircleImageView mImgVIconBg;
	@ViewInject(id = R.id.user_ly_main)
	private RelativeLayout mLayoutMain;
	@ViewInject(id = R.id.user_ly_info)
	private LinearLayout mLayoutInfo;
	@ViewInject(click = "btnMMD", id = R.id.user_ly_tiezi)
	private RelativeLayout mLayoutMMD;
	@ViewInject(click = "btnComment", id = R.id.user_ly_comment)
	private RelativeLayout mLayoutComment;
	@ViewInject(click = "btnSpOrder", id = R.id.user_ly_qianggou)
	private RelativeLayout mLayoutSporder;
	@ViewInject(click = "btnTheme", id = R.id.user_ly_theme)
	private RelativeLayout mLayoutTheme;
	@ViewInject(click = "btnMsg", id = R.id.user_ly_msg)
	private RelativeLayout mLayoutMsg;
	@ViewInject(id = R.id.user_ly_btns)
	private LinearLayout mLayoutBtns;

	/**
	 * This is the file the camera is told to write into. MSG_SHOW_CARMERA reads it back, so it
	 * must survive until request 999 returns, which is why onSaveInstanceState stores it.
	 */
	private File mTempCameraFile = null;
	/**
	 * These are the msg.what codes for myHandler's steps, six distinct values from 0 to 5, held as
	 * instance fields rather than constants.
	 */
	private int MSG_OPEN_CARMERA = 0;
	private int MSG_OPEN_ALBUM = 1;
	private int MSG_SHOW_CARMERA = 2;
	private int MSG_SHOW_ALBUM = 3;
	private int MSG_OPEN_CROP = 4;
	private int MSG_SHOW_CROP = 5;
	/**
	 * The handler is created with the activity on the main thread, so every step of the avatar
	 * chain runs there. Each step posts the next message instead of calling it directly.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 打开本地图片选择
			if (msg.what == MSG_OPEN_ALBUM) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The album pick returns under request code 998, which onActivityResult turns into
				// MSG_SHOW_ALBUM with the picked Uri.
				startActivityForResult(Intent.createChooser(intent, "请选择位置"), 998);
			}
			// 打开照相机
			else if (msg.what == MSG_OPEN_CARMERA) {
				// 指定调用相机拍照后照片的储存路径
				String filename = FileUtils.createFileName() + ".jpg";
				// 储存照片
				mTempCameraFile = new File(Constants.IMAGE_CACHE_PATH, filename);
				// The camera writes the full photo to mTempCameraFile through EXTRA_OUTPUT. The
				// result intent for 999 is not read; the photo is taken from the file instead.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempCameraFile));
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 999);
			}
			// 显示拍摄到的图片
			else if (msg.what == MSG_SHOW_CARMERA) {
				// 取得相机拍照后照片的储存路径
				String picPath = mTempCameraFile.getPath();
				Message mm = new Message();
				mm.what = MSG_OPEN_CROP;
				mm.obj = picPath;
				myHandler.sendMessage(mm);
			}
			// 显示取得的图片
			else if (msg.what == MSG_SHOW_ALBUM) {
				String picPath = null;
				Uri uri = (Uri) msg.obj;
				try {
					// getRealPath looks up the media DATA column. If the lookup throws, the raw
					// URI path is used instead; when the cursor is empty it returns null, and the
					// picked URI itself goes to the crop step.
					picPath = getRealPath(uri);
				} catch (Exception e) {
					picPath = uri.getPath();
				}
				Message mm = new Message();
				mm.what = MSG_OPEN_CROP;
				// Example: a Uri that resolves to "/sdcard/a.jpg" sends that String; if the lookup
				// finds no row, the Uri object itself is sent and MSG_OPEN_CROP uses it unchanged.
				mm.obj = picPath != null ? picPath : uri;
				myHandler.sendMessage(mm);
			}
			// 打开裁剪
			else if (msg.what == MSG_OPEN_CROP) {
				// 待裁剪图片路径
				String path = String.valueOf(msg.obj);
				// 待裁剪图片Uri
				Uri outUri = msg.obj instanceof Uri ? (Uri) msg.obj : Uri.fromFile(new File(path));
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(outUri, "image/*");
				// The crop asks for a 1:1 frame scaled to 200x200. With return-data set, the
				// cropped bitmap comes back in the "data" extra, which the 997 branch of
				// onActivityResult reads.
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);// 裁剪框比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 200);// 输出图片大小
				intent.putExtra("outputY", 200);
				intent.putExtra("return-data", true); // 设置为true则用下面语句获得bitmap "data"
				startActivityForResult(intent, 997);
			}
			// 显示裁剪后的图片
			else if (msg.what == MSG_SHOW_CROP) {
				// The cropped bitmap is written under a fresh file name in the image cache, and
				// that file is what gets uploaded.
				final Bitmap mbitmap = (Bitmap) msg.obj;
				// 指定裁剪后图片的储存路径
				String filename = FileUtils.createFileName() + ".jpg";
				// 储存照片
				File mfile = new File(Constants.IMAGE_CACHE_PATH, filename);
				FileUtils.savePhoto(mbitmap, mfile);
				// 上传图片
				mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
				RemoteUtils.upDateIcon(mfile, new WHTTHttpRequestCallBack()
				{
					@Override
					public void result(Object ret)
					{
						LoginEntity mentity = (LoginEntity) ret;
						// The progress dialog is dismissed before either outcome is handled, so it
						// closes on success and failure alike.
						mDialog.dismissProgressDlg();
						if (mentity.success) {
							// 显示图片
							Constants.entityUser.icon = mentity.l_user.icon;
							mImgVIcon.setImageBitmap(mbitmap);
							Toast.makeText(mContext, "上传成功!", Toast.LENGTH_SHORT).show();
							initUser();
						} else {
							Toast.makeText(mContext, mentity.msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user);
		// This static reference lets other code reach this screen; onDestroy clears it.
		Constants.userActivity = this;
		mContext = this;
		// A photo may come back after the system recreated this screen, so its file is restored.
		if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
			mTempCameraFile = new File(savedInstanceState.getString("camera_file"));
		}
		// initView must run first: it creates the bitmaps and mFinalBitmap that initUser draws
		// with.
		initView();
		initUser();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mTempCameraFile != null) {
			// The key "camera_file" is the one onCreate reads back to restore the pending camera
			// file.
			outState.putString("camera_file", mTempCameraFile.getPath());
		}
	}

	/**
	 * Switches the name row into edit mode. The edit icon hides, the confirm text button appears,
	 * and the EditText is filled with the current name.
	 */
	public void btnRight(View v)
	{
		// 设置右侧按钮
		mTobBtnRight.setVisibility(View.GONE);
		mTobBtnRight2.setVisibility(View.VISIBLE);
		// 设置显示
		mEditName.setText(Constants.entityUser.name);
		mEditName.setVisibility(View.VISIBLE);
		mTextName.setVisibility(View.GONE);
	}

	/**
	 * Confirms the name edit. A blank name only shows a toast and stays in edit mode. Otherwise
	 * the keyboard hides and the name is sent to the server; either reply returns the row to
	 * display mode.
	 */
	public void btnRight2(View v)
	{
		final String name = mEditName.getText().toString();
		if (StringUtils.isBlank(name)) {
			Toast.makeText(mContext, "请输入昵称!", Toast.LENGTH_SHORT).show();
		} else {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
			// 连接服务器
			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			RemoteUtils.changeName(name, new WHTTHttpRequestCallBack()
			{
				@Override
				public void result(Object ret)
				{
					BaseEntity mentity = (BaseEntity) ret;
					mDialog.dismissProgressDlg();
					if (mentity.success) {
						Toast.makeText(mContext, "发送成功!", Toast.LENGTH_SHORT).show();
						// The local name changes only after the server accepts it. On failure the
						// old name is shown again in the text view.
						Constants.entityUser.name = name;
						// 设置显示
						mTobBtnRight.setVisibility(View.VISIBLE);
						mTobBtnRight2.setVisibility(View.GONE);
						mTextName.setText(Constants.entityUser.name);
						mEditName.setVisibility(View.GONE);
						mTextName.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(mContext, mentity.msg, Toast.LENGTH_SHORT).show();
						// 设置显示
						mTobBtnRight.setVisibility(View.VISIBLE);
						mTobBtnRight2.setVisibility(View.GONE);
						mTextName.setText(Constants.entityUser.name);
						mEditName.setVisibility(View.GONE);
						mTextName.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Like btnComment, btnSpOrder, btnMsg and btnLogin, this sends a signed-out user to
	 * LoginActivity under request 111, whose RESULT_OK makes onActivityResult call initUser.
	 */
	public void btnMMD(View v)
	{
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, MyMMDActivity.class);
			startActivity(intent);
		}
	}

	public void btnComment(View v)
	{
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, MyCommentActivity.class);
			startActivity(intent);
		}
	}

	public void btnSpOrder(View v)
	{
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, SpOrderActivity.class);
			startActivity(intent);

		}
	}

	/**
	 * Opens SexActivity with flag true whether or not a user is signed in. A RESULT_OK under
	 * request 1300 refreshes this and other screens.
	 */
	public void btnTheme(View v)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, SexActivity.class);
		intent.putExtra("flag", true);
		startActivityForResult(intent, 1300);
	}

	public void btnMsg(View v)
	{
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, MsgActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Asks for confirmation, then leaves the logout to MyApplication.logout. This method does not
	 * redraw the header itself.
	 */
	public void btnLogout(View v)
	{
		AlertDialog.Builder alog = new AlertDialog.Builder(this);
		alog.setTitle("退出登录");
		alog.setMessage("是否确定退出登录");
		alog.setNegativeButton("取消", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alog.setPositiveButton("确定", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				MyApplication.getInstance().logout();
			}
		});
		alog.create().show();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Constants.userActivity = null;
	}

	public void btnLogin(View v)
	{
		if (Constants.entityUser == null) {
			Intent i = new Intent();
			i.setClass(mContext, LoginActivity.class);
			startActivityForResult(i, 111);
		} else {
			showImagePicker();
		}
	}

	/**
	 * Decodes six bitmaps, a W and an M variant for each of the default avatar, the login prompt
	 * and the header gradient. initUser reuses them instead of decoding on each refresh.
	 */
	private void initView()
	{
		mTobBtnRight.setBackgroundResource(R.drawable.icon_modify);
		mTobBtnRight2.setText("确定");
		// 初始化部分控件
		mDialog = new ShowAlertDialog(mContext);
		mFinalBitmap = MyApplication.getFinalBitmap();
		// 初始化背景资源
		Resources res = mContext.getResources();
		mDefaultBitmapW = BitmapFactory.decodeResource(res, R.drawable.bg_user_photo_default);
		mDefaultBitmapM = BitmapFactory.decodeResource(res, R.drawable.bg_user_photo_default_man);
		mLoginBitmapW = BitmapFactory.decodeResource(res, R.drawable.bg_user_login);
		mLoginBitmapM = BitmapFactory.decodeResource(res, R.drawable.btn_user_login_nan);
		mLoginBgBitmapW = BitmapFactory.decodeResource(res, R.drawable.bg_user_head_gradient);
		mLoginBgBitmapM = BitmapFactory.decodeResource(res, R.drawable.bg_user_head_gradient_man);
		// 设置头像背景
		if (Constants.sex.equals("1")) {
			mImgVIconBg.setImageBitmap(mLoginBgBitmapM);
			mLayoutMain.setBackgroundResource(R.drawable.bg_user_background_blk);
		} else {
			mImgVIconBg.setImageBitmap(mLoginBgBitmapW);
			mLayoutMain.setBackgroundResource(R.drawable.bg_user_background);
		}
	}

	/**
	 * Redraws the header for the current state. Without a user it shows the login prompt and hides
	 * the edit buttons, info and logout. With a user it shows the default avatar, name, phone,
	 * edit icon and logout.
	 */
	public void initUser()
	{
		// 未登录时显示登录按钮图片
		if (Constants.entityUser == null) {
			if (Constants.sex.equals("1")) {
				mImgVIcon.setImageBitmap(mLoginBitmapM);
				mImgVIconBg.setImageBitmap(mLoginBgBitmapM);
				mLayoutMain.setBackgroundResource(R.drawable.bg_user_background_blk);
			} else {
				mImgVIcon.setImageBitmap(mLoginBitmapW);
				mImgVIconBg.setImageBitmap(mLoginBgBitmapW);
				mLayoutMain.setBackgroundResource(R.drawable.bg_user_background);
			}
			mTobBtnRight.setVisibility(View.GONE);
			mTobBtnRight2.setVisibility(View.GONE);
			mLayoutInfo.setVisibility(View.GONE);
			mBtnLogout.setVisibility(View.GONE);
		} else {
			// 显示图片
			if (Constants.sex.equals("1")) {
				mImgVIcon.setImageBitmap(mDefaultBitmapM);
				mImgVIconBg.setImageBitmap(mLoginBgBitmapM);
				mLayoutMain.setBackgroundResource(R.drawable.bg_user_background_blk);
				if (!StringUtils.isBlank(Constants.entityUser.icon)) {
					Log.e("icon_url", Constants.entityUser.icon);
					// The default avatar is set just above and also passed as both the loading and
					// the failure image, so the user sees it until the remote icon loads, or for
					// good if the load fails.
					mFinalBitmap.display(mImgVIcon, Constants.entityUser.icon, mDefaultBitmapM, mDefaultBitmapM);
				}
			} else {
				mImgVIcon.setImageBitmap(mDefaultBitmapW);
				mImgVIconBg.setImageBitmap(mLoginBgBitmapW);
				mLayoutMain.setBackgroundResource(R.drawable.bg_user_background);
				if (!StringUtils.isBlank(Constants.entityUser.icon)) {
					Log.e("icon_url", Constants.entityUser.icon);
					mFinalBitmap.display(mImgVIcon, Constants.entityUser.icon, mDefaultBitmapW, mDefaultBitmapW);
				}
			}
			// 加载数据
			mTobBtnRight.setVisibility(View.VISIBLE);
			mTobBtnRight2.setVisibility(View.GONE);
			mTextName.setText(Constants.entityUser.name);
			mTextPhone.setText(Constants.entityUser.phone);
			mLayoutInfo.setVisibility(View.VISIBLE);
			mBtnLogout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every branch requires an OK result, so a cancelled camera, album, crop, login or theme
		// screen changes nothing here.
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照生成图片路径
		if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
			// 显示拍摄到的图片
			myHandler.sendMessage(myHandler.obtainMessage(MSG_SHOW_CARMERA));
		}
		// 选择图片路径
		else if (requestCode == 998 && resultCode == Activity.RESULT_OK) {
			// 显示取得的图片
			Uri uri = data.getData();
			Message mm = new Message();
			mm.what = MSG_SHOW_ALBUM;
			mm.obj = uri;
			myHandler.sendMessage(mm);
		}
		// 裁剪后路径
		else if (requestCode == 997 && resultCode == Activity.RESULT_OK) {
			// 显示裁剪后的图片
			Bitmap bmap = data.getParcelableExtra("data");
			Message mm = new Message();
			mm.what = MSG_SHOW_CROP;
			mm.obj = bmap;
			myHandler.sendMessage(mm);
		}
		// 登录界面
		else if (requestCode == 111 && resultCode == RESULT_OK) {
			initUser();
		} else if (requestCode == 1300 && resultCode == RESULT_OK) {
			initUser();
			if (Constants.homeActivity != null) {
				Constants.homeActivity.getServer();
			}
			if (Constants.shopActivity != null) {
				Constants.shopActivity.changeSex();
			}
		}
	}

	/**
	 * The dialog's first item (index 0) starts the camera step; any other item starts the album
	 * step.
	 */
	private void showImagePicker()
	{
		final String[] imageSources = { "拍摄照片", "从相册中选取" };
		new AlertDialog.Builder(this).setTitle("上传头像").setItems(imageSources, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if (which == 0) {
					myHandler.sendMessage(myHandler.obtainMessage(MSG_OPEN_CARMERA));
				} else {
					myHandler.sendMessage(myHandler.obtainMessage(MSG_OPEN_ALBUM));
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * 通过uri取得图片的路径
	 * 
	 * @param contentUri
	 * @return 图片路径
	 */
	public String getRealPath(Uri contentUri)
	{
		String path = null;
		// Only the DATA column, which holds the file path of a media row, is requested.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		// An empty cursor leaves path null. The caller then posts the URI to the crop step.
		try {
			// moveToFirst is false for an empty cursor, so only the first row is read when there
			// is one.
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				path = cursor.getString(column_index);
			}
		} finally {
			// The cursor is closed in finally, so it is released even if the column lookup throws.
			cursor.close();
		}
		return path;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back shows an exit dialog and returns true, consuming the key so the activity is not
		// finished directly. Confirming ends the whole process with System.exit(0). Other keys go
		// to the default handling.
		boolean flag = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				AlertDialog.Builder alog = new AlertDialog.Builder(this);
				alog.setTitle("退出");
				alog.setMessage("是否确定退出");
				alog.setNegativeButton("取消", new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}

				});
				alog.setPositiveButton("确定", new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				});
				alog.create().show();
				flag = true;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	/**
	 * These are filled once in initView and read by initUser.
	 */
	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmapW;
	private Bitmap mDefaultBitmapM;
	private Bitmap mLoginBitmapW;
	private Bitmap mLoginBitmapM;
	private Bitmap mLoginBgBitmapW;
	private Bitmap mLoginBgBitmapM;

}
