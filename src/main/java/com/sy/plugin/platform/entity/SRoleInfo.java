/*
 * Holds player role and zone data parsed from a string-keyed map, and getPropertys turns it back
 * into one. SPayInfo extends this class so that payment data carries the role as well.
 */
package com.sy.plugin.platform.entity;

import com.sy.core.entity.SEntityBase;

import java.util.HashMap;
import java.util.Map;

public class SRoleInfo extends SEntityBase {

	public String roleId;
	public String roleName;
	/** 角色等级 */
	public int roleLevel;
	/** vip等级 */
	public int roleVipLevel;

	public String zoneId;
	public String zoneName;
	/** 余额 */
	public float balance;
	/** 是否是新创建角色 */
	public boolean isNewRole;

	public String partyName;

	public SRoleInfo(Map<String, String> map) {
		super(map);

		roleId = map.get("roleId");
		roleName = map.get("roleName");
		// roleLevel, roleVipLevel and balance must be numeric strings; a missing key makes the
		// constructor throw.
		roleLevel = Integer.parseInt(map.get("roleLevel"));
		roleVipLevel = Integer.parseInt(map.get("roleVipLevel"));

		zoneId = map.get("zoneId");
		zoneName = map.get("zoneName");
		balance = Float.parseFloat(map.get("balance"));

		// isNewRole is optional: when absent it stays false, and only the value "1" sets it to
		// true.
		if (map.get("isNewRole") != null) {
			isNewRole = Integer.parseInt(map.get("isNewRole")) == 1;
		}
		
		partyName = map.get("partyName");
	}

	@Override
	public Map<String, String> getPropertys() {
		// A new HashMap is built on every call, so subclasses such as SPayInfo can add keys to the
		// result without affecting the fields.
		Map<String, String> map = new HashMap<String, String>();
		map.put("roleId", roleId);
		map.put("roleName", roleName);
		map.put("roleLevel", String.valueOf(roleLevel));
		map.put("roleVipLevel", String.valueOf(roleVipLevel));
		map.put("zoneId", zoneId);
		map.put("zoneName", zoneName);
		map.put("balance", String.valueOf(balance));
		map.put("isNewRole", String.valueOf(isNewRole));
		map.put("partyName", partyName);
		return map;
	}

	@Override
	public String toString() {
		return getPropertys().toString();
	}
	
}
