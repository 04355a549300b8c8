/*
 * Reads the device details that the SDK sends with its requests from Android's own services. A
 * value the device does not give, or does not let the app read, comes back null.
 */
package com.sy.core.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息助手
 */
public final class SDevicesHelper {

	/**
	 * Every lookup goes through this context's system services, content resolver and resources.
	 */
	private Context context;

	public SDevicesHelper(Context context) {
		this.context = context;
	}

	private TelephonyManager getTelephonyManager() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 获取设备号(IMEI)
	 */
	public String getDevicesId() {
		// Any exception becomes null. This covers a missing phone permission (SecurityException)
		// and a device with no telephony service, where the cast yields null and the call throws.
		try {
			return getTelephonyManager().getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取手机号
	 */
	public String getPhoneNumber() {
		try {
			return getTelephonyManager().getLine1Number();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取运营商识别码(IMSI)
	 */
	public String getSubscriberId() {
		try {
			return getTelephonyManager().getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取WIFI的MAC地址
	 */
	public String getMacAddress() {
		try {
			// The WifiManager is taken from the application context rather than from the context
			// that was passed in.
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取屏幕分辨率，如getScreenResolution("*")得到"1080*1920"
	 */
	public String getScreenResolution(String separator) {
		// Width comes first, as DisplayMetrics reports it for the current orientation. With "*" a
		// portrait screen gives "1080*1920" and a landscape one gives "1920*1080".
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + separator + metrics.heightPixels;
	}

	/**
	 * 获取网络类型，如"WIFI"、"MOBILE"，无网络时为null
	 */
	public String getNetworkType() {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Returns null both when there is no active network and when the active one is not yet
			// connected.
			return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取本机IPv4地址(非回环)
	 */
	public String getIPAddress() {
		try {
			// Returns the first non-loopback IPv4 address in the order the interfaces are
			// enumerated. IPv6 addresses are skipped. If none is found, or enumeration throws
			// (including when the interface list is null), the result falls through to null.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取ANDROID_ID
	 */
	public String getAndroidId() {
		// Unlike the other getters, this one is not wrapped in a try. Settings.Secure.getString
		// returns null when the value is unset.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
