package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: CommentEntity 
 * @Description: 评价
 */
public class CommentEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * All fields default to "", so a comment with no level or icon shows empty text rather than
	 * failing.
	 */
	public String id = "";// 评价ID
	public String content = "";// 评价内容
	public String level = "";// 等级
	public String post_time = "";// 发布时间
	public String u_id = "";// 用户ID
	public String u_name = "";// 用户名
	public String u_icon = "";// 头像URL
}
