/*
 * Builds SError values for platform login, account-switch, payment and initialisation outcomes.
 * Each static getter returns a new SErrorPlatform that pairs one of the numeric codes with a fixed
 * Chinese message. The getters that take a message use it when it is non-null and fall back to
 * that fixed text otherwise.
 */
package com.sy.plugin.platform.entity;

import com.sy.core.entity.SError;

public final class SErrorPlatform extends SError {
	/**
	 * -1 marks an error outside the named categories, and getCustomError is the only factory here
	 * that uses it.
	 */
	public static final int ERROR_CODE_OTHER = -1;

	public static final int ERROR_CODE_LOGIN_FAILURE = 11;
	public static final int ERROR_CODE_LOGIN_CANCEL = 12;
	public static final int ERROR_CODE_ACCOUNTSWITCH_FAILURE = 13;
	public static final int ERROR_CODE_ACCOUNTSWITCH_CANCEL = 14;
	public static final int ERROR_CODE_PAY_FAILURE = 21;
	public static final int ERROR_CODE_PAY_CANCEL = 22;
	public static final int ERROR_CODE_INIT_FAILURE = 30;

	public static SError getLoginFailure() {
		return new SErrorPlatform(ERROR_CODE_LOGIN_FAILURE, "登录失败");
	}

	public static SError getLoginCancel() {
		return new SErrorPlatform(ERROR_CODE_LOGIN_CANCEL, "登录取消");
	}

	public static SError getAccountSwitchFailure() {
		return new SErrorPlatform(ERROR_CODE_ACCOUNTSWITCH_FAILURE, "帐号切换失败");
	}

	public static SError getAccountSwitchCancel() {
		return new SErrorPlatform(ERROR_CODE_ACCOUNTSWITCH_CANCEL, "帐号切换取消");
	}

	public static SError getPayFailure() {
		return new SErrorPlatform(ERROR_CODE_PAY_FAILURE, "支付失败");
	}

	public static SError getPayCancel() {
		return new SErrorPlatform(ERROR_CODE_PAY_CANCEL, "支付取消");
	}

	/**
	 * Shares code 21 with getPayFailure, so the two can only be told apart by message; for example
	 * getPayError(null) gives the same code and text as getPayFailure().
	 */
	public static SError getPayError(String message) {
		return new SErrorPlatform(ERROR_CODE_PAY_FAILURE, message != null ? message : "支付失败");
	}

	public static SError getCustomError(String message) {
		return new SErrorPlatform(ERROR_CODE_OTHER, message != null ? message : "其他错误");
	}

	public static SError getInitFailure(String message) {
		return new SErrorPlatform(ERROR_CODE_INIT_FAILURE, message != null ? message : "初始化失败");
	}

	public SErrorPlatform(int code, String message) {
		super(code, message);
	}

}
