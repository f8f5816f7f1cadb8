/*
 * Extends HttpRequestEntity with a list of SpMechanicEntity entries.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SpMechanicListEntity
 * @Description: 理发圈理发师
 */
public class SpMechanicListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<SpMechanicEntity> list = new ArrayList<SpMechanicEntity>();
}
