/*
 * Builds a booking form for one technician, whose MechanicEntity arrives in the intent's "entity"
 * extra. The form shows the technician's photo, name, job, price and star level, and fills the
 * phone field from Constants.entityUser. The user picks a party size of 1–10 and then a date and a
 * time, which come from two chained dialogs: showDate's confirm opens showTime, and showTime's
 * confirm reads both pickers. showTime writes a readable time into mTexttime and a
 * seconds-since-epoch string into mTime through getTime. setOrder sends everything once the phone
 * and mTime are non-blank, and on success it returns RESULT_OK and closes.
 */
package com.alvara.beautifulhair.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alvara.beautifulhair.CircleImageView;
import com.alvara.beautifulhair.MyApplication;
import com.alvara.beautifulhair.R;
import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.MechanicEntity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.utils.ShowAlertDialog;
import com.alvara.beautifulhair.utils.StringUtils;
import com.alvara.beautifulhair.utils.WHTTHttpRequestCallBack;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

public class SetOrderActivity extends FinalActivity implements Serializable {

	private static final String TAG = "SetOrderActivity";
	// 上下文
	private Context mContext = null;

	@ViewInject(id = R.id.top_view_title)
	private TextView mTextTopTitle;
	@ViewInject(click = "btnLeft", id = R.id.top_view_btn_left)
	private ImageButton mTopBtnLeft;
	@ViewInject(click = "btnOk", id = R.id.set_order_btn_ok)
	private ImageButton mBtnOk;
	@ViewInject(id = R.id.set_order_iv_icon)
	private CircleImageView mImgVicon;
	@ViewInject(id = R.id.set_order_tv_title)
	private TextView mTexttitle;
	@ViewInject(id = R.id.set_order_tv_job)
	private TextView mTextjob;
	@ViewInject(id = R.id.set_order_tv_price)
	private TextView mTextprice;
	@ViewInject(id = R.id.set_order_iv_star1)
	private ImageView mImgVstar1;
	@ViewInject(id = R.id.set_order_iv_star2)
	private ImageView mImgVstar2;
	@ViewInject(id = R.id.set_order_iv_star3)
	private ImageView mImgVstar3;
	@ViewInject(id = R.id.set_order_iv_star4)
	private ImageView mImgVstar4;
	@ViewInject(id = R.id.set_order_iv_star5)
	private ImageView mImgVstar5;
	// 电话
	@ViewInject(id = R.id.set_order_et_phone)
	private EditText mEditPhone;
	// 预约人数
	@ViewInject(id = R.id.set_order_tv_num)
	private TextView mTextnum;
	// 预约时间
	@ViewInject(id = R.id.set_order_tv_time)
	private TextView mTexttime;
	// 备注
	@ViewInject(id = R.id.set_order_et_beizhu)
	private EditText mEditBeizhu;

	// 人数
	@ViewInject(click = "btnNum", id = R.id.set_order_ly_num)
	private RelativeLayout mLayoutNum;
	// 时间
	@ViewInject(click = "btnTime", id = R.id.set_order_ly_time)
	private RelativeLayout mLayoutTime;

	private FinalBitmap mFinalBitmap;
	private Bitmap mDefaultBitmap;

	/**
	 * Shared scratch calendar and fields, reset to the current moment each time a picker dialog
	 * opens so that the pickers start at now.
	 */
	private Calendar cal;
	private int year, month, day, hour, minute;
	// 显示日期
	private DatePicker datePicker = null;
	// 显示时间
	private TimePicker timePicker = null;
	// 时间
	private String mTime = "";
	// 数量
	private int mNum = 1;
	// 显示数量
	private NumberPicker numberPicker = null;

	private ShowAlertDialog mDialog = null;

	private MechanicEntity mEntity;

	public void btnLeft(View v) {
		this.finish();
	}

	public void btnTime(View v) {
		showDate();
	}

	public void btnNum(View v) {
		showNumber();
	}

	public void btnOk(View v) {
		setOrder();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_order);
		mContext = this;
		RelativeLayout mViewTop = (RelativeLayout) this
				.findViewById(R.id.top_view);

