/*
 * Stand-in for the JPush push service's client (served by no registry). A plain stand-in: no
 * push service runs here. init only records the context; the action and extra names are the
 * ones the app's push receiver reads from a notification-opened broadcast.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Broadcast sent when the user opens a notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** The notification's own data: a JSON object string. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
