package com.alvara.beautifulhair.entity;

/** 
 * @ClassName: AliPayOrderEntity 
 * @Description: 阿里支付的信息
 */
public class AliPayOrderEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String that starts as empty text, so a missing value reads as "" rather
	 * than null, and amounts or codes must be parsed before arithmetic or comparison.
	 */
	public String pay_number = "";// 支付编号
	public String price = "";// 支付的总金额（单位：元）
	public String create_time = "";// 支付时间
	public String pay_type = "";// 支付类型 0：阿里支付,1：微信支付,2：云闪付

	/**
	 * These fields mirror the WeChat app payment parameters and are kept as text exactly as
	 * received.
	 */
	public String appid = "";// APP分配的微信Id
	public String mch_id = "";// 微信支付分配的商户号
	public String nonce_str = "";// 随机字符串，不长于32位
	public String prepay_id = "";// 微信支付订单信息
	public String result_code = "";// 业务结果
	public String return_code = "";// 返回状态码 SUCCESS
	public String return_msg = "";// 返回信息
	public String sign = "";// 签名
	public String trade_type = "";// 支付类型 APP
	public String timestamp = "";// 时间戳
}
