/*
 * Extends HttpRequestEntity with a list of messages.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

public class MsgListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list.
	 */
	public List<MsgEntity> list = new ArrayList<MsgEntity>();// 消息
}
