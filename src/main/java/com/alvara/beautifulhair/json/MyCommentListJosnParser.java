/*
 * Parses a JSON reply into a MyCommentListEntity, turning each data.list element into a
 * MyCommentEntity with id, content, post_time and level. It also copies the id and name of each
 * element's nested merchant object into m_id and m_name. The status, code and msg envelope is read
 * first: a failure there calls error(), and only a successful status leads on to the list. Errors
 * within the list are logged and leave the entity's status as it was.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.MyCommentEntity;
import com.alvara.beautifulhair.entity.MyCommentListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentListJosnParser {
	private String TAG = "MyCommentListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public MyCommentListEntity parser() {
		MyCommentListEntity entity = new MyCommentListEntity();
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
				// The first element lacking one of the four comment keys ends the loop. Comments
				// added before it are kept.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					MyCommentEntity listEntity = new MyCommentEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.content = listOjbect.getString("content");
					listEntity.post_time = listOjbect.getString("post_time");
					listEntity.level = listOjbect.getString("level");
					// ↓对merchant的操作
					try {
						JSONObject merchant = listOjbect
								.getJSONObject("merchant");
						listEntity.m_id = merchant.getString("id");
						listEntity.m_name = merchant.getString("name");
					} catch (JSONException e) {
						// A missing merchant still adds the comment with m_id and m_name unset.
						// When only the name key is absent, only m_name is unset.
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
