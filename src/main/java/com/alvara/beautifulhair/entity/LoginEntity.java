package com.alvara.beautifulhair.entity;

/**
 * @ClassName: LoginEntity
 * @Description: 登陆
 */
public class LoginEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other fields in this package it starts as null, so a caller must check it before
	 * reading user data.
	 */
	public UserEntity l_user = null;
}
