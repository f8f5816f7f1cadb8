package com.alvara.beautifulhair.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MMDEntity
 * @Description: 什么是美美哒
 */
public class MMDEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * A post with its images, its shop and the posting user; imgs starts empty, never null.
	 */
	public String id = "";// 美美哒id
	public List<String> imgs = new ArrayList<String>();// 美美哒图片信息
	public String content = "";// 美美哒内容
	public String post_time = "";// 美美哒内容时间
	public String m_id = "";// 商铺Id
	public String m_name = "";// 商铺名字
	/**
	 * Both type and is_praise can carry like state; they are separate text fields and nothing here
	 * keeps them in step.
	 */
	public String type = "";// 点赞类型 0：代表我没有点赞，1：代表我已经点赞了
	public String praise = "";// 点赞
	public String is_praise = "";
	public String comment = "";// 评论

	public String u_id = "";// 用户Id
	public String u_name = "";// 用户名字
	public String u_icon = "";// 用户头像
	public String u_job = "";// 用户工作
}
