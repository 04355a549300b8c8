/*
 * Callback pair for SRequest: onSuccess receives the response body as a string, and onFailure
 * receives a status code and an error message.
 */
package com.sy.core.network;

public interface SRequestListenner {
	
	public void onSuccess(String result);
	
	public void onFailure(int errorNo, String strMsg);
}
