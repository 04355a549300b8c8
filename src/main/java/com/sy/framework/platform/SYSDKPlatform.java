/*
 * Routes game-side calls to the platform plugin and sends results back through a single listener.
 * Every operation looks the plugin up again through SPluginManager and throws when none is loaded.
 * Results passed to callBack are queued while no listener is set and replayed in arrival order
 * when setListener provides one, or when the next callBack arrives with a listener present.
 */
package com.sy.framework.platform;

import com.sy.core.entity.SCallBackCache;
import com.sy.core.plugin.SPluginManager;
import com.sy.core.plugin.SPluginPlatform;
import com.sy.framework.SYSDKListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SYSDKPlatform {

	private static SYSDKPlatform instance = null;
	public static SYSDKPlatform getInstance() {
		if (instance == null) {
			instance = new SYSDKPlatform();
		}
		return instance;
	}
	
	// 回调相关
	private SYSDKListener listenner = null;
	// 回调缓存
	private List<SCallBackCache> callBackCaches = new ArrayList<SCallBackCache>();


	private SPluginPlatform getPlugin() {
		// getPlatformPlugin returns only SPluginPlatform instances or null, so the cast holds.
		SPluginPlatform plugin = (SPluginPlatform) SPluginManager.getInstance().getPlatformPlugin();
	
		if (plugin == null) {
			// Thrown when no platform plugin is registered, for example when its class was not
			// found during loadAllPlugins.
			throw new RuntimeException("SPluginPlatform未初始化");
		}
		
		return plugin;
	}
	
	/**
	 * Delivers the queued results in the order they arrived, then clears the queue so each one is
	 * delivered once.
	 */
	private void runCallBackCaches() {
		if (callBackCaches != null && callBackCaches.size() > 0) {
			for (SCallBackCache callBackCache : callBackCaches) {
				listenner.onCallBack(callBackCache.action, callBackCache.result);
			}
			callBackCaches.clear();
		}
	}

	// Callback
	public void callBack(int action, Map<String, String> result) {
		// Example: callBack(1, a) and callBack(2, b) before any listener is set are both queued.
		// setListener(l) then delivers 1 and then 2, and a later callBack(3, c) goes straight to
		// l.
		if (listenner == null) {
			// 加入缓存
			callBackCaches.add(new SCallBackCache(action, result));
		} else {
			// 先派发缓存中的回调，再派发本次回调
			runCallBackCaches();
			listenner.onCallBack(action, result);
		}
	}

	public void doAccountSwitch() {
		getPlugin().doAccountSwitch();
	}

	public void doAntiAddictionQuery() {
		getPlugin().doAntiAddictionQuery();
	}

	public void doEnterPlatform() {
		getPlugin().doEnterPlatform();
	}

	public void doExit() {
		getPlugin().doExit();
	}

	public void doLogin() {
		getPlugin().doLogin();
	}

	public void doPay(Map<String, String> orderInfo) {
		getPlugin().doPay(orderInfo);
	}

	public String getPlatformSDKVersion() {
		return getPlugin().getPlatformSDKVersion();
	}
	
	public Map<String, String> getUser() {
		return getPlugin().getUser();
	}
	
	public void onRoleLevelUpgrade(int level) {
		getPlugin().onRoleLevelUpgrade(level);
	}

	public void onRoleNameUpdate(String roleName) {
		getPlugin().onRoleNameUpdate(roleName);
	}

	public void setHoverButtonHidden(Boolean isHidden) {
		getPlugin().setHoverButtonHidden(isHidden);
	}

	public void setHoverButtonLocation(int location) {
		getPlugin().setHoverButtonLocation(location);

	}

	/**
	 * Passing null leaves the queue untouched, and later results queue up again.
	 */
	public void setListener(SYSDKListener listenner) {
		this.listenner = listenner;
		// 调用之前的请求
		if (this.listenner != null) {
			runCallBackCaches();
		}
	}
		
	public void setRoleInfo(Map<String, String> roleInfo) {
		getPlugin().setRoleInfo(roleInfo);
	}

}
