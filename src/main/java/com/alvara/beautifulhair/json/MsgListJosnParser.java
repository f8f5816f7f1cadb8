/*
 * Parses a message-list reply stored by setJson into MsgListEntity. The header is filled first,
 * and the items from data.list are read only on success. Unreadable JSON or a missing header key
 * calls error() instead.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.MsgEntity;
import com.alvara.beautifulhair.entity.MsgListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListJosnParser {
	private String TAG = "MsgListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Each message needs all four fields; an entry that lacks one ends the list there.
	 */
	public MsgListEntity parser() {
		MsgListEntity entity = new MsgListEntity();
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
					MsgEntity listEntity = new MsgEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.title = listOjbect.getString("title");
					// Kept as the server's text; MsgAdapter shows it without formatting.
					listEntity.post_time = listOjbect.getString("post_time");
					listEntity.url = listOjbect.getString("url");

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
