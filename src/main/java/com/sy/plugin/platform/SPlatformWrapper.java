/*
 * Maps the game's SPlatformBase flow onto the U8 platform SDK. initSDK registers one listener
 * whose callbacks turn U8 result codes into the base class's init, login-verify, pay and
 * account-switch reports. doLogin starts init when it has not yet succeeded and otherwise opens U8
 * login. doPay and the role hooks build U8 data from the inherited roleInfo, payInfo and app info.
 * Lifecycle events reach U8SDK before the base class.
 */
package com.sy.plugin.platform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.sy.core.common.SLog;
import com.sy.plugin.platform.base.SPlatformBase;
import com.sy.plugin.platform.entity.SErrorPlatform;
import com.sy.plugin.platform.entity.SPayOrder;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

public final class SPlatformWrapper extends SPlatformBase
{
	@Override
	public String getPlatformKey() {
		return "185proxy";
	}

	@Override
	public String getPlatformSDKVersion() {
		return "1.6.3";
	}

	@Override
	protected void initSDK() {
		// isDidCallInitSDK stays true once set, so a repeated call does nothing, even after a
		// failed init.
		if(!isDidCallInitSDK) {
			isDidCallInitSDK = true;

			U8Platform.getInstance().init(getActivity(), new U8InitListener() {
				@Override
				public void onInitResult(int code, String msg) {
					// Only codes 1 and 2 change isInitSucceed; any other code leaves it as it was.
					switch (code) {
					case 1:
						isInitSucceed = true;
						SPlatformWrapper.this.doInitSDKSuccess();
						break;
					case 2:
						isInitSucceed = false;
						SPlatformWrapper.this.doInitSDKFailure(SErrorPlatform.getInitFailure(msg));
						break;
					default:
						break;
					}
				}

				@Override
				public void onLoginResult(int code, UToken token) {
					switch (code) {
					// Code 4 passes the U8 user id and token to doLoginVerify under "uid" and
					// "token", code 5 reports a login failure, and other codes are dropped.
					case 4:
						Map<String, String> data = new HashMap<String, String>();
						data.put("uid", token.getSdkUserID());
						data.put("token", token.getToken());
						SPlatformWrapper.this.doLoginVerify(data);
						break;
					case 5:
						SPlatformWrapper.this.doLoginFailure(SErrorPlatform.getLoginFailure());
						break;
					default:
						break;
					}
				}

				@Override
				public void onLogout() { // 登出成功
					// doAccountSwitch's U8 logout ends here: the switch is reported and doLogin
					// begins a new login, so logout always leads back into login.
					SPlatformWrapper.this.doAccountSwitchSuccess();
					SPlatformWrapper.this.doLogin();
				}

				@Override
				public void onPayResult(int code, String orderId) {
					// Code 10 is the only success; 33, 11 and 34 fail with cancel, failure or
					// error details, and only 34 passes along the orderId.
					switch (code) {
					case 33:
						SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayCancel());
						break;
					case 11:
						SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayFailure());
						break;
					case 10:
						SPlatformWrapper.this.doPaySuccess();
						break;
					case 34:
						SPlatformWrapper.this.doPayFailure(SErrorPlatform.getPayError(orderId));
						break;
					default:
						break;
					}
				}

				@Override
				public void onSwitchAccount(final UToken data) {
					// The switch is reported at once and verification is queued; new Handler()
					// binds to the calling thread's Looper, so this callback needs a Looper
					// thread.
					SPlatformWrapper.this.doAccountSwitchSuccess();

					// 延迟 200 毫秒后再校验新账号
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("uid", data.getSdkUserID());
							map.put("token", data.getToken());
							SPlatformWrapper.this.doLoginVerify(map);
						}
					}, 200L);
				}
			});
		}
	}

	@Override
	public void doLogin() {
		super.doLogin();
		isDidCallLogin = true;

		// Until init reports code 1, a login request only starts initSDK.
		if(!isInitSucceed) {
			initSDK();
		} else {
			U8Platform.getInstance().login(getActivity());
		}
	}

	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();

		// Completion arrives through onLogout in the init listener.
		U8Platform.getInstance().logout();
	}

	@Override
	protected void doPay(final SPayOrder payOrder) {
		// One unit and no coins; the extension field carries payOrder.orderId, and the (int) cast
		// truncates the price, so 6.9 becomes 6.
		PayParams params = new PayParams();
		params.setBuyNum(1);
		params.setCoinNum(0);
		params.setExtension(payOrder.orderId);
		params.setPrice((int) payInfo.productPrice);
		params.setProductId(payInfo.productId);
		params.setProductName(payInfo.productName);
		params.setProductDesc(payInfo.productDesc);
		params.setRoleId(roleInfo.roleId);
		params.setRoleLevel(roleInfo.roleLevel);
		params.setRoleName(roleInfo.roleName);
		// Only shortName "tqsg" derives the id from zoneId: "1005" gives 5, and "1000" or "12"
		// gives 1. Other apps always send 1, and under tqsg zoneId must parse as an int.
		int serverId = getAppInfo().shortName.equals("tqsg") ? Integer.parseInt(roleInfo.zoneId) > 1000 ? Integer.parseInt(roleInfo.zoneId) - 1000 : 1 : 1;
		params.setServerId(serverId + "");
		params.setServerName(roleInfo.zoneName);
		params.setVip(roleInfo.roleVipLevel + "");
		params.setPayNotifyUrl(callbackURL);

		U8Platform.getInstance().pay(getActivity(), params);
	}

	@Override
	protected void doPlatformAntiAddiction() {
		// Answers ANTI_ADDICTION_ADULT locally, without calling U8.
		doAntiAddictionQuerySuccess(ANTI_ADDICTION_ADULT);
	}

	@Override
	public void onRoleLevelUpgrade(int roleLevel) {
		super.onRoleLevelUpgrade(roleLevel);

		submitExtraData(4, roleLevel);
	}

	@Override
	public void setRoleInfo(Map<String, String> data) {
		super.setRoleInfo(data);

		// A new role sends type 2 before type 3, and an existing role sends only type 3.
		if(roleInfo.isNewRole) {
			submitExtraData(2, roleInfo.roleLevel);
		}

		submitExtraData(3, roleInfo.roleLevel);
	}

	private void submitExtraData(int type, int roleLevel) {
		// Any exception, such as a non-numeric zoneId under tqsg, is only logged, so the role
		// hooks never throw from here.
		try {
			UserExtraData extraData = new UserExtraData();
			extraData.setDataType(type);
			extraData.setMoneyNum(1);
			// Both timestamps are the current time in seconds.
			extraData.setRoleCreateTime(System.currentTimeMillis() / 1000L); // 创建角色时间
			extraData.setRoleID(roleInfo.roleId); // 角色Id
			extraData.setRoleName(roleInfo.roleName); // 角色名
			extraData.setRoleLevel(roleLevel + ""); // 角色等级
			extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000L); // 升级时间
			int serverId = getAppInfo().shortName.equals("tqsg") ? Integer.parseInt(roleInfo.zoneId) > 1000 ? Integer.parseInt(roleInfo.zoneId) - 1000 : 1 : 1;
			extraData.setServerID(serverId);
			extraData.setServerName(roleInfo.zoneName);
			U8Platform.getInstance().submitExtraData(extraData);
		} catch (Exception e) {
			SLog.e("submitExtraData error dataType:" + type);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// U8SDK sees each event before the base class, and the lifecycle methods below keep the
		// same order.
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * This is not an override and it does not call super, so only U8SDK receives the result.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		U8SDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onRestart() {
		U8SDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		U8SDK.getInstance().onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		U8SDK.getInstance().onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		U8SDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		// Type 5 goes out with blank role fields and server 1 before U8SDK.onDestroy runs.
		UserExtraData extraData = new UserExtraData();
		extraData.setDataType(5);
		extraData.setMoneyNum(1);
		extraData.setRoleCreateTime(System.currentTimeMillis() / 1000L); // 创建角色时间
		extraData.setRoleID(""); // 角色Id
		extraData.setRoleName(""); // 角色名
		extraData.setRoleLevel(""); // 角色等级
		extraData.setRoleLevelUpTime(System.currentTimeMillis() / 1000L); // 升级时间
		extraData.setServerID(1);
		extraData.setServerName("");
		U8Platform.getInstance().submitExtraData(extraData);

		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void doExit() {
		super.doExit();

		// doGameExit is reported only when U8 calls onGameExit.
		U8Platform.getInstance().exitSDK(new U8ExitListener() {
			@Override
			public void onGameExit() {
				SPlatformWrapper.this.doGameExit();
			}
		});
	}
}
