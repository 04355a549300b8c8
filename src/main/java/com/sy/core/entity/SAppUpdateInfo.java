/*
 * Update info entity whose public fields are filled in by the caller. getPropertys turns them into
 * strings, and getOrigin stays null because only the no-arg base constructor runs.
 */
package com.sy.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用更新信息实体
 */
public final class SAppUpdateInfo extends SEntityBase {
	public int versionCode;
	public String versionName;
	public String content;
	public String url;
	public boolean isForce;

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("versionCode", String.valueOf(versionCode));
		map.put("versionName", versionName);
		map.put("content", content);
		map.put("url", url);
		// The flag is encoded as "1" or "0", not as "true" or "false".
		map.put("isForce", isForce ? "1" : "0");
		return map;
	}
}
