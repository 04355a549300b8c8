/*
 * Parses the order-creation reply. On the success code it takes the order number and server id,
 * and when an sdk block is present it also reads the pay code and the web payment link.
 */
package com.sy.plugin.platform.entity;

import com.sy.core.entity.SHttpEntityBase;
import com.sy.core.helper.SJSONObject;

public final class SPayOrder extends SHttpEntityBase {
	/**
	 * Code for payment being switched off; SPayOrderHandler shows a dialog with its own button
	 * text for it.
	 */
	public static final int PAY_CLOSED = 30010;

	public String title;
	public String orderId;
	public String customServerId;

	public SJSONObject jsonSDK;
	public String payCode;
	public String webPayURL;
	public boolean isUseWebPay;

	public SPayOrder(String jsonString) {
		super(jsonString);

		title = jsonResponse.getString("title", "");
		if (code == CODE_SUCCESS && jsonData != null) {
			orderId = jsonData.getString("orderno");
			customServerId = jsonData.getString("sid");

			if (jsonData.has("sdk")) {
				jsonSDK = new SJSONObject(jsonData.getJSONObject("sdk"));
				payCode = jsonSDK.getString("code");
				webPayURL = jsonSDK.getString("web_pay_url");
				// Web payment is chosen only when the flag equals 1 and a URL was given, so a flag
				// of 1 without web_pay_url leaves it false.
				isUseWebPay = 1 == jsonSDK.getInt("use_web_pay") && webPayURL != null;
			}
		}

	}
}
