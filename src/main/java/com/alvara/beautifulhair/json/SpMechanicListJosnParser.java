/*
 * Parses a reply that lists shops for a service, stored by setJson, into SpMechanicListEntity.
 * Header fields are read first, then the data.list items on success. Unreadable JSON or a missing
 * header key makes error() mark the result failed with the network-failure message.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.entity.SpMechanicListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpMechanicListJosnParser {
	private String TAG = "SpMechanicListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Each shop needs all six fields; serverEntity is filled by the caller, not from the reply.
	 */
	public SpMechanicListEntity parser() {
		SpMechanicListEntity entity = new SpMechanicListEntity();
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
					SpMechanicEntity listEntity = new SpMechanicEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.name = listOjbect.getString("name");
					listEntity.icon = listOjbect.getString("icon");
					listEntity.level = listOjbect.getString("level");
					listEntity.address = listOjbect.getString("address");
					// Kept as the server's string; SpMechanicAdapter prints it after the address.
					listEntity.distance = listOjbect.getString("distance");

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
