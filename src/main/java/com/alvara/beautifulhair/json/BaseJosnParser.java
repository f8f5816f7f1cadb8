/*
 * Reads only the status, code and msg envelope of a JSON reply into a BaseEntity. The string must
 * be set with setJson before parser() is called.
 */
package com.alvara.beautifulhair.json;

import com.alvara.beautifulhair.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJosnParser {
	private String TAG = "BaseJosnParser";

	public String json;

	public void setJson(String json) {
		this.json = json;
	}

	public BaseEntity parser() {
		BaseEntity entity = new BaseEntity();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");
			jsonObject.getString("code");
			entity.setState(status);
			entity.resultCode = jsonObject.getString("code");
			entity.msg = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			// Reached when the text is not a JSON object or an envelope key is missing. Fields set
			// before the failure stay on the entity.
			entity.error();
		}
		return entity;

	}

}
