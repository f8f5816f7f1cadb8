/*
 * Extends HttpRequestEntity with a list of MMDCommentEntity entries.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MMDCommentListEntity
 * @Description: 什么是美美哒评论列表
 */
public class MMDCommentListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null.
	 */
	public List<MMDCommentEntity> list = new ArrayList<MMDCommentEntity>();
}
