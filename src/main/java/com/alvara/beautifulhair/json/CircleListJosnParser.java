/*
 * Parses a JSON reply into a CircleListEntity holding a two-level tree: each item of data.list
 * becomes a CircleEntity with id and name, and each element of its "sub" array becomes a child
 * CircleEntity in that item's sub list. The status, code and msg envelope is read first, and a
 * failure there calls error(). The tree is read only when success is true, and errors inside it
 * are logged, stopping parsing at the level where they occur.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.CircleEntity;
import com.alvara.beautifulhair.entity.CircleListEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleListJosnParser {
	private String TAG = "CircleListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public CircleListEntity parser() {
		CircleListEntity entity = new CircleListEntity();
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
				// Items are appended in array order. If item 2 of 3 lacks "name", the exception
				// leaves this loop, so list ends with one item and the third is never read.
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					CircleEntity listEntity = new CircleEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.name = listOjbect.getString("name");
					// ↓对bbs_circle_list的操作
					try {
						JSONArray bbs_circle_list = listOjbect.getJSONArray("sub");
						for (int jj = 0; jj < bbs_circle_list.length(); jj++) {
							JSONObject jj_Ojbect = bbs_circle_list
									.getJSONObject(jj);
							CircleEntity jj_Entity = new CircleEntity();
							jj_Entity.id = jj_Ojbect.getString("id");
							jj_Entity.name = jj_Ojbect.getString("name");
							listEntity.sub.add(jj_Entity);
						}
					} catch (JSONException e) {
						// A missing "sub" or a broken child only cuts that item's children short.
						// The item itself is still added below, with the children read so far.
						Log.e(TAG, "parser: bbs_circle_list" + e.toString());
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
