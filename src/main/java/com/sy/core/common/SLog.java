/*
 * Static logging facade that writes every message under the tag SYSDK, gated only by the public
 * isDebug switch. The LOG_LEVEL constants are accepted by setLogLevel, but nothing reads them.
 */
package com.sy.core.common;

import android.util.Log;

/**
 * 日志打印
 */
public final class SLog {
	
	/** 打印所有日志 */
	public static final int LOG_LEVEL_ALL = 0;
	/** 打印VERBOSE、DEBUG、INFO、WARN、ERROR */
	public static final int LOG_LEVEL_VERBOSE = 1;
	/** 打印DEBUG、INFO、WARN、ERROR */
	public static final int LOG_LEVEL_DEBUG = 2;
	/** 打印INFO、WARN、ERROR */
	public static final int LOG_LEVEL_INFO = 3;
	/** 打印WARN、ERROR */
	public static final int LOG_LEVEL_WARN = 4;
	/** 打印ERROR */
	public static final int LOG_LEVEL_ERROR = 5;
	/** 不打印日志 */
	public static final int LOG_LEVEL_NONE = -1;
	
	private static final String LOG_TAG = "SYSDK";
	
	/**
	 * Defaults to false, so all five methods print nothing until a caller sets it to true. It is
	 * read on every call, so changing it takes effect at once.
	 */
	public static boolean isDebug = false;

	/**
	 * 打印详细日志
	 */
	public static void v(String msg) {
		if (isDebug) Log.v(LOG_TAG, msg);
	}

	/**
	 * 打印调试日志
	 */
	public static void d(String msg) {
		if (isDebug) Log.d(LOG_TAG, msg);
	}

	/**
	 * 打印信息日志
	 */
	public static void i(String msg) {
		if (isDebug) Log.i(LOG_TAG, msg);
	}

	/**
	 * 打印警告日志
	 */
	public static void w(String msg) {
		if (isDebug) Log.w(LOG_TAG, msg);
	}
	
	/**
	 * 打印错误日志
	 */
	public static void e(String msg) {
		if (isDebug) Log.e(LOG_TAG, msg);
	}

	/**
	 * 设置日志等级（当前不起作用，日志输出只由isDebug控制）
	 */
	public static void setLogLevel(int level) {
	}
}
