/*
 * Extends HttpRequestEntity with a list of SpOrderEntity orders.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SpOrderListEntity
 * @Description: 理发圈订单信息
 */
public class SpOrderListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<SpOrderEntity> list = new ArrayList<SpOrderEntity>();
}
