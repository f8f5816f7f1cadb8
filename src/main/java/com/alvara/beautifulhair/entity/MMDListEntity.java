/*
 * Extends HttpRequestEntity with a list of MMDEntity posts.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MMDListEntity
 * @Description: 什么是美美哒
 */
public class MMDListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null.
	 */
	public List<MMDEntity> list = new ArrayList<MMDEntity>();
}
