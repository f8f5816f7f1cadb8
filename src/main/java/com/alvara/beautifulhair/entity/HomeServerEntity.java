package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: HomeServerEntity 
 * @Description: 首页
 */
public class HomeServerEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * One service entry on the home screen; every value, price included, is held as text.
	 */
	public String id = "";// 服务ID
	public String title = "";// 服务名称
	public String price = "";// 服务价格
	/**
	 * The flag is text: "0" and "1" have to be compared as strings.
	 */
	public String type = "";// 圈子ID 0：代表是理发店信息 1：代表是理发圈信息
	public String description = "";// 描述
	public String icon = "";// ICON
	public String pic = "";// 图片
}
