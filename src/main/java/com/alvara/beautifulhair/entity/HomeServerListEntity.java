/*
 * Extends HttpRequestEntity with the home page's list of service entries.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HomeServerListEntity
 * @Description: 首页
 */
public class HomeServerListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null.
	 */
	public List<HomeServerEntity> list = new ArrayList<HomeServerEntity>();// 服务信息
}
