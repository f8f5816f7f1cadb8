package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * @ClassName: SpMechanicEntity
 * @Description: 理发圈理发师
 */
public class SpMechanicEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Begins as shop data; serverEntity starts as null and must be checked before use.
	 */
	public String id = "";// 理发店ID
	public String name = "";// 理发店名字
	public String icon = "";// 理发店图标
	public String level = "";// 等级
	public String address = "";// 地址
	public String distance = "";// 距离
	public HomeServerEntity serverEntity = null;// 服务信息
}
