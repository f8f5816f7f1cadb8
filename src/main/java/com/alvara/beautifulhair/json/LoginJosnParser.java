/*
 * Parses a login reply that setJson stores. The header fills status, code and msg, and unreadable
 * JSON or a missing header key calls error() instead. On success, data.list, which is a single
 * object here rather than an array, becomes the UserEntity in l_user.
 */
package com.alvara.beautifulhair.json;

import android.util.Log;

import com.alvara.beautifulhair.entity.LoginEntity;
import com.alvara.beautifulhair.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJosnParser {
	private String TAG = "LoginJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * data.list is one user object; l_user stays null when it is missing or incomplete.
	 */
	public LoginEntity parser() {
		LoginEntity entity = new LoginEntity();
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
				UserEntity user = new UserEntity();
				user.id = listOjbect.getString("id");
				user.phone = listOjbect.getString("phone");
				user.name = listOjbect.getString("name");
				user.sex = listOjbect.getString("sex");
				user.icon = listOjbect.getString("icon");
				user.token = listOjbect.getString("token");
				user.push_id = listOjbect.getString("push_id");
				// Assigned only after all seven fields have been read, so a partly filled user
				// never reaches the entity; that failure is only logged and success stays true.
				entity.l_user = user;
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
