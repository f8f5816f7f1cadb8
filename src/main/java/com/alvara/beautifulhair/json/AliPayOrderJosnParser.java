/*
 * Turns a JSON reply string, set through setJson before parser() is called, into an
 * AliPayOrderEntity. parser() reads the status, code and msg envelope first, and unparsable text
 * or a missing envelope key goes to the outer catch, which calls error() on the entity. Only when
 * success is true does it read data.list as a single object, and it also reads the nested wxpay
 * object when pay_type is "1".
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.AliPayOrderEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayOrderJosnParser {
	private String TAG = "AliPayOrderJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public AliPayOrderEntity parser() {
		AliPayOrderEntity entity = new AliPayOrderEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// The result is thrown away, but the call still throws when "code" is absent, so such
			// a reply reaches the outer catch before setState is ever called.
			jsonObject.getString("code");
			Log.e("status", status);
			entity.setState(status);
			entity.resultCode = jsonObject.getString("code");
			entity.msg = jsonObject.getString("msg");

			// A failed status returns with only the envelope filled in, and no data fields are
			// read.
			if (!entity.success)
				return entity;
			Log.e("xxxx", "11111");
			// ↓对list的操作
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONObject listOjbect = dataObject.getJSONObject("list");
				entity.pay_number = listOjbect.getString("pay_number");
				entity.price = listOjbect.getString("price");
				entity.create_time = listOjbect.getString("create_time");
				entity.pay_type = listOjbect.getString("pay_type");
				// 微信支付
				if (entity.pay_type.equals("1")) {
					JSONObject wxpayOjbect = listOjbect.getJSONObject("wxpay");
					entity.appid = wxpayOjbect.getString("appid");
					entity.mch_id = wxpayOjbect.getString("mch_id");
					entity.nonce_str = wxpayOjbect.getString("nonce_str");
					entity.prepay_id = wxpayOjbect.getString("prepay_id");
					entity.result_code = wxpayOjbect.getString("result_code");
					entity.return_code = wxpayOjbect.getString("return_code");
					entity.return_msg = wxpayOjbect.getString("return_msg");
					entity.sign = wxpayOjbect.getString("sign");
					entity.trade_type = wxpayOjbect.getString("trade_type");
					entity.timestamp =wxpayOjbect.getString("timestamp");
				}
			} catch (JSONException e) {
				// A missing key in the data block is only logged and does not call error(), so the
				// caller gets an entity that reads as successful and holds every field read before
				// the failure. For example, a missing timestamp keeps all other wxpay fields.
				Log.e(TAG, "parser:" + e.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			entity.error();
		}
		return entity;

	}

}
