/*
 * Holds the logged-in account data that SLoginVerify fills field by field, and exposes it as a
 * string map through getPropertys.
 */
package com.sy.plugin.platform.entity;

import com.sy.core.entity.SEntityBase;
import com.sy.core.helper.SJSONObject;

import java.util.HashMap;
import java.util.Map;

public final class SUser extends SEntityBase {

	public String userId;
	public String platformUserId;
	public String token;
	public int platformId;
	public int appId;
	public SJSONObject extend;

	@Override
	public Map<String, String> getPropertys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("platformUserId", platformUserId);
		map.put("token", token);
		map.put("platformId", String.valueOf(platformId));
		map.put("appId", String.valueOf(appId));
		// extend is optional; when it is missing, the map gets a null value under "extend" instead
		// of leaving the key out.
		map.put("extend", extend != null ? extend.toString() : null);
		return map;
	}

}
