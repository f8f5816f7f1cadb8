/*
 * Parses a technician-list reply stored by setJson. The header comes first, and only when status
 * is "1" does each data.list element become a MechanicEntity. Unreadable JSON or a missing header
 * key calls error(), which forces success false with the network-failure message even if status
 * was already read as "1".
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.MechanicEntity;
import com.alvara.beautifulhair.entity.MechanicListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MechanicListJosnParser {
	private String TAG = "MechanicListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Each technician needs all eight fields; an entry that lacks one ends the list there.
	 */
	public MechanicListEntity parser() {
		MechanicListEntity entity = new MechanicListEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			entity.setState(status);
			entity.resultCode = jsonObject.getString("code");
			entity.msg = jsonObject.getString("msg");

			// A failed reply keeps the server's own msg for display, and no items are read.
			if (!entity.success)
				return entity;
			// ↓对list的操作
			try {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				JSONArray list = dataObject.getJSONArray("list");
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					MechanicEntity listEntity = new MechanicEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.m_id = listOjbect.getString("m_id");
					listEntity.c_id = listOjbect.getString("c_id");
					listEntity.name = listOjbect.getString("name");
					listEntity.icon = listOjbect.getString("icon");
					listEntity.level = listOjbect.getString("level");
					listEntity.price = listOjbect.getString("price");
					listEntity.job = listOjbect.getString("job");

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
