/*
 * Adds platform account, payment, anti-addiction, role and floating-button operations on top of
 * the SPlugin lifecycle hooks. The defaults only log the call and its arguments. A subclass must
 * supply the platform key, the SDK version and the user data. SYSDKPlatform reaches the instance
 * through SPluginManager.getPlatformPlugin.
 */
package com.sy.core.plugin;

import com.sy.core.common.SLog;

import java.util.Map;

/**
 * 平台插件基类，继承于SPlugin
 */
public abstract class SPluginPlatform extends SPlugin {
	public void doAccountSwitch() {
		SLog.d(getClass().getName() + "->doAccountSwitch");
	}
	
	public void doAntiAddictionQuery() {
		SLog.d(getClass().getName() + "->doAntiAddictionQuery");
	}
	
	public void doEnterPlatform() {
		SLog.d(getClass().getName() + "->doEnterPlatform");
	}
	
	public void doExit() {
		SLog.d(getClass().getName() + "->doExit");
	}
	
	public void doLogin() {
		SLog.d(getClass().getName() + "->doLogin");
	}

	public void doPay(Map<String, String> payInfo) {
		// Calls payInfo.toString(), so a null map throws NullPointerException before anything is
		// logged.
		SLog.d(getClass().getName() + "->doPay info:" + payInfo.toString());
	}
	
	public abstract String getPlatformKey();

	public abstract String getPlatformSDKVersion();
	
	/**
	 * SYSDKPlatform.getUser returns this map to its caller as is.
	 */
	public abstract Map<String, String> getUser();
	
	public void onRoleLevelUpgrade(int roleLevel) {
		SLog.d(getClass().getName() + "->onRoleLevelUpgrade newLevel:" + roleLevel);
	}
	
	public void onRoleNameUpdate(String roleName) {
		SLog.d(getClass().getName() + "->onRoleNameUpdate newName:" + roleName);		
	}

	/**
	 * Takes a boxed Boolean, so null is accepted and logs as "null".
	 */
	public void setHoverButtonHidden(Boolean isHidden) {
		SLog.d(getClass().getName() + "->setHoverButtonHidden isHidden:" + isHidden);
	}

	public void setHoverButtonLocation(int location) {
		SLog.d(getClass().getName() + "->setHoverButtonLocation location:" + location);
	}

	public void setRoleInfo(Map<String, String> roleInfo) {
		// Like doPay, a null roleInfo throws NullPointerException when it is logged.
		SLog.d(getClass().getName() + "->setRoleInfo info:" + roleInfo.toString());
	}
}
