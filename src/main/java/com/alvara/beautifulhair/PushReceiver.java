/*
 * Handles only JPush's notification-opened broadcast that carries extras, opening the post or
 * order screen chosen by the extras' "type" and passing its "id" along.
 */
package com.alvara.beautifulhair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvara.beautifulhair.home.MMDInfoActivity;
import com.alvara.beautifulhair.order.OrderInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Opens what a tapped notification names: its extras are {"type":"mmd"|"order","id":…}, and the
 * post or the order is opened by id with "push" true.
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || json == null) {
			return;
		}
		try {
			JSONObject extra = new JSONObject(json);
			// A missing "type" or "id" throws JSONException, which is caught below, so nothing
			// opens; an unrecognised type returns silently.
			String type = extra.getString("type");
			Intent i = new Intent();
			if (type.equals("mmd")) {
				i.setClass(context, MMDInfoActivity.class);
			} else if (type.equals("order")) {
				i.setClass(context, OrderInfoActivity.class);
			} else {
				return;
			}
			i.putExtra("push", true);
			i.putExtra("id", extra.getString("id"));
			// Required because a receiver's context is not an activity, and starting an activity
			// from such a context without a new task fails.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (JSONException e) {
			Log.e(TAG, "notification extras: " + e);
		}
	}
}
