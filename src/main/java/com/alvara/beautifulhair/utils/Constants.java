/*
 * Process-wide static fields that screens and RemoteUtils read and write directly: where requests
 * go, the chosen theme, screen size, the session and references to four top-level activities.
 */
package com.alvara.beautifulhair.utils;

import android.os.Environment;

import com.alvara.beautifulhair.entity.UserEntity;
import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.home.MyMMDActivity;
import com.alvara.beautifulhair.shop.ShopActivity;
import com.alvara.beautifulhair.user.UserActivity;

public class Constants {
	/** The salon server; the system property beautifulhair.server points it elsewhere. */
	public static String SERVER_URL = System.getProperty("beautifulhair.server", "http://127.0.0.1:8866/");

	/** "1" man, "2" woman; empty until chosen. */
	public static String sex = "";
	public static int width = 0;
	public static int height = 0;
	public static int width5_1 = 0;

	/** The logged-in user, null when logged out. */
	public static UserEntity entityUser = null;
	/**
	 * Sent as the token field on each request; empty when logged out.
	 */
	public static String TOKEN = "";

	public static final String MESSAGE_PROGRESS = "加载中...";
	/**
	 * Built once, when the class loads, from the external storage path at that moment.
	 */
	public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/beautifulhair/image";

	public static HomeActivity homeActivity = null;
	public static MyMMDActivity myMMDActivity = null;
	public static UserActivity userActivity = null;
	public static ShopActivity shopActivity = null;
}
