package com.sy.core.common;

/**
 * 常量
 */
public final class SConsts {
	/** SDK版本 */
	public static final String SDK_VERSION = "2.0";
	/** SDK平台 */
	public static final String SDK_PLATFORM = "android";
	/** API */
	public static final String API = "http://sdk-api.example/";
}
