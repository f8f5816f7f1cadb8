/*
 * Extends HttpRequestEntity with a list of shops.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: ShopListEntity 
 * @Description: 理发
 */
public class ShopListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<ShopEntity> list = new ArrayList<ShopEntity>();
}
