/*
 * Parses a JSON reply into a ShopListEntity: each data.list element becomes a ShopEntity with ten
 * scalar shop keys, a server array of ShopServerEntity items, and a comment array of CommentEntity
 * items, each comment with its own nested user object. The status, code and msg envelope is read
 * first: a failure there calls error(), and a non-success status returns before data. Parsing runs
 * three levels deep, and each level catches and logs its own JSONException, so a failure ends only
 * the loop directly around the failing key.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.CommentEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopListEntity;
import com.alvara.beautifulhair.entity.ShopServerEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListJosnParser {
	private String TAG = "ShopListJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public ShopListEntity parser() {
		ShopListEntity entity = new ShopListEntity();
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
				// The ten shop keys are all required, and a missing one ends the shop loop. lat,
				// lon and distance are kept as strings, with numbers converted to text; for
				// example, 31.2 becomes "31.2".
				for (int j = 0; j < list.length(); j++) {
					JSONObject listOjbect = list.getJSONObject(j);
					ShopEntity listEntity = new ShopEntity();
					listEntity.id = listOjbect.getString("id");
					listEntity.name = listOjbect.getString("name");
					listEntity.icon = listOjbect.getString("icon");
					listEntity.phone = listOjbect.getString("phone");
					listEntity.address = listOjbect.getString("address");
					listEntity.lat = listOjbect.getString("lat");
					listEntity.lon = listOjbect.getString("lon");
					listEntity.level = listOjbect.getString("level");
					listEntity.distance = listOjbect.getString("distance");
					listEntity.comment_count = listOjbect
							.getString("comment_count");
					// ↓对listArray2的操作
					try {
						JSONArray listArray2 = listOjbect.getJSONArray("server");
						// A service item missing any of its seven keys ends this loop. The shop
						// keeps the services added before it and goes on to its comments.
						for (int j1 = 0; j1 < listArray2.length(); j1++) {
							JSONObject j1_Ojbect = listArray2.getJSONObject(j1);
							ShopServerEntity j1_Entity = new ShopServerEntity();
							j1_Entity.id = j1_Ojbect.getString("id");
							j1_Entity.title = j1_Ojbect.getString("title");
							j1_Entity.type = j1_Ojbect.getString("type");
							j1_Entity.icon = j1_Ojbect.getString("icon");
							j1_Entity.pic = j1_Ojbect.getString("pic");
							j1_Entity.description = j1_Ojbect
									.getString("description");
							j1_Entity.price = j1_Ojbect.getString("price");
							listEntity.server.add(j1_Entity);
						}
					} catch (JSONException e) {
						Log.e(TAG, "parser listArray2:" + e.toString());
					}
					// ↓对listArray3的操作
					try {
						JSONArray listArray3 = listOjbect
								.getJSONArray("comment");
						// Comments are read the same way as in CommentListJosnParser: a missing
						// user still adds the comment, while a missing id, content, post_time or
						// level ends the comment loop.
						for (int j1 = 0; j1 < listArray3.length(); j1++) {
							JSONObject j1_Ojbect = listArray3.getJSONObject(j1);
							CommentEntity j1_Entity = new CommentEntity();
							j1_Entity.id = j1_Ojbect.getString("id");
							j1_Entity.content = j1_Ojbect.getString("content");
							j1_Entity.post_time = j1_Ojbect
									.getString("post_time");
							j1_Entity.level = j1_Ojbect.getString("level");
							// ↓对user的操作
							try {
								JSONObject user = j1_Ojbect
										.getJSONObject("user");
								j1_Entity.u_icon = user.getString("icon");
								j1_Entity.u_id = user.getString("id");
								j1_Entity.u_name = user.getString("name");
							} catch (JSONException e) {
								Log.e(TAG, "parser user:" + e.toString());
							}

							listEntity.comment.add(j1_Entity);
						}
					} catch (JSONException e) {
						// Reached when comment is absent, is not an array, or has an element
						// lacking a required key. The shop is still added below with its services
						// intact.
						Log.e(TAG, "parser listArray2:" + e.toString());
					}

					// Each shop is appended only after both nested arrays were tried, so a shop
					// with no server or comment key still appears in the list.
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
