package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: UserEntity 
 * @Description: 用户信息
 */
public class UserEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Every value is text, the sex flag included, so compare "0" and "1" as strings.
	 */
	public String id = "";// 用户ID
	public String phone = "";// 电话
	public String name = "";// 姓名
	public String sex = "";// 性别 0:代表女 1:代表男
	public String icon = "";// 头像
	/**
	 * Starts as "", so test for emptiness, not null.
	 */
	public String token = "";// Token
	public String push_id = "";// 推送ID
}
