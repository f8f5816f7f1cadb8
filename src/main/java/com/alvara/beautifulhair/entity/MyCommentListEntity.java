/*
 * Extends HttpRequestEntity with a list of the user's own comments.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: MyCommentListEntity 
 * @Description: 我的评论
 */
public class MyCommentListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<MyCommentEntity> list = new ArrayList<MyCommentEntity>();
}