		if (Constants.sex.equals("1")) {
			mViewTop.setBackgroundResource(R.color.man);
		} else {
			mViewTop.setBackgroundResource(R.color.woman);
		}
		// initView reads this entity's fields straight away, so the launching intent has to supply
		// it.
		mEntity = (MechanicEntity) getIntent().getSerializableExtra("entity");
		initView();
	}

	private void initView() {
		mDialog = new ShowAlertDialog(mContext);
		mTextTopTitle.setText("预约");
		mTopBtnLeft.setVisibility(View.VISIBLE);
		mFinalBitmap = MyApplication.getFinalBitmap();
		mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.bg_technician_head);

		// A blank icon falls back to the bundled default head image; otherwise FinalBitmap loads
		// mEntity.icon into the view.
		if (!StringUtils.isBlank(mEntity.icon)) {
			mFinalBitmap.display(mImgVicon, mEntity.icon);
		} else {
			mImgVicon.setImageBitmap(mDefaultBitmap);
		}

		mTexttitle.setText(mEntity.name);
		mTextjob.setText(mEntity.job);
		mTextprice.setText("￥" + mEntity.price);

		mEditPhone.setText(Constants.entityUser.phone);

		// Level "n" shows the first n star images and hides the rest, and "0" hides them all; any
		// value outside "0"–"5" leaves the layout's own visibility in place.
		if (mEntity.level.equals("0")) {
			mImgVstar1.setVisibility(View.GONE);
			mImgVstar2.setVisibility(View.GONE);
			mImgVstar3.setVisibility(View.GONE);
			mImgVstar4.setVisibility(View.GONE);
			mImgVstar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("1")) {
			mImgVstar1.setVisibility(View.VISIBLE);
			mImgVstar2.setVisibility(View.GONE);
			mImgVstar3.setVisibility(View.GONE);
			mImgVstar4.setVisibility(View.GONE);
			mImgVstar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("2")) {
			mImgVstar1.setVisibility(View.VISIBLE);
			mImgVstar2.setVisibility(View.VISIBLE);
			mImgVstar3.setVisibility(View.GONE);
			mImgVstar4.setVisibility(View.GONE);
			mImgVstar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("3")) {
			mImgVstar1.setVisibility(View.VISIBLE);
			mImgVstar2.setVisibility(View.VISIBLE);
			mImgVstar3.setVisibility(View.VISIBLE);
			mImgVstar4.setVisibility(View.GONE);
			mImgVstar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("4")) {
			mImgVstar1.setVisibility(View.VISIBLE);
			mImgVstar2.setVisibility(View.VISIBLE);
			mImgVstar3.setVisibility(View.VISIBLE);
			mImgVstar4.setVisibility(View.VISIBLE);
			mImgVstar5.setVisibility(View.GONE);
		} else if (mEntity.level.equals("5")) {
			mImgVstar1.setVisibility(View.VISIBLE);
			mImgVstar2.setVisibility(View.VISIBLE);
			mImgVstar3.setVisibility(View.VISIBLE);
			mImgVstar4.setVisibility(View.VISIBLE);
			mImgVstar5.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public void showDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_datepick, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		// Not cancellable, so the dialog can only close through its two buttons.
		builder.setCancelable(false);
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		// Starts the picker at today's date and passes no change listener.
		datePicker.init(year, month, day, null);
		datePicker.setCalendarViewShown(false);
		builder.setTitle("预约时间");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
					}
				});

		builder.setNegativeButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the date goes straight on to the time dialog; the chosen date
						// stays in datePicker until showTime's confirm reads it.
						showTime();
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@SuppressLint("NewApi")
	public void showTime() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_timepick, null);
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);
		builder.setCancelable(false);
		cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		// Uses a 24-hour clock starting at the current hour and minute, which matches the HH
		// pattern parsed later.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						// 实现TimePicker的时间改变监听器
					}
				});

		builder.setTitle("预约时间");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
					}
				});
		builder.setNegativeButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are zero-based, so 1 is added; month index 0 prints as
						// "01". The display form is "yyyy-MM-dd  HH:mm" with two spaces.
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						sb.append(String.format("%02d:%02d",
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()));
						String time = sb.toString();

						mTexttime.setText(time);

						StringBuffer sb2 = new StringBuffer();
						// This string is built to match getTime's SimpleDateFormat pattern
						// exactly, with seconds fixed at "00秒", so that the parse succeeds.
						sb2.append(String.format("%d年%02d月%02d日",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb2.append(String.format("%02d时%02d分",
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute()));
						sb2.append("00秒");

						String time2 = sb2.toString();
						Log.e("time ", time2);
						// Stores the converted seconds string as the value setOrder sends.
						String sjc = getTime(time2);
						mTime = sjc;
						Log.e("sjc ", sjc);

						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 日期转成时间戳
	 */
	public String getTime(String uset_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date d;
		try {
			d = sdf.parse(uset_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	@SuppressLint("NewApi")
	public void showNumber() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_numberpick, null);
		numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
		builder.setView(view);
		builder.setCancelable(false);
		// Limits the party size to 1–10 and starts the picker at the last confirmed value, so
		// reopening it keeps the earlier choice.
		numberPicker.setMaxValue(10);
		numberPicker.setMinValue(1);
		numberPicker.setValue(mNum);
		builder.setTitle("预约人数");
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
					}
				});
		builder.setNegativeButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value is stored only on confirm; cancelling leaves mNum and the
						// label unchanged.
						mNum = numberPicker.getValue();
						mTextnum.setText(mNum + "");
						dialog.cancel();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 预约
	 */
	public void setOrder() {
		String phone = mEditPhone.getText().toString();

		if (StringUtils.isBlank(phone)) {
			Toast.makeText(mContext, "请输入您的电话!", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isBlank(mTime)) {
			Toast.makeText(mContext, "请输入预约时间!", Toast.LENGTH_SHORT).show();
		} else {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditPhone.getWindowToken(), 0); // 强制隐藏键盘

			mDialog.showProgressDlg(Constants.MESSAGE_PROGRESS);
			// Sends the entity's c_id, m_id and id, then the phone, the party size as text, the
			// seconds timestamp and the free-text note.
			RemoteUtils.setOrder(mEntity.c_id, mEntity.m_id, mEntity.id, phone,
					mNum + "", mTime, mEditBeizhu.getText().toString(),
					new WHTTHttpRequestCallBack() {
						@Override
						public void result(Object obj) {
							// Dismissed before the result is checked, so the progress dialog
							// closes on both success and failure.
							mDialog.dismissProgressDlg();
							BaseEntity entity = (BaseEntity) obj;
							if (!entity.success) {
								Toast.makeText(mContext, entity.msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, "申请成功!",
										Toast.LENGTH_SHORT).show();
								// Signals a caller that started this activity for a result that
								// the booking was accepted, before the activity closes.
								setResult(RESULT_OK);
								finish();
							}
						}
					});
		}
	}
}
