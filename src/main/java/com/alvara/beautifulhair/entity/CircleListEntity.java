/*
 * Extends HttpRequestEntity with a list of circle categories, each able to nest subcategories.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CircleListEntity
 * @Description: 理发圈分类列表
 */
public class CircleListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<CircleEntity> list = new ArrayList<CircleEntity>();// 圈子信息
}
