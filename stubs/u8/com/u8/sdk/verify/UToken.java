/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): the account id and token of a login.
 */
package com.u8.sdk.verify;

public class UToken {
	private final String sdkUserID;
	private final String token;

	public UToken(String sdkUserID, String token) {
		this.sdkUserID = sdkUserID;
		this.token = token;
	}

	public String getSdkUserID() {
		return sdkUserID;
	}

	public String getToken() {
		return token;
	}
}
