/*
 * Parses the reply to a like request, stored by setJson. The header fills success, code and msg,
 * and unreadable JSON or a missing header key calls error(). On success, data.list.is_praise is
 * copied into the entity.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.ZanEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ZanJosnParser {
	private String TAG = "ZanJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * data.list is one object holding is_praise, "1" when the user now likes the post.
	 */
	public ZanEntity parser() {
		ZanEntity entity = new ZanEntity();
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
				JSONObject listOjbect = dataObject.getJSONObject("list");
				entity.is_praise = listOjbect.getString("is_praise");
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
