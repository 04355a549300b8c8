/*
 * Pairs an action code with its result map so the same callback data can be read again; the map is
 * stored by reference.
 */
package com.sy.core.entity;

import java.util.Map;

/**
 * 存储回调缓存，用于重复读取
 */
public class SCallBackCache {
	public SCallBackCache(int action, Map<String, String> result) {
		this.action = action;
		this.result = result;
	}
	public int action;
	public Map<String, String> result;
}
