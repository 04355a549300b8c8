/*
 * Application info entity built from a string map. It exposes name, shortName and a screen
 * direction, and getPropertys writes them back out as strings.
 */
package com.sy.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用信息实体
 */
public final class SAppInfo extends SEntityBase {
	
	/** 横屏 */
	public static final int LANDSCAPE = 0;
	/** 竖屏 */
	public static final int PORTRAIT = 1;
	
	public String name;
	public String shortName;
	/** 方向 */
	public int direction;
	
	public SAppInfo(Map<String, String> map) {
		super(map);
		name = map.get("name");
		shortName = map.get("shortName");
		// direction must be present and numeric; for example "1" gives PORTRAIT. A missing or
		// non-numeric value makes parseInt throw NumberFormatException, and the constructor fails.
		direction = Integer.parseInt(map.get("direction"));
	}

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("shortName", shortName);
		map.put("direction", String.valueOf(direction));
		return map;
	}
}
