/*
 * Extends HttpRequestEntity with a list of orders.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: OrderListEntity
 * @Description: 订单信息
 */
public class OrderListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<OrderEntity> list = new ArrayList<OrderEntity>();
}
