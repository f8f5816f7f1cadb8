package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/** 
 * @ClassName: MechanicEntity 
 * @Description: 理发师
 */
public class MechanicEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is text defaulting to "", price and level included, so parse them before any
	 * numeric use.
	 */
	public String id = "";// 理发师ID
	public String m_id = "";// 所属店铺
	public String c_id = "";// 分类ID
	public String name = "";// 理发师名称
	public String icon = "";// ICON
	public String level = "";// 等级
	public String price = "";// 价格
	public String job = "";// 工作经历
}
