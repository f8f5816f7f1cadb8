package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: ShopServerEntity 
 * @Description: 理发服务
 */
public class ShopServerEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * The same fields as HomeServerEntity, all text defaulting to "".
	 */
	public String id = "";// 服务ID
	public String title = "";// 服务名称
	/**
	 * The flag is text, so compare against "0" and "1" as strings.
	 */
	public String type = "";// 圈子ID 0：代表是理发店信息 1：代表是理发圈信息
	public String icon = "";// ICON
	public String pic = "";// 图片
	public String description = "";// 描述
	public String price = "";// 服务价格
}
