package com.alvara.beautifulhair.entity;

import java.io.Serializable;

/**
 * @ClassName: OrderEntity
 * @Description: 订单信息
 */
public class OrderEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is text and defaults to "", so unset times or prices read as empty strings
	 * rather than null.
	 */
	public String id = "";// 订单ID
	public String pay_number = "";// 支付编号
	public String price = "";// 价格
	/**
	 * Kept as raw text; the meaning of each value is not defined in this class.
	 */
	public String status = "";// 状态
	public String phone = "";// 手机号码
	public String number = "";// 验证码
	public String sub_time = "";// 下单时间
	/**
	 * sub_time is when the order was placed and create_time when it was paid, so they are not
	 * interchangeable.
	 */
	public String create_time = "";// 支付时间
	public String confirm_time = "";// 确认时间
	public String end_time = "";// 理发完成时间
	public String remark = "";// 备注
	public String s_id = "";// 服务Id
	public String s_title = "";// 服务名字
	public String s_price = "";// 服务价格
	public String s_icon = "";// 服务Icon
	public String m_id = "";// 理发店ID
	public String m_name = "";// 理发店名字
	public String m_icon = "";// 理发店Icon
	public String m_address = "";// 理发店地址
	/**
	 * The t_ fields describe the barber, the m_ fields the shop and the s_ fields the service.
	 */
	public String t_id = "";// 理发师ID
	public String t_name = "";// 理发师名字
	public String t_icon = "";// 理发师Icon
	public String t_level = "";// 理发师等级
	public String t_job = "";// 理发师工作经历
}
