/*
 * Parses an order-list reply stored by setJson into SpOrderListEntity, reading items only when
 * status is "1". Failures are handled at three levels. Unreadable JSON or a missing header key
 * calls error(). A failure in an order's own fields ends the list at that order, while a failure
 * inside its nested service or merchant object is logged and the order is still added.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.entity.SpOrderListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpOrderListJosnParser {
	private String TAG = "SpOrderListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Each order needs its eight own fields; service and merchant are optional and parsed in separate tries.
	 */
	public SpOrderListEntity parser() {
		SpOrderListEntity entity = new SpOrderListEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			entity.setState(status);
			entity.resultCode = jsonObject.getString("code");
			entity.msg = jsonObject.getString("msg");

			if (!entity.success)
				return entity;
			// ↓对list的操作
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray list = dataObject.getJSONArray("list");
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					SpOrderEntity listEntity = new SpOrderEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.pay_number = listOjbect.getString("pay_number");
					listEntity.verify_number = listOjbect.getString("verify_number");
					listEntity.price = listOjbect.getString("price");
					listEntity.status = listOjbect.getString("status");
					listEntity.create_time = listOjbect.getString("create_time");
					listEntity.pay_time = listOjbect.getString("pay_time");
					listEntity.end_time = listOjbect.getString("end_time");

					// ↓对service的操作
					try {
						JSONObject service = listOjbect.getJSONObject("service");
						listEntity.s_id = service.getString("id");
						listEntity.s_title = service.getString("title");
						listEntity.s_price = service.getString("price");
						listEntity.s_icon = service.getString("icon");
						listEntity.s_description = service.getString("description");
					} catch (JSONException e) {
						Log.e(TAG, "parser service:" + e.toString());
					}

					// ↓对merchant的操作
					try {
						JSONObject merchant = listOjbect.getJSONObject("merchant");
						listEntity.m_id = merchant.getString("id");
						listEntity.m_name = merchant.getString("name");
						listEntity.m_icon = merchant.getString("icon");
						listEntity.m_address = merchant.getString("address");
					} catch (JSONException e) {
						Log.e(TAG, "parser merchant:" + e.toString());
					}

					// Reached whatever happened in the two nested blocks, because their exceptions
					// are caught inside the loop.
					entity.list.add(listEntity);
				}
			} catch (JSONException e) {
				Log.e(TAG, "parser:" + e.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			entity.error();
		}
		return entity;

	}

}
