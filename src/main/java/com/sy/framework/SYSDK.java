/*
 * Acts as the SDK entry point. Building the instance loads the configured plugins, init stores the
 * app info and hands the Activity to every plugin, release notifies the plugins, and setDebug
 * switches the SLog flag. getInstance therefore has to run before init so that the plugins exist
 * when init is called.
 */
package com.sy.framework;

import android.app.Activity;

import com.sy.core.common.SConsts;
import com.sy.core.common.SDataCenter;
import com.sy.core.common.SLog;
import com.sy.core.entity.SAppInfo;
import com.sy.core.plugin.SPluginManager;

import java.util.Map;

public final class SYSDK {
	private static SYSDK sInstance = null;

	public static SYSDK getInstance() {
		if (sInstance == null) {
			sInstance = new SYSDK();
		}
		return sInstance;
	}
	
	/**
	 * The constructor is public, so a direct new SYSDK() also calls loadAllPlugins, and the
	 * duplicate classes are skipped by name.
	 */
	public SYSDK() {
		// 加载插件
		SPluginManager.getInstance().loadAllPlugins();
	}
	
	public String getSDKVersion() {
		return SConsts.SDK_VERSION;
	}

	/**
	 * 初始化SDK
	 * @param activity
	 * @param initParams
	 */
	public void init(Activity activity, Map<String, String> initParams) {
		// Rejects null parameters before the app info is set or any plugin is touched, so a failed
		// call changes nothing.
		if (initParams == null) {
			throw new RuntimeException("初始化参数为空");
		}
		
		// 设置App信息
		SDataCenter.getInstance().setAppInfo(new SAppInfo(initParams));
		// 初始化插件
		SPluginManager.getInstance().init(activity);
	}

	/**
	 * 释放SDK所有资源
	 */
	public void release() {
		// 销毁插件
		SPluginManager.getInstance().release();
	}
	
	/**
	 * 设置调试模式
	 * @param isDebug true开启调试模式
	 */
	public void setDebug(boolean isDebug) {
		// A static field, so the setting applies to every SLog user.
		SLog.isDebug = isDebug;
	}

}
