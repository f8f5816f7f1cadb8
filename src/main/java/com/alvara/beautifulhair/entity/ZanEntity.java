package com.alvara.beautifulhair.entity;

/**
 * @ClassName: ZanEntity
 * @Description: 点赞
 */
public class ZanEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as "0" and holds text, not a boolean.
	 */
	public String is_praise = "0";
}
