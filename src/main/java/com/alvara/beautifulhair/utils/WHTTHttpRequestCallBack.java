package com.alvara.beautifulhair.utils;

/**
 * What a screen hands RemoteUtils: result is called on the main thread with the parsed entity.
 */
public abstract class WHTTHttpRequestCallBack {
	/**
	 * Called with the entity the call's parser made; callers cast it to that type.
	 */
	public abstract void result(Object obj);
}
