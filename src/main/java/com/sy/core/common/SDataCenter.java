/*
 * Process-wide holder for the current SAppInfo, reached through a lazily created singleton;
 * getAppInfo returns null until setAppInfo is called.
 */
package com.sy.core.common;

import com.sy.core.entity.SAppInfo;

/**
 * SY SDK 数据中心
 */
public final class SDataCenter {
	/**
	 * 应用信息
	 */
	private SAppInfo appInfo;
	public final SAppInfo getAppInfo() {
		return appInfo;
	}
	/**
	 * 设置应用信息
	 * @param appInfo 应用信息
	 */
	public void setAppInfo(SAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	private static SDataCenter sInstance;
	/**
	 * The first call creates the instance, and later calls return that same one.
	 */
	public static SDataCenter getInstance() {
		if (sInstance == null) {
			sInstance = new SDataCenter();
		}
		return sInstance;
	}

}
