/*
 * Base for entities that list their fields as a string map and can keep the raw map they were
 * built from.
 */
package com.sy.core.entity;

import java.util.Map;

public abstract class SEntityBase {
	/**
	 * Null when the no-arg constructor was used; otherwise it is the caller's map, not a copy.
	 */
	private Map<String, String> origin;
	public SEntityBase() {}
	public SEntityBase(Map<String, String> originMap) {
		origin = originMap;
	}
	/**
	 * 获取所有参数
	 * @return 参数赋值给map
	 */
	public abstract Map<String, String> getPropertys();
	
	public Map<String, String> getOrigin() {
		return origin;
	}
}
