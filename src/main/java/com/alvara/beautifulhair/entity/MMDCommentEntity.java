package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * @ClassName: MMDCommentEntity
 * @Description: 什么是美美哒评论
 */
public class MMDCommentEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * All values are text and default to "".
	 */
	public String id = "";// 评论Id
	public String content = "";// 评论内容
	public String post_time = "";// 发布时间
	public String u_id = "";// 用户Id
	public String u_name = "";// 用户名字
	public String u_icon = "";// 用户头像
	public String u_job = "";// 用户工作
	/**
	 * Starts at "0", so an entry counts as having data unless "1" is set explicitly.
	 */
	public String nodata = "0";// 是否没有数据 0:有，1：没有
}
