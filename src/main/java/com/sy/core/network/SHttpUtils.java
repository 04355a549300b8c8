/*
 * Sends GET or POST requests through one shared async HTTP client, optionally adding app,
 * platform-SDK and device fields to the parameters. The shorter overloads supply a null map and
 * deviceInfo=true, then hand off to the six-argument request. That method wraps the caller's map
 * in an SMap, appends the fields, logs the call and starts an SRequest. requestWithPath builds the
 * full URL from the app's short name, the given path and the platform plugin's key, then calls
 * request. requestWithPath always needs a registered platform plugin, and request needs one
 * whenever deviceInfo is true; otherwise a RuntimeException is thrown.
 */
package com.sy.core.network;

import android.content.Context;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.sy.core.common.SConsts;
import com.sy.core.common.SDataCenter;
import com.sy.core.common.SLog;
import com.sy.core.common.SMap;
import com.sy.core.helper.SDevicesHelper;
import com.sy.core.helper.SPackageInfoHelper;
import com.sy.core.plugin.SPluginManager;
import com.sy.core.plugin.SPluginPlatform;

import java.util.Map;

public final class SHttpUtils {

	/**
	 * Every request started here uses this one client and its settings; SRequest creates its own
	 * client only when none has been assigned.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Convenience overload that sends no caller parameters and attaches device info.
	 */
	public static SRequest request(final Context context, final int method, final String url, final SRequestListenner listenner) {
		return SHttpUtils.request(context, method, url, listenner, true);
	}

	public static SRequest request(final Context context, final int method, final String url, final SRequestListenner listenner, final boolean deviceInfo) {
		return SHttpUtils.request(context, method, url, null, listenner, deviceInfo);
	}

	public static SRequest request(final Context context, final int method, final String url, final Map<String, String> map, final SRequestListenner listenner) {
		return SHttpUtils.request(context, method, url, map, listenner, true);
	}

	/**
	 * Fields are added after the caller's map is wrapped, so a caller key with the same name, such
	 * as vcode, is set again here when deviceInfo is true.
	 */
	public static SRequest request(final Context context, final int method, final String url, final Map<String, String> map, final SRequestListenner listenner, final boolean deviceInfo) {
		final SMap<String, String> sMap = new SMap<String, String>(map);
		if(deviceInfo){
			// 附加apk相关信息
			SPackageInfoHelper packageInfoHelper = new SPackageInfoHelper(context);
			sMap.put("vcode", packageInfoHelper.getVersionCode() + "");
			sMap.put("vname", packageInfoHelper.getVersionName());
			sMap.put("app_identifier", packageInfoHelper.getPackageName());
			sMap.put("app_name", packageInfoHelper.getAppName());
			sMap.put("chid", packageInfoHelper.attainChannelFromMETAINF());
			// 附加平台sdk相关信息
			SPluginPlatform pluginPlatform = (SPluginPlatform) SPluginManager.getInstance().getPlatformPlugin();
			// With deviceInfo true, a missing platform plugin stops the call with a
			// RuntimeException before anything is sent.
			if(pluginPlatform == null){
				throw new RuntimeException("获取平台实例为空");
			}else{
				sMap.put("vcc", pluginPlatform.getPlatformSDKVersion());
				sMap.put("vhc", SConsts.SDK_VERSION);
				sMap.put("os_platform", SConsts.SDK_PLATFORM);
			}
			// 附加设备相关信息
			SDevicesHelper devicesHelper = new SDevicesHelper(context);
			// Both udid and imei carry the value returned by getDevicesId.
			sMap.put("udid", devicesHelper.getDevicesId());
			sMap.put("imei", devicesHelper.getDevicesId());
			sMap.put("mac", devicesHelper.getMacAddress());
			sMap.put("device", Build.MODEL);
			sMap.put("os_platform", SConsts.SDK_PLATFORM);
			sMap.put("os_vname", Build.VERSION.RELEASE);
			sMap.put("os_vcode", Build.VERSION.SDK_INT + "");
			sMap.put("resolution", devicesHelper.getScreenResolution("*"));
			sMap.put("net_env", devicesHelper.getNetworkType());
			sMap.put("net_market", devicesHelper.getSubscriberId());
			sMap.put("cip", devicesHelper.getIPAddress());
			sMap.put("os_brand", Build.BRAND);
			sMap.put("android_id", devicesHelper.getAndroidId());
			// Set to "1" while SLog.isDebug is set, and "0" otherwise.
			sMap.put("debug", SLog.isDebug ? "1" : "0");
		}

		// 记录
		SLog.d((SRequest.GET == method ? "GET:" : "POST:") + url + "?" + sMap.toHttpString());
		// 执行请求
		SRequest sRequest = new SRequest(method, url, sMap.getMap(), listenner);
		// The shared client is assigned before asyncExecute so the request does not create a
		// client of its own.
		sRequest.client = client;
		// Returns at once while the call runs; the listener is invoked later by the response
		// handler. The caller can keep the returned SRequest to cancel it.
		sRequest.asyncExecute();
		return sRequest;
	}

	public static SRequest requestWithPath(final Context context, final int method, final String path, final SRequestListenner listenner) {
		return SHttpUtils.requestWithPath(context, method, path, listenner, true);
	}

	public static SRequest requestWithPath(final Context context, final int method, final String path, final SRequestListenner listenner, final boolean deviceInfo) {
		return SHttpUtils.requestWithPath(context, method, path, null, listenner, deviceInfo);
	}

	public static SRequest requestWithPath(final Context context, final int method, final String path, final Map<String, String> map, final SRequestListenner listenner) {
		return SHttpUtils.requestWithPath(context, method, path, map, listenner, true);
	}

	/**
	 * Example: shortName "demo", path "user/login" and platform key "abc" produce the segments
	 * demo/user/login/abc after the fixed host.
	 */
	public static SRequest requestWithPath(final Context context, final int method, final String path, final Map<String, String> map, final SRequestListenner listenner, final boolean deviceInfo) {
		// 平台插件相关处理
		SPluginPlatform pluginPlatform = (SPluginPlatform) SPluginManager.getInstance().getPlatformPlugin();
		// This check runs even when deviceInfo is false, because the platform key is part of the
		// URL.
		if(pluginPlatform == null){
			throw new RuntimeException("获取平台实例为空");
		}
		// 执行请求
		return SHttpUtils.request(
				context,
				method,
				String.format("https://api.example/%s/%s/%s", 
						SDataCenter.getInstance().getAppInfo().shortName, path, pluginPlatform.getPlatformKey()),
				map, listenner, deviceInfo);
	}
}
