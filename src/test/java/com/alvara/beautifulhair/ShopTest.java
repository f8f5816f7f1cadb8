/*
 * These tests cover the shop tab's list, its sort and area filters, shop detail, where a service
 * tap leads, and shop search. ids turns an adapter's shops into a list of ids in display order, so
 * the order can be checked in one assertion. openShop fetches a shop from the server and starts
 * ShopInfoActivity with that entity as its extra, so detail tests start from server data.
 */
package com.alvara.beautifulhair;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.beautifulhair.adapter.CommentAdapter;
import com.alvara.beautifulhair.adapter.ShopAdapter;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.shop.CommentActivity;
import com.alvara.beautifulhair.shop.MechanicActivity;
import com.alvara.beautifulhair.shop.SearchActivity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.shop.SpMechanicInfoActivity;
import com.alvara.beautifulhair.utils.RemoteUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestCase {

	private static List<String> ids(ShopAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (ShopEntity e : adapter.mListEntity) {
			ids.add(e.id);
		}
		return ids;
	}

	private ShopInfoActivity openShop(String id) {
		ShopListEntity shop = (ShopListEntity) fetch(cb -> RemoteUtils.getShopInfo(id, cb));
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShopInfoActivity.class);
		intent.putExtra("entity", shop.list.get(0));
		return start(ShopInfoActivity.class, intent);
	}

	@Test
	public void theShopsTabListsFiltersByAreaAndSorts() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.main_tab_shop);
		Activity shops = main.getLocalActivityManager().getCurrentActivity();
		ShopAdapter list = adapter(shops, R.id.bar_listview);
		// The stub data has four shops, listed by default with ids 1 to 4.
		waitUntil(() -> list.mListEntity.size() == 4);
		assertEquals(List.of("1", "2", "3", "4"), ids(list));

		click(shops, R.id.shop_ly_tab2);
		// The second sort choice under tab 2 reverses the order, and the tab's label changes to
		// the chosen sort.
		click(shops, R.id.shop_tv_sort2);
		waitUntil(() -> list.mListEntity.size() == 4);
		assertEquals(List.of("4", "3", "2", "1"), ids(list));
		assertEquals("最新", ((TextView) shops.findViewById(R.id.shop_tv_tab2)).getText().toString());

		click(shops, R.id.shop_ly_tab1);
		ListView left = shops.findViewById(R.id.circle_listview_left);
		// The area tab's left list has three entries. Picking position 2 fills the right list with
		// two areas.
		waitUntil(() -> left.getAdapter().getCount() == 3);
		left.performItemClick(null, 2, 2);
		ListView right = shops.findViewById(R.id.circle_listview_right);
		assertEquals(2, right.getAdapter().getCount());
		right.performItemClick(null, 0, 0);
		// Picking the first of those areas narrows the list to the single shop in that area.
		waitUntil(() -> list.mListEntity.size() == 1);
		assertEquals("3", list.mListEntity.get(0).id);
		assertEquals("中关村", ((TextView) shops.findViewById(R.id.shop_tv_tab1)).getText().toString());

		clickRow(shops.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.bar_listview)
				.getRefreshableView(), 0);
		// A row click starts ShopInfoActivity with the whole shop entity as its extra.
		Intent detail = shadowOf(shops).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("青丝坊", ((ShopEntity) detail.getSerializableExtra("entity")).name);
	}

	@Test
	public void shopDetailShowsServicesCommentsAndTheMapAndOpensTheFullComments() {
		ShopInfoActivity info = openShop("1");
		LinearLayout services = info.findViewById(R.id.shop_info_ly_server);
		// Shop 1 offers two services, and each becomes one child row.
		assertEquals(2, services.getChildCount());
		ListView list = info.findViewById(R.id.shop_info_listview);
		CommentAdapter preview = (CommentAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		assertEquals(2, preview.mListEntity.size());
		TextView count = list.findViewById(R.id.shop_info_tv_comment_num);
		// The header's link text includes the comment count, which is 2 here.
		assertEquals("查看更多2条评论", count.getText().toString());

		com.amap.api.maps2d.MapView map = info.findViewById(R.id.shop_info_map);
		// The map camera is centred on the shop's latitude, within 0.001.
		assertEquals(39.9368, map.getMap().getCameraPosition().target.latitude, 0.001);

		// Tapping the count opens the full comment list for the shop.
		count.performClick();
		CommentActivity comments = next(info, CommentActivity.class);
		CommentAdapter all = adapter(comments, R.id.comment_listview);
		waitUntil(() -> all.mListEntity.size() == 2);
		assertEquals("剪得不错，就是要排队", all.mListEntity.get(0).content);
	}

	@Test
	public void aServiceOpensItsTechniciansOrTheSpecialService() {
		ShopInfoActivity info = openShop("1");
		LinearLayout services = info.findViewById(R.id.shop_info_ly_server);
		// A normal service opens MechanicActivity with the shop's and the service's ids.
		services.getChildAt(0).findViewById(R.id.row_server_ly_1).performClick();
		Intent techs = shadowOf(info).getNextStartedActivity();
		assertEquals(MechanicActivity.class.getName(), techs.getComponent().getClassName());
		assertEquals("1", techs.getStringExtra("m_id"));
		assertEquals("1", techs.getStringExtra("service_id"));

		services.getChildAt(1).findViewById(R.id.row_server_ly_1).performClick();
		// A special service opens SpMechanicInfoActivity, and its entity carries the service.
		Intent special = shadowOf(info).getNextStartedActivity();
		assertEquals(SpMechanicInfoActivity.class.getName(), special.getComponent().getClassName());
		SpMechanicEntity entity = (SpMechanicEntity) special.getSerializableExtra("entity");
		assertEquals("头皮护理", entity.serverEntity.title);
		assertEquals("1", entity.id);
	}

	@Test
	public void searchReturnsTheChosenShopForAKeyword() {
		SearchActivity search = start(SearchActivity.class);
		ShopAdapter list = adapter(search, R.id.shop_search_listview);
		// Before any keyword is entered, search lists all four shops.
		waitUntil(() -> list.mListEntity.size() == 4);
		EditText box = search.findViewById(R.id.shop_search_et_search);
		box.setText("青丝");
		// The IME search action sends the keyword, and the list shrinks to the one matching shop.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> list.mListEntity.size() == 1);
		clickRow(search.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(
				R.id.shop_search_listview).getRefreshableView(), 0);
		// Choosing a result ends the search with RESULT_OK and the shop's id and name as extras.
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals("3", shadowOf(search).getResultIntent().getStringExtra("id"));
		assertEquals("青丝坊", shadowOf(search).getResultIntent().getStringExtra("name"));
	}
}
