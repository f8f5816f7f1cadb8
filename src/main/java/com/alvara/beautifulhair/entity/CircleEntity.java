package com.alvara.beautifulhair.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CircleEntity
 * @Description: 理发圈分类
 */
public class CircleEntity implements Serializable {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * A category node that can nest; sub starts as an empty list, so leaf categories need no null
	 * check.
	 */
	public String id = "";// 圈子ID
	public String name = "";// 圈子名称
	/**
	 * Holds text, not a number, so compare against "0" and "1" as strings.
	 */
	public String status = "0";// 0展开,1合起
	public List<CircleEntity> sub = new ArrayList<CircleEntity>();// 子分类信息
}
