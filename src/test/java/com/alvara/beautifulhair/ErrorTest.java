/*
 * These tests check how screens handle a load that fails, comes back empty or is refused, and how
 * a booking list splits into pages. The first test stops the stub SalonServer held in the shared
 * `server` field, then starts a new one on the same port. The test then retries the load and
 * checks that the list fills. The other tests log in as accounts with no comments or many orders,
 * or with no login at all. Each test compares what the activity's views show with what a direct
 * RemoteUtils fetch returns.
 */
package com.alvara.beautifulhair;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alvara.beautifulhair.adapter.CommentAdapter;
import com.alvara.beautifulhair.adapter.OrderAdapter;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.entity.SpOrderListEntity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.order.SpOrderActivity;
import com.alvara.beautifulhair.shop.CommentActivity;
import com.alvara.beautifulhair.shop.MyCommentActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhair.utils.RemoteUtils;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import salonserver.SalonServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ErrorTest extends AppTestCase {

	@Test
	public void anUnreachableServerShowsTheErrorViewAndRetryLoadsOnceItIsBack() throws Exception {
		// The port is read from the configured server URL before the old server stops, so the
		// replacement listens where the app already sends its requests.
		int port = URI.create(Constants.SERVER_URL).getPort();
		// With the server down, the first load CommentActivity makes for shop "1" has to fail.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("id", "1");
		CommentActivity comments = start(CommentActivity.class, intent);
		waitUntil(() -> comments.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);
		// When the error view is up, the loading view must already be gone rather than shown next
		// to it.
		assertEquals(View.GONE, comments.findViewById(R.id.data_loading).getVisibility());

		// A fresh SalonServer over the same stub directory replaces the stopped one in the shared
		// field.
		server = new SalonServer(new File("stubs/server"));
		server.start(port);
		// Clicking error_cxjz starts the load again; nothing reloads unless this click happens.
		click(comments, R.id.error_cxjz);
		CommentAdapter list = adapter(comments, R.id.comment_listview);
		// The stub data for shop "1" holds two comments, so a size of 2 shows that the retry
		// reached the restarted server.
		waitUntil(() -> list.mListEntity.size() == 2);
		// A successful retry must hide the error view again.
		assertEquals(View.GONE, comments.findViewById(R.id.data_error).getVisibility());
	}

	@Test
	public void anEmptyListShowsItsNoDataText() {
		// This account has no comments, so the list comes back empty and the no-data view appears
		// instead of the error view.
		login("13900000008");
		MyCommentActivity mine = start(MyCommentActivity.class);
		waitUntil(() -> mine.findViewById(R.id.data_nodata).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有我的评论！", ((TextView) mine.findViewById(R.id.error_nodata)).getText().toString());
	}

	@Test
	public void withoutALoginTheUsersDataIsRefusedAndTheBookingTabOffersTheLogin() {
		SpOrderActivity orders = start(SpOrderActivity.class);
		waitUntil(() -> orders.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);
		// The fetch runs outside the activity to show that the refusal text is the server's own
		// msg for a logged-out request.
		assertEquals("请先登录！", ((SpOrderListEntity) fetch(cb -> RemoteUtils.getSpOrderList("1", "20", cb))).msg);

		OrderActivity tab = start(OrderActivity.class);
		// Without a login, the booking tab shows a login button instead of a list.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.order_btn_login).getVisibility());
		click(tab, R.id.order_btn_login);
		// 111 is the request code the login screen is started with; the same code appears when a
		// logged-out user taps like.
		assertEquals(111, shadowOf(tab).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void aFullPageOfTwentyShowsTheFooterAndTheRestComesOnTheNextPage() {
		login("13900000009");
		// 21 bookings is one more than the page size of 20 that getOrderList is called with, so
		// exactly one booking spills onto page 2.
		for (int i = 0; i < 21; i++) {
			fetch(cb -> RemoteUtils.setOrder("1", "1", "1", "13900000009", "1", "1765000000", "", cb));
		}
		OrderActivity tab = start(OrderActivity.class);
		OrderAdapter list = adapter(tab, R.id.order_listview);
		waitUntil(() -> list.mListEntity.size() == 20);
		// The footer shows only because the first page came back full; a shorter page would leave
		// it hidden.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.foot_view).getVisibility());
		OrderListEntity next = (OrderListEntity) fetch(cb -> RemoteUtils.getOrderList("2", "20", cb));
		assertEquals(1, next.list.size());
		// Newest first: the oldest booking is the one left for page 2.
		for (com.alvara.beautifulhair.entity.OrderEntity shown : list.mListEntity) {
			// Ids are compared as integers. For example, if the bookings got ids 1 to 21, page 1
			// holds 21 down to 2 and page 2 holds 1.
			assertEquals(true, Integer.parseInt(shown.id) > Integer.parseInt(next.list.get(0).id));
		}
	}
}
