/*
 * These tests check where a tapped JPush notification leads, based on the JSON in its extra. open
 * sends the notification-opened broadcast, runs the main looper so the receiver handles it, and
 * returns the next activity started from the application, or null if none was started. The type
 * "mmd" opens MMDInfoActivity with a push flag, and "order" opens OrderInfoActivity for the named
 * id. An unknown type or text that is not JSON starts nothing.
 */
package com.alvara.beautifulhair;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alvara.beautifulhair.entity.OrderListEntity;
import com.alvara.beautifulhair.home.MMDInfoActivity;
import com.alvara.beautifulhair.order.OrderInfoActivity;
import com.alvara.beautifulhair.utils.RemoteUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

	/** A tapped notification with these extras, and what the app starts for it. */
	private static Intent open(String extras) {
		Intent notification = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		notification.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(notification);
		// The broadcast is only delivered when the main looper runs, so the started intent can
		// only be read after this.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aNotificationOpensThePostOrTheOrderItNames() {
		Intent post = open("{\"type\":\"mmd\",\"id\":\"3\"}");
		assertEquals(MMDInfoActivity.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getBooleanExtra("push", false));
		// The routed intent is started as it is, so the detail screen gets only what the
		// notification gave it.
		MMDInfoActivity info = start(MMDInfoActivity.class, post);
		waitUntil(() -> info.findViewById(R.id.mmd_info_tv_content) != null);
		assertEquals("夏日渐变色推荐", ((TextView) info.findViewById(R.id.mmd_info_tv_content)).getText().toString());

		// A login is needed to book an order and to read the order back.
		login("13900000007");
		fetch(cb -> RemoteUtils.setOrder("1", "1", "1", "13900000007", "1", "1765000000", "", cb));
		String id = ((OrderListEntity) fetch(cb -> RemoteUtils.getOrderList("1", "20", cb))).list.get(0).id;
		Intent order = open("{\"type\":\"order\",\"id\":\"" + id + "\"}");
		OrderInfoActivity detail = start(OrderInfoActivity.class, order);
		TextView status = detail.findViewById(R.id.order_info_tv_used);
		// The detail screen loads the order by id and shows the waiting status 待接单 once the load
		// finishes.
		waitUntil(() -> "待接单".equals(status.getText().toString()));
		assertEquals("Tony", ((TextView) detail.findViewById(R.id.order_info_tv_title)).getText().toString());
	}

	@Test
	public void aNotificationWithoutKnownExtrasOpensNothing() {
		// A well-formed JSON extra with a type the app does not know starts nothing.
		assertNull(open("{\"type\":\"ad\",\"id\":\"1\"}"));
		// Text that is not JSON is dropped as well, rather than starting anything.
		assertNull(open("not json"));
	}
}
