/*
 * Reads details of the running app from its PackageInfo: name, package, version and a digest of
 * the first signature. It also reads a channel id from an entry name inside the installed APK.
 * PackageInfo is loaded once in the constructor; if the lookup fails it stays null, and the name,
 * package and version getters return null or 0.
 */
package com.sy.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 包信息助手，用于读取应用的版本信息等
 */
public final class SPackageInfoHelper {
	
	private Context context;
	private PackageInfo packageInfo;
	
	public SPackageInfoHelper(Context context) {
		this.context = context;
		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从APK的META-INF/channel*条目名中读取渠道号
	 */
	public String attainChannelFromMETAINF() {
		String result = null;
		
		ZipFile jar = null;
        try {
        	// Opens the installed APK as a zip and takes the first entry whose name begins with
        	// META-INF/channel. Any error leaves result null, and the file is closed in finally
        	// either way.
        	jar = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = jar.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (entry.getName().startsWith("META-INF/channel")) {
                	result = entry.getName();
                	break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (jar != null) {
                try {
					jar.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }
        String[] channels = null;
        // The name is split at "-", and META-INF holds a dash itself, so the first two parts are
        // "META" and "INF/channel". With at least three parts, those two and both dashes are cut
        // off: "META-INF/channel-huawei" gives "huawei", and "META-INF/channel-xiaomi-cn" gives
        // "xiaomi-cn". A name with no dash after "channel" is returned whole.
        if (result != null) {
        	channels = result.split("-");
        	if (channels.length >= 3) {
        		result = result.substring(channels[0].length() + channels[1].length() + 2);
        	}
        }
		
		return result;
	}
	
	/**
	 * 获取应用名称
	 */
	public String getAppName() {
		return packageInfo != null ? packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() : null;
	}
	
	/**
	 * 获取应用包名称
	 */
	public String getPackageName() {
		return packageInfo != null ? packageInfo.packageName : null;
	}
	
	/**
	 * 获取签名数据
	 */
	public String getSHA() {
		String SHA = null;
		
		try {
			Signature[] sigs = packageInfo.signatures;
			
			if (sigs.length != 0) {
				Signature sign = sigs[0];
				// Hashes the first signature's bytes with SHA-1 and Base64-encodes the 20-byte
				// digest; Base64.DEFAULT appends a newline to the result.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sign.toByteArray());
				SHA = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return SHA;
	}
	
	/**
	 * 获取Code版本号
	 */
	public int getVersionCode() {
		return packageInfo != null ? packageInfo.versionCode : 0;
	}
	
	/**
	 * 获取Name版本号
	 */
	public String getVersionName() {
		return packageInfo != null ? packageInfo.versionName : null;
	}
	
}
