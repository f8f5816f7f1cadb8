/*
 * Parses a JSON reply into a CommentListEntity whose list holds one CommentEntity per element of
 * data.list. Each entry gets id, content, post_time and level, plus the author's icon, id and name
 * copied from its nested user object. The status, code and msg envelope is read first: a failure
 * there calls error(), and a non-success status returns before the list is touched. Failures
 * inside the list are logged rather than reported.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.CommentEntity;
import com.alvara.beautifulhair.entity.CommentListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListJosnParser {
	private String TAG = "CommentListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public CommentListEntity parser() {
		CommentListEntity entity = new CommentListEntity();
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
				// The loop stops at the first element missing one of its four keys. Earlier
				// elements stay in the list and the failing one is dropped.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					CommentEntity listEntity = new CommentEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.content = listOjbect.getString("content");
					listEntity.post_time = listOjbect.getString("post_time");
					listEntity.level = listOjbect.getString("level");
					// ↓对user的操作
					try {
						JSONObject user = listOjbect.getJSONObject("user");
						listEntity.u_icon = user.getString("icon");
						listEntity.u_id = user.getString("id");
						listEntity.u_name = user.getString("name");
					} catch (JSONException e) {
						// A missing user object, or a user missing a key, still adds the comment,
						// with the user fields read before the failure filled in.
						Log.e(TAG, "parser server:" + e.toString());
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
