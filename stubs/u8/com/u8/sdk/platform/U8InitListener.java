/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): the results U8Platform reports.
 */
package com.u8.sdk.platform;

import com.u8.sdk.verify.UToken;

public interface U8InitListener {
	void onInitResult(int code, String msg);

	void onLoginResult(int code, UToken token);

	void onLogout();

	void onPayResult(int code, String orderId);

	void onSwitchAccount(UToken token);
}
