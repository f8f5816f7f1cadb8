/*
 * Extends HttpRequestEntity with a list of MechanicEntity entries.
 */
package com.alvara.beautifulhair.entity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: MechanicListEntity 
 * @Description: 理发师
 */
public class MechanicListEntity extends HttpRequestEntity {

	// 版本id
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list rather than null.
	 */
	public List<MechanicEntity> list = new ArrayList<MechanicEntity>();
}
