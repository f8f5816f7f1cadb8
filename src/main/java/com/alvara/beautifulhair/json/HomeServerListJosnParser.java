/*
 * Parses a service-list reply that setJson must store before parser() is called. The header's
 * status, code and msg are read first, and unreadable JSON or a missing header key ends in
 * error(), which clears success and sets the network-failure message. Only when status is "1" does
 * each data.list element become a HomeServerEntity.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.HomeServerEntity;
import com.alvara.beautifulhair.entity.HomeServerListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeServerListJosnParser {
	private String TAG = "HomeServerListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Each service needs all seven fields; an entry that lacks one ends the list there.
	 */
	public HomeServerListEntity parser() {
		HomeServerListEntity entity = new HomeServerListEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			// getString also turns a numeric 1 into "1", so either form sets success; e.g. "0"
			// returns right after msg with no items added.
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
					HomeServerEntity listEntity = new HomeServerEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.title = listOjbect.getString("title");
					listEntity.price = listOjbect.getString("price");
					listEntity.type = listOjbect.getString("type");
					listEntity.description = listOjbect.getString("description");
					listEntity.icon = listOjbect.getString("icon");
					listEntity.pic = listOjbect.getString("pic");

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
