/*
 * These tests cover the home tab inside MainActivity: the paged service grid, the two-per-row post
 * list, where taps on services lead, and the post detail with its comments, likes and poster's
 * shop. openHome waits until both the grid views and the first posts are loaded. openPost taps the
 * slot a post sits in, follows the intent that tap starts, and waits for the comments. comments
 * unwraps the adapter behind the pull-to-refresh list. serverPraise reads post 1 back from the
 * server, so the tests can compare counts on screen, in the home list's entities and on the
 * server.
 */
package com.alvara.beautifulhair;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.beautifulhair.adapter.MMDAdapter;
import com.alvara.beautifulhair.adapter.MMDCommentAdapter;
import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.home.MMDInfoActivity;
import com.alvara.beautifulhair.home.MyMMDActivity;
import com.alvara.beautifulhair.shop.ShopActivity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.shop.SpMechanicActivity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

	private HomeActivity openHome() {
		MainActivity main = start(MainActivity.class);
		// HomeActivity runs as the current child of MainActivity's LocalActivityManager, not as an
		// activity started on its own.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		// mViews stays null until the service grid is built, so the test waits for both the grid
		// and the post list.
		waitUntil(() -> home.mViews != null && home.mAdapter.mListEntity.size() > 0);
		return home;
	}

	/**
	 * The lookup is a linear search by id. A missing id throws an AssertionError that names the
	 * id, so the test fails with a clear message.
	 */
	private static MMDEntity post(HomeActivity home, String id) {
		for (MMDEntity e : home.mAdapter.mListEntity) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		throw new AssertionError("no post " + id);
	}

	/** Opens a post as a tap on its slot in the home list does. */
	private MMDInfoActivity openPost(HomeActivity home, String id) {
		// Each row holds two posts, so the row is index / 2 and the slot is index % 2. For
		// example, index 3 gives row 1 and the second slot, row_mmd_layout_2.
		int index = home.mAdapter.mListEntity.indexOf(post(home, id));
		// getView is called with no convertView and no parent, so it builds a fresh row whose
		// click handlers are bound to this position.
		View row = home.mAdapter.getView(index / 2, null, null);
		row.findViewById(index % 2 == 0 ? R.id.row_mmd_layout_1 : R.id.row_mmd_layout_2).performClick();
		// next follows the activity the click started and returns it running, so its comments can
		// be loaded and read.
		MMDInfoActivity info = next(home, MMDInfoActivity.class);
		waitUntil(() -> comments(info).mListEntity.size() > 0);
		return info;
	}

	private static MMDCommentAdapter comments(MMDInfoActivity info) {
		ListView list = ((PullToRefreshListView) info.findViewById(R.id.mmd_info_listview)).getRefreshableView();
		// The pull-to-refresh ListView hands back a HeaderViewListAdapter, and the comment adapter
		// is the one it wraps.
		return (MMDCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String text(MMDInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** Post 1's likes as the server gives them. */
	private static String serverPraise() {
		// Post 1 is fetched on its own, so the first and only entry of the reply is that post.
		return ((MMDListEntity) fetch(cb -> RemoteUtils.getMMDInfo("1", cb))).list.get(0).praise;
	}

	@Test
	public void homeShowsServicesThreeAPageAndThePosts() {
		HomeActivity home = openHome();
		// Woman theme: the four services for all and the bride's.
		assertEquals(5, home.mServerList.size());
		// The five services fill two pages at three per page, so the second page has only two
		// services and its third slot is made invisible.
		assertEquals(2, home.mViews.length);
		assertEquals(View.INVISIBLE, home.mViews[1].findViewById(R.id.row_server_ly_3).getVisibility());
		assertEquals(5, home.mAdapter.mListEntity.size());
		// Five posts at two per row need three rows, because the last row is half full.
		assertEquals(3, home.mAdapter.getCount());
		// Posts are listed newest first, so the highest id comes first.
		assertEquals("5", home.mAdapter.mListEntity.get(0).id);
	}

	@Test
	public void aBookedServiceOpensItsShopsAndASpecialServiceItsSpecialShops() {
		HomeActivity home = openHome();
		// The first slot of page one opens ShopActivity. The booking flag is set and the service
		// id and title are passed along.
		home.mViews[0].findViewById(R.id.row_server_ly_1).performClick();
		Intent shops = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shops.getComponent().getClassName());
		assertTrue(shops.getBooleanExtra("flag", false));
		assertEquals("1", shops.getStringExtra("service_id"));
		assertEquals("剪发", shops.getStringExtra("title"));

		// The first slot of page two is service 4. It goes to SpMechanicActivity with the whole
		// service entity instead of a shop list.
		home.mViews[1].findViewById(R.id.row_server_ly_1).performClick();
		Intent special = shadowOf(home).getNextStartedActivity();
		assertEquals(SpMechanicActivity.class.getName(), special.getComponent().getClassName());
		assertEquals("4", ((HomeServerEntity) special.getSerializableExtra("entity")).id);
	}

	@Test
	public void aPostShowsItsCommentsAndLoggedOutLikesAskForLogin() {
		HomeActivity home = openHome();
		MMDInfoActivity info = openPost(home, "1");
		// Two comments, newest first; the no-data row stays hidden at index 0.
		assertEquals(3, comments(info).mListEntity.size());
		// Index 1 holds the newest real comment, because index 0 is the placeholder row.
		assertEquals("老师手艺真棒", comments(info).mListEntity.get(1).content);
		// A logged-out like is not sent; it starts the login screen for a result with code 111.
		click(info, R.id.mmd_info_ly_zan);
		ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(111, login.requestCode);
		// A logged-out comment tap also leads to login, but with a plain start and no result
		// expected.
		click(info, R.id.mmd_info_ly_comment);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likeUnlikeAndCommentMoveTheCountsHereOnTheServerAndAtHome() {
		login("13900000009");
		HomeActivity home = openHome();
		MMDInfoActivity info = openPost(home, "1");
		// Post 1 starts with 12 likes in the stub data.
		assertEquals("12", text(info, R.id.mmd_info_tv_zan));

		click(info, R.id.mmd_info_ly_zan);
		// A like updates the count on screen and in the home list's entity at once, while the
		// server count only catches up after the request, which is why that one is waited on.
		assertEquals("13", text(info, R.id.mmd_info_tv_zan));
		assertEquals("13", post(home, "1").praise);
		waitUntil(() -> "13".equals(serverPraise()));

		// A second tap takes the like back, so the count returns to 12 in both places.
		click(info, R.id.mmd_info_ly_zan);
		assertEquals("12", text(info, R.id.mmd_info_tv_zan));
		waitUntil(() -> "12".equals(serverPraise()));

		// Tapping the comment area opens the input, which is typed into and then sent.
		click(info, R.id.mmd_info_ly_comment);
		type(info, R.id.mmd_info_et_send, "我也想剪");
		click(info, R.id.mmd_info_tv_send);
		waitUntil(() -> "发送成功！".equals(toast()));
		// The comment count goes from 2 to 3 in the detail view and in the home entity.
		assertEquals("3", text(info, R.id.mmd_info_tv_comment));
		assertEquals("3", post(home, "1").comment);
		// After the reload, the list holds the placeholder plus three comments, and the new one
		// sits first among them.
		waitUntil(() -> comments(info).mListEntity.size() == 4);
		assertEquals("我也想剪", comments(info).mListEntity.get(1).content);
	}

	@Test
	public void aLikeOnAPostOpenedFromMyPostsShowsInThatList() {
		// This account owns exactly two posts, and post 1 is one of them.
		login("13800000001");
		HomeActivity home = openHome();
		MyMMDActivity mine = start(MyMMDActivity.class);
		MMDAdapter list = (MMDAdapter) ((HeaderViewListAdapter) ((PullToRefreshListView) mine
				.findViewById(R.id.my_mmd_listview)).getRefreshableView().getAdapter()).getWrappedAdapter();
		waitUntil(() -> list.mListEntity.size() == 2);
		// Row 0's second slot holds list index 1, which is post 1.
		list.getView(0, null, null).findViewById(R.id.row_mmd_layout_2).performClick();
		MMDInfoActivity info = next(mine, MMDInfoActivity.class);
		assertEquals("1", list.mListEntity.get(1).id);
		click(info, R.id.mmd_info_ly_zan);
		// A like made in a detail opened from My posts updates the entity in that list too, not
		// only the one in the home list.
		assertEquals("13", list.mListEntity.get(1).praise);
	}

	@Test
	public void thePostersShopOpens() {
		HomeActivity home = openHome();
		MMDInfoActivity info = openPost(home, "1");
		info.findViewById(R.id.mmd_info_ly_user).performClick();
		// The shop only starts after a request finishes, so the test waits until an intent has
		// been started.
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		Intent shop = shadowOf(info).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("丝域美发", ((ShopEntity) shop.getSerializableExtra("entity")).name);
	}
}
