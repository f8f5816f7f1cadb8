package com.alvara.beautifulhair;

import com.alvara.beautifulhair.entity.BaseEntity;
import com.alvara.beautifulhair.entity.LoginEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;
import com.alvara.beautifulhair.entity.SpOrderListEntity;
import com.alvara.beautifulhair.entity.ZanEntity;
import com.alvara.beautifulhair.json.BaseJosnParser;
import com.alvara.beautifulhair.json.LoginJosnParser;
import com.alvara.beautifulhair.json.MMDListJosnParser;
import com.alvara.beautifulhair.json.SpOrderListJosnParser;
import com.alvara.beautifulhair.json.ZanJosnParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reply rules every screen rests on: the header, and what a parser keeps of a list. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Each parser gets its JSON through setJson before parser() is called.
	 */
	private static BaseEntity base(String json) {
		BaseJosnParser p = new BaseJosnParser();
		p.setJson(json);
		return p.parser();
	}

	private static MMDListEntity posts(String json) {
		MMDListJosnParser p = new MMDListJosnParser();
		p.setJson(json);
		return p.parser();
	}

	/**
	 * A complete post item, with the id filled in by String.format and a single image.
	 */
	private static final String POST = "{\"id\":\"%s\",\"content\":\"c\",\"post_time\":\"t\",\"m_id\":\"1\",\"m_name\":\"m\","
			+ "\"type\":\"1\",\"praise\":\"2\",\"is_praise\":\"0\",\"comment\":\"0\",\"imgs\":[\"a.png\"]}";

	@Test
	public void theHeaderStatusDecidesSuccessAndABrokenReplyIsAnError() {
		// Status "1" with a code and a msg gives success.
		assertTrue(base("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"ok\"}").success);
		BaseEntity refused = base("{\"status\":\"0\",\"code\":\"401\",\"msg\":\"请先登录！\"}");
		assertFalse(refused.success);
		assertEquals("请先登录！", refused.msg);
		// A success status with the header cut short, no reply at all, or not JSON.
		for (String broken : new String[] { "{\"status\":\"1\",\"code\":\"200\"}", "", "<html>" }) {
			// Each broken reply is marked as a failure with a non-empty msg, so screens always
			// have text to show.
			BaseEntity e = base(broken);
			assertFalse(broken, e.success);
			assertFalse(broken, e.msg.isEmpty());
		}
	}

	@Test
	public void aListKeepsTheItemsBeforeTheFirstIncompleteOneAndAFailureReadsNoList() {
		// Items 1 and 3 are complete, but item 2 has only an id. Parsing stops at item 2, so only
		// item 1 is kept.
		String list = "[" + String.format(POST, "1") + ",{\"id\":\"2\"}," + String.format(POST, "3") + "]";
		MMDListEntity kept = posts("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":" + list + "}}");
		assertTrue(kept.success);
		assertEquals(1, kept.list.size());
		assertEquals("a.png", kept.list.get(0).imgs.get(0));
		// With status "0", the data is not read at all, even though it holds a valid list.
		assertEquals(0, posts("{\"status\":\"0\",\"code\":\"500\",\"msg\":\"x\",\"data\":{\"list\":" + list + "}}").list.size());
		// A success reply with no data gives an empty list, not null.
		assertTrue(posts("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\"}").list.isEmpty());
	}

	@Test
	public void theUserLikesAndSpecialOrdersAreReadWithTheirNestedParts() {
		LoginJosnParser login = new LoginJosnParser();
		login.setJson("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":{\"id\":\"7\",\"phone\":\"139\","
				+ "\"name\":\"n\",\"sex\":\"\",\"icon\":\"\",\"token\":\"tk\",\"push_id\":\"\"}}}");
		LoginEntity user = login.parser();
		// The user object sits under data.list, and its token is read into l_user.
		assertEquals("tk", user.l_user.token);
		login.setJson("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":{\"id\":\"7\"}}}");
		// If the user object is missing fields, l_user is left null instead of half filled.
		assertNull(login.parser().l_user);

		ZanJosnParser zan = new ZanJosnParser();
		zan.setJson("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":{\"is_praise\":\"1\"}}}");
		ZanEntity liked = zan.parser();
		// The like state is read from the object nested under data.list.
		assertEquals("1", liked.is_praise);

		SpOrderListJosnParser orders = new SpOrderListJosnParser();
		orders.setJson("{\"status\":\"1\",\"code\":\"200\",\"msg\":\"\",\"data\":{\"list\":[{\"id\":\"1\",\"pay_number\":\"p\","
				+ "\"verify_number\":\"123456789012\",\"price\":\"99\",\"status\":\"3\",\"create_time\":\"\",\"pay_time\":\"\","
				+ "\"end_time\":\"\",\"service\":{\"id\":\"4\",\"title\":\"头皮护理\",\"price\":\"99\",\"icon\":\"\","
				+ "\"description\":\"\"},\"merchant\":{\"id\":\"1\",\"name\":\"丝域美发\"}}]}}");
		SpOrderListEntity list = orders.parser();
		// The service title is copied out of the nested service object onto the order itself.
		assertEquals("头皮护理", list.list.get(0).s_title);
		// The merchant lacks its icon: what came before it is kept, the rest stays empty.
		assertEquals("丝域美发", list.list.get(0).m_name);
		// A field after the point where the merchant stopped being read is left as the empty
		// string, not null.
		assertEquals("", list.list.get(0).m_address);
	}
}
