/*
 * Parses a JSON reply into an OrderListEntity, building one OrderEntity per data.list element from
 * eleven order keys and three nested objects: service fills the s_ fields, merchant the m_ fields
 * and technician the t_ fields. The status, code and msg envelope is read first: a failure there
 * calls error(), and a non-success status returns before data. Each nested object is read in its
 * own try block, so a fault in one neither skips the others nor drops the order. A fault in the
 * order keys themselves ends the whole list.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.OrderListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListJosnParser {
	private String TAG = "OrderListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public OrderListEntity parser() {
		OrderListEntity entity = new OrderListEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			jsonObject.getString("code");
			Log.e("status", status);
			entity.setState(status);
			entity.resultCode = jsonObject.getString("code");
			entity.msg = jsonObject.getString("msg");

			if (!entity.success)
				return entity;
			Log.e("xxxx", "11111");
			// ↓对list的操作
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray list = dataObject.getJSONArray("list");
				// The loop reads the order keys before any nested object. If element 2 lacks
				// end_time, the loop exits with only element 1 in the list, even if element 2's
				// service object is well formed.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					OrderEntity listEntity = new OrderEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.pay_number = listOjbect.getString("pay_number");
					listEntity.price = listOjbect.getString("price");
					// This is the per-order value and is kept apart from the envelope status
					// passed to setState above.
					listEntity.status = listOjbect.getString("status");
					listEntity.phone = listOjbect.getString("phone");
					listEntity.number = listOjbect.getString("number");
					listEntity.sub_time = listOjbect.getString("sub_time");
					listEntity.create_time = listOjbect
							.getString("create_time");
					listEntity.confirm_time = listOjbect
							.getString("confirm_time");
					listEntity.end_time = listOjbect.getString("end_time");
					listEntity.remark = listOjbect.getString("remark");
					// ↓对service的操作
					try {
						JSONObject service = listOjbect.getJSONObject("service");
						listEntity.s_id = service.getString("id");
						listEntity.s_title = service.getString("title");
						listEntity.s_price = service.getString("price");
						listEntity.s_icon = service.getString("icon");
						
					} catch (JSONException e) {
						// The log label here reads "server". Parsing then moves on to merchant and
						// technician for the same order.
						Log.e(TAG, "parser server:" + e.toString());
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
					// ↓对technician的操作
					try {
						// A missing technician leaves every t_ field unset. A technician lacking
						// only "job" still sets id, name, icon and level.
						JSONObject technician = listOjbect.getJSONObject("technician");
						listEntity.t_id = technician.getString("id");
						listEntity.t_name = technician.getString("name");
						listEntity.t_icon = technician.getString("icon");
						listEntity.t_level = technician.getString("level");
						listEntity.t_job = technician.getString("job");
						
					} catch (JSONException e) {
						Log.e(TAG, "parser technician:" + e.toString());
					}
					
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
