/*
 * Extends HttpRequestEntity with a list of CommentEntity entries.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: CommentListEntity 
 * @Description: 评论
 */
public class CommentListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<CommentEntity> list = new ArrayList<CommentEntity>();
}
