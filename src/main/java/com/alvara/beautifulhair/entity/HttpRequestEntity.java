package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * The reply header every entity carries: the server's status turned into success, its code and
 * its message.
 */
public class HttpRequestEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The status the server sends on success. */
	public static final String STATUS_SUCCESS = "1";

	public boolean success = false;
	public String msg = "";
	public String resultCode = "";

	public void setState(String status) {
		// Anything other than exactly "1", including null, leaves success false.
		success = STATUS_SUCCESS.equals(status);
	}

	/** The reply could not be had or read. */
	public void error() {
		success = false;
		// resultCode keeps whatever it held before.
		msg = "网络连接失败，请稍后重试！";
	}
}
