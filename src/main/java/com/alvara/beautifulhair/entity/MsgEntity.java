/*
 * Holds one message's id, text, posting time and optional link, each defaulting to an empty
 * string.
 */
package com.alvara.beautifulhair.entity;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	// 版本Id
	private static final long serialVersionUID = 1L;
	public String id = "";// 消息ID
	public String title = "";// 消息内容
	public String post_time = "";// 发布时间
	public String url = "";// H5链接，为空则是点击为显示消息内容
}
