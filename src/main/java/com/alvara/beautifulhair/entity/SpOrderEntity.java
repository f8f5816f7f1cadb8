package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * @ClassName: SpOrderEntity
 * @Description: 理发圈订单信息
 */
public class SpOrderEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * All values are text defaulting to "".
	 */
	public String id = "";// 订单ID
	public String pay_number = "";// 支付编号
	/**
	 * verify_number holds a code distinct from pay_number; keep the two separate.
	 */
	public String verify_number = "";// 核销码
	public String price = "";// 总金额
	public String status = "";// 状态
	/**
	 * create_time here is the creation time and pay_time the payment time, unlike OrderEntity,
	 * where create_time is the payment time.
	 */
	public String create_time = "";// 创建时间
	public String pay_time = "";// 支付时间
	public String end_time = "";// 理发完成时间
	public String s_id = "";// 美容院Id
	public String s_title = "";// 美容院名字
	public String s_price = "";// 单个美容院价格
	public String s_icon = "";// 美容院Icon
	public String s_description = "";// 美容院描述
	public String m_id = "";// 理发店ID
	public String m_name = "";// 理发店名字
	public String m_icon = "";// 理发店Icon
	public String m_address = "";// 理发店地址
}
