/*
 * These tests follow a booking from the order form through the booking tab and the order detail,
 * ending in a comment that appears under the shop and in the user's own list. orderForm opens the
 * technicians for shop 1's cutting service, clicks the first one, and starts the SetOrderActivity
 * that click asked for. book fills in the time through two dialogs, submits the form, and returns
 * the newest order's id from page 1. server.acceptOrder moves an order on from waiting between
 * steps, so each test can reach the accept, finish, cancel and comment paths.
 */
package com.alvara.beautifulhair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.beautifulhair.adapter.CommentAdapter;
import com.alvara.beautifulhair.adapter.MechanicAdapter;
import com.alvara.beautifulhair.adapter.MyCommentAdapter;
import com.alvara.beautifulhair.adapter.OrderAdapter;
import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.order.OrderInfoActivity;
import com.alvara.beautifulhair.shop.CommentActivity;
import com.alvara.beautifulhair.shop.MechanicActivity;
import com.alvara.beautifulhair.shop.MyCommentActivity;
import com.alvara.beautifulhair.shop.SetCommentActivity;
import com.alvara.beautifulhair.shop.SetOrderActivity;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTestCase {

	/** Picks the technician's SetOrderActivity from the shop's list of technicians for cutting. */
	private SetOrderActivity orderForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MechanicActivity.class);
		intent.putExtra("m_id", "1");
		intent.putExtra("service_id", "1");
		MechanicActivity techs = start(MechanicActivity.class, intent);
		MechanicAdapter list = adapter(techs, R.id.mechanic_listview);
		// Shop 1 has two technicians for this service; the first row is then clicked.
		waitUntil(() -> list.mListEntity.size() == 2);
		clickRow(techs.<PullToRefreshListView>findViewById(R.id.mechanic_listview).getRefreshableView(), 0);
		ShadowActivity.IntentForResult form = shadowOf(techs).getNextStartedActivityForResult();
		// The form is started for a result with code 1000, so the technician list learns about the
		// booking.
		assertEquals(1000, form.requestCode);
		// The captured intent is started by hand, so the form gets the same extras the click put
		// on it.
		return start(SetOrderActivity.class, form.intent);
	}

	/**
	 * Each time control needs two dialogs confirmed in turn. Idling the main looper for 100 ms
	 * lets the work after the button press run before the next dialog is taken.
	 */
	private static void confirmLatestDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Books Tony for cutting at shop 1 and gives the new order's id. */
	private String book() {
		SetOrderActivity form = orderForm();
		click(form, R.id.set_order_ly_time);
		confirmLatestDialog();
		confirmLatestDialog();
		// Clearing earlier toasts means the toast read afterwards can only come from this
		// submission.
		ShadowToast.reset();
		click(form, R.id.set_order_btn_ok);
		// The wait ends on either a finish or a toast, so a failed submission shows its message
		// instead of hanging the test.
		waitUntil(() -> form.isFinishing() || toast() != null);
		assertEquals("申请成功!", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The order list is newest first, so entry 0 on page 1 is the order just made.
		return ((OrderListEntity) fetch(cb -> RemoteUtils.getOrderList("1", "20", cb))).list.get(0).id;
	}

	private static OrderAdapter orders(MainActivity main) {
		// The order tab is MainActivity's current child once its tab has been clicked.
		OrderActivity tab = (OrderActivity) main.getLocalActivityManager().getCurrentActivity();
		OrderAdapter list = adapter(tab, R.id.order_listview);
		waitUntil(() -> list.mListEntity.size() > 0);
		return list;
	}

	@Test
	public void aBookingNeedsAPhoneAndATimeAndThenShowsInTheBookingTab() {
		login("13900000001");
		SetOrderActivity form = orderForm();
		// The phone field is filled in from the logged-in account.
		assertEquals("13900000001", ((TextView) form.findViewById(R.id.set_order_et_phone)).getText().toString());
		type(form, R.id.set_order_et_phone, "");
		// An empty phone is rejected first. The time is only checked once a phone is present,
		// which the next two steps show.
		click(form, R.id.set_order_btn_ok);
		assertEquals("请输入您的电话!", toast());
		type(form, R.id.set_order_et_phone, "13900000001");
		click(form, R.id.set_order_btn_ok);
		assertEquals("请输入预约时间!", toast());
		// The half-filled form is closed, so book starts from a new one.
		form.finish();

		book();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_tab_order);
		OrderEntity order = orders(main).mListEntity.get(0);
		assertEquals("Tony", order.t_name);
		// A new booking has status "1", which means it is waiting to be accepted.
		assertEquals("1", order.status);
		assertEquals("丝域美发", order.m_name);
	}

	@Test
	public void theBookingTabCancelsFinishesAndCommentsOnOrders() {
		login("13900000001");
		String first = book();
		String second = book();
		// Only the second booking is accepted, so the tab holds one accepted order and one waiting
		// order.
		server.acceptOrder(second);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_tab_order);
		OrderAdapter list = orders(main);
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		ListView rows = tab.<PullToRefreshListView>findViewById(R.id.order_listview).getRefreshableView();

		// Newest first: the accepted one, then the waiting one.
		list.getView(1, null, rows).findViewById(R.id.row_order_iv_status).performClick();
		// The status button on the waiting row cancels the order, which becomes status "9".
		waitUntil(() -> list.mListEntity.get(1).status.equals("9"));
		assertEquals(first, list.mListEntity.get(1).id);

		list.getView(0, null, rows).findViewById(R.id.row_order_iv_status).performClick();
		// The status button on the accepted row finishes the order, which becomes status "3" and
		// shows the awaiting-comment label.
		waitUntil(() -> list.mListEntity.get(0).status.equals("3"));
		View row = list.getView(0, null, rows);
		assertEquals("待评价", ((TextView) row.findViewById(R.id.row_order_tv_status)).getText().toString());

		// On a finished order, the same button opens SetCommentActivity for a result, carrying the
		// order id.
		row.findViewById(R.id.row_order_iv_status).performClick();
		ShadowActivity.IntentForResult comment = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SetCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
		assertEquals(second, comment.intent.getStringExtra("id"));
		SetCommentActivity form = start(SetCommentActivity.class, comment.intent);
		click(form, R.id.comment_ly_star5);
		type(form, R.id.comment_et_content, "满意");
		click(form, R.id.top_view_textbtn_right);
		waitUntil(form::isFinishing);
		// The host hands the result to the tab, as ActivityGroup does on a device.
		shadowOf(tab).receiveResult(comment.intent, Activity.RESULT_OK, null);
		// Once the result arrives, the order moves to status "4".
		waitUntil(() -> list.mListEntity.get(0).status.equals("4"));
	}

	@Test
	public void orderInfoFinishesAndCommentsAndTheCommentShowsUnderTheShopAndInMine() {
		login("13900000001");
		String id = book();
		server.acceptOrder(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
		intent.putExtra("entity", ((OrderListEntity) fetch(cb -> RemoteUtils.getOrderInfo(id, cb))).list.get(0));
		OrderInfoActivity info = start(OrderInfoActivity.class, intent);
		TextView status = info.findViewById(R.id.order_info_tv_used);
		// An accepted order shows 待服务, and its status button finishes it.
		assertEquals("待服务", status.getText().toString());
		click(info, R.id.order_info_ib_status);
		waitUntil(() -> status.getText().toString().equals("待评价"));

		click(info, R.id.order_info_ib_status);
		ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
		// The detail screen starts the comment form with request code 1200.
		assertEquals(1200, next.requestCode);
		SetCommentActivity form = start(SetCommentActivity.class, next.intent);
		type(form, R.id.comment_et_content, "剪得很好");
		click(form, R.id.top_view_textbtn_right);
		// A star rating is checked before the text, so content alone is rejected with the star
		// message.
		assertEquals("请评价星级!", toast());
		type(form, R.id.comment_et_content, "");
		click(form, R.id.comment_ly_star4);
		click(form, R.id.top_view_textbtn_right);
		// With a star but no text, the content message shows and the chosen star stays selected.
		assertEquals("请输入内容!", toast());
		assertTrue(form.findViewById(R.id.comment_iv_star4).isSelected());
		type(form, R.id.comment_et_content, "剪得很好");
		click(form, R.id.top_view_textbtn_right);
		waitUntil(form::isFinishing);
		shadowOf(info).receiveResult(next.intent, Activity.RESULT_OK, null);
		// The detail screen updates from the result as soon as it arrives: the status reads 完成 and
		// the button is hidden.
		assertEquals("完成", status.getText().toString());
		assertEquals(View.GONE, info.findViewById(R.id.order_info_ib_status).getVisibility());

		Intent shop = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		shop.putExtra("id", "1");
		CommentAdapter shopComments = adapter(start(CommentActivity.class, shop), R.id.comment_listview);
		// The shop's two stub comments plus the new one make three, with the new comment first.
		waitUntil(() -> shopComments.mListEntity.size() == 3);
		assertEquals("剪得很好", shopComments.mListEntity.get(0).content);
		assertEquals("4", shopComments.mListEntity.get(0).level);

		MyCommentAdapter mine = adapter(start(MyCommentActivity.class), R.id.comment_listview);
		// This user's only comment is the new one, and it carries the shop's name.
		waitUntil(() -> mine.mListEntity.size() == 1);
		assertEquals("丝域美发", mine.mListEntity.get(0).m_name);
	}

	@Test
	public void orderInfoCancelsAWaitingOrder() {
		login("13900000001");
		String id = book();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity.class);
		intent.putExtra("entity", ((OrderListEntity) fetch(cb -> RemoteUtils.getOrderInfo(id, cb))).list.get(0));
		OrderInfoActivity info = start(OrderInfoActivity.class, intent);
		// On a waiting order, the status button cancels instead of finishing.
		click(info, R.id.order_info_ib_status);
		TextView status = info.findViewById(R.id.order_info_tv_used);
		waitUntil(() -> status.getText().toString().equals("已失效"));
		// The server agrees with the screen and reports the cancelled status "9".
		assertEquals("9", ((OrderListEntity) fetch(cb -> RemoteUtils.getOrderInfo(id, cb))).list.get(0).status);
	}
}
