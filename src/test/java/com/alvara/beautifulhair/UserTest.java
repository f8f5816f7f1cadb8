package com.alvara.beautifulhair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvara.beautifulhair.adapter.MMDAdapter;
import com.alvara.beautifulhair.adapter.MsgAdapter;
import com.alvara.beautifulhair.adapter.MyCommentAdapter;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.home.MyMMDActivity;
import com.alvara.beautifulhair.home.SexActivity;
import com.alvara.beautifulhair.shop.MyCommentActivity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.user.MsgActivity;
import com.alvara.beautifulhair.user.UserActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The user tab, logged in through its own login button. */
	private UserActivity userTab(MainActivity main, String phone) {
		click(main, R.id.main_tab_user);
		UserActivity user = (UserActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals(View.GONE, user.findViewById(R.id.user_ly_info).getVisibility());
		click(user, R.id.user_iv_icon);
		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		login(phone);
		shadowOf(user).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		return user;
	}

	@Test
	public void loginAsksForAPhoneRefusesAWrongCodeAndReturnsTheUser() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_btn_verify);
		assertEquals("请输入手机号!", toast());
		type(login, R.id.login_et_phone, "13900000003");
		click(login, R.id.login_btn_login);
		assertEquals("请输入验证码!", toast());
		click(login, R.id.login_btn_verify);
		waitUntil(() -> "验证码已发送!".equals(toast()));
		String code = server.codeFor("13900000003");
		type(login, R.id.login_et_verify, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.login_btn_login);
		waitUntil(() -> "验证码错误！".equals(toast()));
		assertFalse(login.isFinishing());
		assertNull(Constants.entityUser);

		type(login, R.id.login_et_verify, code);
		click(login, R.id.login_btn_login);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13900000003", Constants.entityUser.phone);
		assertEquals(Constants.entityUser.token, Constants.TOKEN);
		assertFalse(Constants.TOKEN.isEmpty());
	}

	@Test
	public void theUserTabShowsTheUserChangesTheNicknameAndLogsOut() {
		MainActivity main = start(MainActivity.class);
		UserActivity user = userTab(main, "13900000004");
		assertEquals(View.VISIBLE, user.findViewById(R.id.user_ly_info).getVisibility());
		assertEquals("用户0004", text(user, R.id.user_tv_name));
		assertEquals("13900000004", text(user, R.id.user_tv_phone));

		click(user, R.id.top_view_btn_right);
		type(user, R.id.user_et_name, " ");
		click(user, R.id.top_view_textbtn_right);
		assertEquals("请输入昵称!", toast());
		type(user, R.id.user_et_name, "阿花");
		click(user, R.id.top_view_textbtn_right);
		waitUntil(() -> "发送成功!".equals(toast()));
		assertEquals("阿花", text(user, R.id.user_tv_name));
		login("13900000004");
		assertEquals("阿花", Constants.entityUser.name);

		click(user, R.id.user_ib_logout);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> Constants.entityUser == null);
		assertEquals("", Constants.TOKEN);
		waitUntil(() -> user.findViewById(R.id.user_ly_info).getVisibility() == View.GONE);
	}

	@Test
	public void anAvatarFromTheCameraAndCropIsUploadedAndServed() throws Exception {
		MainActivity main = start(MainActivity.class);
		UserActivity user = userTab(main, "13900000005");
		click(user, R.id.user_iv_icon);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(999, camera.requestCode);
		shadowOf(user).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		shadowOf(user).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		waitUntil(() -> "上传成功!".equals(toast()));
		assertTrue(Constants.entityUser.icon.startsWith(Constants.SERVER_URL + "icon/"));
		InputStream served = new URL(Constants.entityUser.icon).openStream();
		assertTrue(served.read() >= 0);
		served.close();
	}

	/** A media provider that knows the picked image but has no file path for it. */
	public static class NoPathImages extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new MatrixCursor(projection);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void anAlbumImageWithNoFilePathIsCroppedFromItsUri() {
		Robolectric.setupContentProvider(NoPathImages.class, "nopath");
		MainActivity main = start(MainActivity.class);
		UserActivity user = userTab(main, "13900000007");
		click(user, R.id.user_iv_icon);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(998, album.requestCode);
		Uri picked = Uri.parse("content://nopath/images/7");
		shadowOf(user).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		assertEquals(picked, shadowOf(main).getNextStartedActivityForResult().intent.getData());
	}

	@Test
	public void aPhotoTakenWhileTheScreenWasRecreatedIsStillCropped() {
		login("13900000008");
		ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class).setup();
		click(controller.get(), R.id.user_iv_icon);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitUntil(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
		Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop().destroy();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup(state).get();
		shadowOf(user).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> shadowOf(user).peekNextStartedActivityForResult() != null);
		Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
	}

	@Test
	public void aThemeChangeRecoloursAndReloadsTheTabs() {
		MainActivity main = start(MainActivity.class);
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		waitUntil(() -> home.mServerList.size() == 5);
		assertFalse(home.mServerList.get(4).title.equals("男士油头"));
		click(main, R.id.main_tab_shop);
		click(main, R.id.main_tab_user);
		UserActivity user = (UserActivity) main.getLocalActivityManager().getCurrentActivity();
		click(user, R.id.user_ly_theme);
		ShadowActivity.IntentForResult toSex = shadowOf(main).getNextStartedActivityForResult();
		SexActivity sex = start(SexActivity.class, toSex.intent);
		click(sex, R.id.sex_ly_m);
		assertTrue(sex.isFinishing());
		shadowOf(user).receiveResult(toSex.intent, shadowOf(sex).getResultCode(), null);
		assertEquals(R.drawable.bg_user_background_blk,
				shadowOf(user.findViewById(R.id.user_ly_main).getBackground()).getCreatedFromResId());
		waitUntil(() -> home.mServerList.get(4).title.equals("男士油头"));
		click(main, R.id.main_tab_home);
		int man = RuntimeEnvironment.getApplication().getResources().getColor(R.color.man);
		assertEquals(man, ((ColorDrawable) home.findViewById(R.id.top_view).getBackground()).getColor());
	}

	@Test
	public void myPostsAndThePostsILiked() {
		login("13800000001");
		fetch(cb -> RemoteUtils.zanMMD("3", cb));
		MyMMDActivity mine = start(MyMMDActivity.class);
		MMDAdapter list = adapter(mine, R.id.my_mmd_listview);
		waitUntil(() -> list.mListEntity.size() == 2);
		assertEquals("4", list.mListEntity.get(0).id);
		click(mine, R.id.my_mmd_ly_tab2);
		waitUntil(() -> list.mListEntity.size() == 1);
		assertEquals("3", list.mListEntity.get(0).id);
		assertEquals("1", list.mListEntity.get(0).is_praise);
	}

	@Test
	public void myCommentsListAndOneOpensItsShop() {
		login("13800000002");
		MyCommentActivity mine = start(MyCommentActivity.class);
		MyCommentAdapter list = adapter(mine, R.id.comment_listview);
		waitUntil(() -> list.mListEntity.size() == 2);
		assertEquals("型格沙龙", list.mListEntity.get(0).m_name);
		clickRow(mine.<PullToRefreshListView>findViewById(R.id.comment_listview).getRefreshableView(), 0);
		waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent shop = shadowOf(mine).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", ((ShopEntity) shop.getSerializableExtra("entity")).id);
	}

	@Test
	public void messagesListAndOneOpensItsPage() {
		login("13900000006");
		MsgActivity msgs = start(MsgActivity.class);
		MsgAdapter list = adapter(msgs, R.id.comment_listview);
		waitUntil(() -> list.mListEntity.size() == 2);
		View row = list.getView(0, null, null);
		assertEquals("双十二限时抢购开始啦", ((TextView) row.findViewById(R.id.row_msg_tv_title)).getText().toString());
		clickRow(msgs.<PullToRefreshListView>findViewById(R.id.comment_listview).getRefreshableView(), 0);
		GuangGaoActivity page = next(msgs, GuangGaoActivity.class);
		assertEquals("双十二限时抢购开始啦", text(page, R.id.top_view_title));
		WebView web = page.findViewById(R.id.guanggao_webview);
		assertEquals(Constants.SERVER_URL + "page/2", shadowOf(web).getLastLoadedUrl());
	}
}
