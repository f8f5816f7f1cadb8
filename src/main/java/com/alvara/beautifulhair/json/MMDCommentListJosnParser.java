/*
 * Converts a JSON reply into an MMDCommentListEntity: each data.list element becomes an
 * MMDCommentEntity with id, content and post_time, and its user object supplies u_id, u_name,
 * u_icon and u_job. The envelope keys status, code and msg are read first, and any failure there
 * calls error(). The list is parsed only for a successful status, and errors below the envelope
 * are only logged, so the entity still reads as successful.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.MMDCommentEntity;
import com.alvara.beautifulhair.entity.MMDCommentListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDCommentListJosnParser {
	private String TAG = "MMDCommentListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public MMDCommentListEntity parser() {
		MMDCommentListEntity entity = new MMDCommentListEntity();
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
				// An element missing id, content or post_time ends the loop there. With three
				// elements where the second fails, the list keeps one.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					MMDCommentEntity listEntity = new MMDCommentEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.content = listOjbect.getString("content");
					listEntity.post_time = listOjbect.getString("post_time");
					// ↓对user的操作
					try {
						JSONObject user = listOjbect.getJSONObject("user");
						listEntity.u_id = user.getString("id");
						listEntity.u_name = user.getString("name");
						listEntity.u_icon = user.getString("icon");
						listEntity.u_job = user.getString("job");
					} catch (JSONException e) {
						// User fields are read in order, so a user lacking "icon" still sets u_id
						// and u_name and leaves icon and job unset. The comment is still added.
						Log.e(TAG, "parser user:" + e.toString());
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
