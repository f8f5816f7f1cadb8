package com.alvara.beautifulhair;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alvara.beautifulhair.adapter.SpMechanicAdapter;
import com.alvara.beautifulhair.adapter.SpOrderAdapter;
import com.alvara.beautifulhair.entity.HomeServerListEntity;
import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.order.PayOkActivity;
import com.alvara.beautifulhair.order.SpOrderActivity;
import com.alvara.beautifulhair.order.SpOrderInfoActivity;
import com.alvara.beautifulhair.shop.SpMechanicActivity;
import com.alvara.beautifulhair.shop.SpMechanicInfoActivity;
import com.alvara.beautifulhair.shop.SpMechanicPayActivity;
import com.alvara.beautifulhair.user.LoginActivity;
import com.alvara.beautifulhair.utils.RemoteUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialTest extends AppTestCase {

	@Test
	public void aSpecialServiceIsPaidThroughToItsOrderAndEveryScreenOnTheWayCloses() {
		// 头皮护理, as the home strip hands it on.
		HomeServerListEntity services = (HomeServerListEntity) fetch(RemoteUtils::getHomeServer);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpMechanicActivity.class);
		intent.putExtra("entity", services.list.get(3));
		SpMechanicActivity shops = start(SpMechanicActivity.class, intent);
		SpMechanicAdapter list = adapter(shops, R.id.spmechanic_listview);
		waitUntil(() -> list.mListEntity.size() == 2);
		assertEquals("头皮护理", list.mListEntity.get(0).serverEntity.title);
		clickRow(shops.<PullToRefreshListView>findViewById(R.id.spmechanic_listview).getRefreshableView(), 0);
		ShadowActivity.IntentForResult toInfo = shadowOf(shops).getNextStartedActivityForResult();
		SpMechanicInfoActivity info = start(SpMechanicInfoActivity.class, toInfo.intent);
		assertEquals("丝域美发", ((TextView) info.findViewById(R.id.spmechanic_shop_tv_title)).getText().toString());

		click(info, R.id.spmechanic_info_ib_ok);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login("13900000002");
		click(info, R.id.spmechanic_info_ib_ok);
		ShadowActivity.IntentForResult toPay = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(1200, toPay.requestCode);
		SpMechanicPayActivity pay = start(SpMechanicPayActivity.class, toPay.intent);
		assertEquals("￥ 99", ((TextView) pay.findViewById(R.id.spmechanic_pay_tv_price)).getText().toString());

		click(pay, R.id.spmechanic_pay_btn_pay);
		waitUntil(() -> "支付未完成！".equals(toast()));
		assertFalse(pay.isFinishing());
		assertEquals(null, shadowOf(pay).peekNextStartedActivityForResult());

		PayTask.answerPaidForTest(true);
		click(pay, R.id.spmechanic_pay_btn_pay);
		waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult toOk = shadowOf(pay).getNextStartedActivityForResult();
		PayOkActivity ok = start(PayOkActivity.class, toOk.intent);
		click(ok, R.id.payok_ib_toorder);
		assertTrue(ok.isFinishing());
		SpOrderActivity orders = next(ok, SpOrderActivity.class);

		shadowOf(pay).receiveResult(toOk.intent, shadowOf(ok).getResultCode(), null);
		assertTrue(pay.isFinishing());
		shadowOf(info).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), null);
		assertTrue(info.isFinishing());
		shadowOf(shops).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), null);
		assertTrue(shops.isFinishing());

		// The unpaid try made an order too; the newest is the paid one.
		SpOrderAdapter spOrders = adapter(orders, R.id.sporder_listview);
		waitUntil(() -> spOrders.mListEntity.size() == 2);
		SpOrderEntity order = spOrders.mListEntity.get(0);
		assertEquals("头皮护理", order.s_title);
		assertEquals(12, order.verify_number.length());
		clickRow(orders.<PullToRefreshListView>findViewById(R.id.sporder_listview).getRefreshableView(), 0);
		SpOrderInfoActivity detail = next(orders, SpOrderInfoActivity.class);
		assertEquals(order.verify_number,
				((TextView) detail.findViewById(R.id.sporder_info_tv_num)).getText().toString());
		assertEquals("未使用", ((TextView) detail.findViewById(R.id.sporder_info_tv_used)).getText().toString());
	}
}
