package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: MyCommentEntity 
 * @Description: 我的评论
 */
public class MyCommentEntity implements Serializable {
	
	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * A comment the current user posted, with the shop it belongs to; every value is text.
	 */
	public String id = "";// 评论ID
	public String content = "";// 评论内容
	public String level = "";//	等级
	public String post_time = "";// 发布时间
	
	public String m_id = "";// 商铺ID
	public String m_name = "";// 商铺名字
}
