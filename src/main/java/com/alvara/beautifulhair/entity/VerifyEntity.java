package com.alvara.beautifulhair.entity;

/** 
 * @ClassName: VerifyEntity 
 * @Description: 验证码
 */
public class VerifyEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both values default to "".
	 */
	public String phone = "";
	public String verify = "";
}
