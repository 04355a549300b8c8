/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here). Its answers come on the main
 * thread, as a platform SDK's do: init answers initCode (1), login loginCode (4) with a new token
 * for the signed-in account, pay payCode (11, unpaid), logout and exitSDK call their listener, and
 * submitExtraData keeps what it is given. switchAccount is the account switch a player makes in
 * the platform's own screens.
 */
package com.u8.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class U8Platform {
	private static U8Platform instance;

	public static U8Platform getInstance() {
		if (instance == null) {
			instance = new U8Platform();
		}
		return instance;
	}

	public int initCode = 1;
	public int loginCode = 4;
	public int payCode = 11;
	public final List<UserExtraData> extraData = new ArrayList<UserExtraData>();
	public PayParams payParams;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private U8InitListener listener;
	private int account = 1;

	private UToken newToken() {
		return new UToken("u8_" + account, UUID.randomUUID().toString());
	}

	public void init(Activity activity, final U8InitListener listener) {
		this.listener = listener;
		handler.post(new Runnable() {
			public void run() {
				listener.onInitResult(initCode, initCode == 1 ? "初始化成功" : "初始化失败");
			}
		});
	}

	public void login(Activity activity) {
		handler.post(new Runnable() {
			public void run() {
				listener.onLoginResult(loginCode, loginCode == 4 ? newToken() : null);
			}
		});
	}

	public void logout() {
		handler.post(new Runnable() {
			public void run() {
				listener.onLogout();
			}
		});
	}

	public void switchAccount() {
		account++;
		handler.post(new Runnable() {
			public void run() {
				listener.onSwitchAccount(newToken());
			}
		});
	}

	public void pay(Activity activity, final PayParams params) {
		payParams = params;
		handler.post(new Runnable() {
			public void run() {
				listener.onPayResult(payCode, params.getExtension());
			}
		});
	}

	public void submitExtraData(UserExtraData data) {
		extraData.add(data);
	}

	public void exitSDK(final U8ExitListener exitListener) {
		handler.post(new Runnable() {
			public void run() {
				exitListener.onGameExit();
			}
		});
	}
}
