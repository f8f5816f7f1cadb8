package com.alvara.beautifulhair.entity;

/**
 * @ClassName: TestEntity
 * @Description: 登陆时返回验证码
 */
public class TestEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to "", so an absent code reads as empty text.
	 */
	public String verify = "";
}
