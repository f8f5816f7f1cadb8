/*
 * Parses a JSON reply into an MMDListEntity where every data.list element becomes an MMDEntity.
 * Each entity carries nine post fields, the poster's details from a nested user object, and image
 * strings from an imgs array. The status, code and msg envelope comes first: a failure there calls
 * error(), and a non-success status returns before data is read. Below the envelope each
 * JSONException is logged, and each nested block fails on its own without dropping the post it
 * belongs to.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.entity.MMDListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDListJosnParser {
	private String TAG = "MMDListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public MMDListEntity parser() {
		MMDListEntity entity = new MMDListEntity();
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
				// All nine top-level keys are required. The first element missing one ends the
				// loop, keeping only the posts already added.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					MMDEntity listEntity = new MMDEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.content = listOjbect.getString("content");
					listEntity.post_time = listOjbect.getString("post_time");
					listEntity.m_id = listOjbect.getString("m_id");
					listEntity.m_name = listOjbect.getString("m_name");
					listEntity.type = listOjbect.getString("type");
					listEntity.praise = listOjbect.getString("praise");
					listEntity.is_praise = listOjbect.getString("is_praise");
					// praise, is_praise and comment are read with getString, so numeric JSON
					// values arrive as text; for example, 12 becomes "12".
					listEntity.comment = listOjbect.getString("comment");

					// ↓对user的操作
					try {
						JSONObject user = listOjbect.getJSONObject("user");
						listEntity.u_id = user.getString("id");
						listEntity.u_name = user.getString("name");
						listEntity.u_icon = user.getString("icon");
						listEntity.u_job = user.getString("job");
					} catch (JSONException e) {
						Log.e(TAG, "parser user:" + e.toString());
					}

					// ↓对imgArray的操作
					try {
						// If imgs is absent or not an array, the catch below logs it and the post
						// is still added with no images appended. Otherwise images keep their
						// array order.
						JSONArray imgArray = listOjbect.getJSONArray("imgs");
						for (int j1 = 0; j1 < imgArray.length(); j1++) {
							String img = imgArray.getString(j1);
							listEntity.imgs.add(img);
						}
					} catch (JSONException e) {
						Log.e(TAG, "parser imgArray:" + e.toString());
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
