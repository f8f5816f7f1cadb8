package com.alvara.beautifulhair.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: ShopEntity 
 * @Description: 理发店
 */
public class ShopEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * All values are text, coordinates included, so lat and lon must be parsed before any distance
	 * math.
	 */
	public String id = "";// 理发店ID
	public String name = "";// 理发店名字
	public String icon = "";// 理发店图标
	public String phone = "";// 手机号
	public String address = "";// 地址
	public String lat = "";// 纬度
	public String lon = "";// 经度
	public String level = "";// 等级
	public String distance = "";// 距离
	public String comment_count = "";// 评论数
	/**
	 * Both nested lists start empty, so a shop with no services or comments holds empty lists
	 * rather than null.
	 */
	public List<ShopServerEntity> server = new ArrayList<ShopServerEntity>();// 服务

	public List<CommentEntity> comment = new ArrayList<CommentEntity>();// 评论

}
