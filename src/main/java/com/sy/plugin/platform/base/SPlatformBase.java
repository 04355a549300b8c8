/*
 * Bridges a vendor SDK subclass to the host framework by reporting every outcome as an ACTION_
 * code plus an optional property map through SYSDKPlatform.callBack. init loads the asset config,
 * builds callbackURL, calls the subclass's initSDK and sends an init analytics event; the subclass
 * then reports through the final do* helpers. Login verification and pay-order creation run in
 * handler objects that call back into this class's listener methods. A verified login stores
 * loginVerify and user, setRoleInfo stores roleInfo, and doPay checks and fills payInfo before the
 * server order is created and passed to the subclass. These fields are shared session state, reset
 * by clearTempData.
 */
package com.sy.plugin.platform.base;

import android.app.Activity;

import com.sy.core.analytics.SAnalytics;
import com.sy.core.common.SDataCenter;
import com.sy.core.common.SLog;
import com.sy.core.common.SMap;
import com.sy.core.common.SUtils;
import com.sy.core.entity.SAppInfo;
import com.sy.core.entity.SAppUpdateInfo;
import com.sy.core.entity.SError;
import com.sy.core.helper.SFileHelper;
import com.sy.core.helper.SJSONObject;
import com.sy.core.plugin.SPluginPlatform;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.plugin.platform.entity.SErrorPlatform;
import com.sy.plugin.platform.entity.SLoginVerify;
import com.sy.plugin.platform.entity.SPayInfo;
import com.sy.plugin.platform.entity.SPayOrder;
import com.sy.plugin.platform.entity.SRoleInfo;
import com.sy.plugin.platform.entity.SUser;
import com.sy.plugin.platform.request.SCreatePayOrderListener;
import com.sy.plugin.platform.request.SLoginVerifyHandler;
import com.sy.plugin.platform.request.SLoginVerifyListener;
import com.sy.plugin.platform.request.SPayOrderHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses implement initSDK, doPay(SPayOrder) and doPlatformAntiAddiction. Most entry points
 * and all do* helpers are final, so the callback flow stays fixed.
 */
public abstract class SPlatformBase extends SPluginPlatform implements
		SLoginVerifyListener, SCreatePayOrderListener {

	/** 悬浮按钮位置-上左 */
	public static final int HOVER_BUTTON_TOP_LEFT = 1;
	/** 悬浮按钮位置-上右 */
	public static final int HOVER_BUTTON_TOP_RIGHT = 2;
	/** 悬浮按钮位置-中左 */
	public static final int HOVER_BUTTON_MID_LEFT = 3;
	/** 悬浮按钮位置-中右 */
	public static final int HOVER_BUTTON_MID_RIGHT = 4;
	/** 悬浮按钮位置-下左 */
	public static final int HOVER_BUTTON_BOTTOM_LEFT = 5;
	/** 悬浮按钮位置-下右 */
	public static final int HOVER_BUTTON_BOTTOM_RIGHT = 6;

	/* ************************************************************ */
	/* ****************************通知动作**************************** */
	/* ************************************************************ */

	/** 动作-初始化成功 */
	public static final int ACTION_INIT_SUCCESS = 1;
	/** 动作-初始化失败 */
	public static final int ACTION_INIT_FAILURE = 2;
	/** 动作-登录成功 */
	public static final int ACTION_LOGIN_SUCCESS = 3;
	/** 动作-登录失败 */
	public static final int ACTION_LOGIN_FAILURE = 4;
	/** 动作-切换账号登出成功 */
	public static final int ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS = 5;
	/** 动作-切换账号失败 */
	public static final int ACTION_ACCOUNTSWITCH_FAILURE = 6;
	/** 动作-支付成功 */
	public static final int ACTION_PAY_SUCCESS = 7;
	/** 动作-支付失败 */
	public static final int ACTION_PAY_FAILURE = 8;
	/** 动作-平台退出 */
	public static final int ACTION_EXIT_FROM_PLATFORM = 9;
	/** 动作-游戏内退出 */
	public static final int ACTION_EXIT_FROM_GAME = 10;
	/** 动作-微信查询成功 */
	public static final int ACTION_WECHAT_QUERY_SUCCESS = 11;
	/** 动作-更新 */
	public static final int ACTION_GAME_UPDATE = 12;
	/** 动作-防沉迷检测成功 */
	public static final int ACTION_ANTI_ADDICTION_QUERY_SUCCESS = 13;
	/** 动作-防沉迷检测失败 */
	public static final int ACTION_ANTI_ADDICTION_QUERY_FAILURE = 14;

	/* ************************************************************ */
	/* *****************************常量***************************** */
	/* ************************************************************ */

	protected final boolean isDebug;

	/** 防沉迷-不支持 */
	protected final int ANTI_ADDICTION_UNSUPPORTED = -1;
	/** 防沉迷-否 */
	protected final int ANTI_ADDICTION_NONE = 0;
	/** 防沉迷-是-未成年 */
	protected final int ANTI_ADDICTION_NONAGE = 1;
	/** 防沉迷-是-成年 */
	protected final int ANTI_ADDICTION_ADULT = 2;

	/**
	 * Event type labels that sendStatisticsData passes to SAnalytics.sendData.
	 */
	private static final String LABEL_INIT = "init";
	private static final String LABEL_ANTI_ADDICTION = "certification";
	private static final String LABEL_ROLE = "role";
	private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";
	private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";

	/* ************************************************************ */
	/* ****************************变量****************************** */
	/* ************************************************************ */

	protected boolean isInitSucceed;
	protected boolean isDidCallInitSDK;
	/**
	 * Read by doInitSDKSuccess: when set, a successful init runs doLogin at once, so a login
	 * requested before init finished is carried out.
	 */
	protected boolean isDidCallLogin;
	protected int hoverButtonLocation = HOVER_BUTTON_TOP_LEFT;

	/**
	 * Built in init from a fixed base, the app short name, "/pay/" and the platform key, in that
	 * order.
	 */
	protected String callbackURL;
	protected SJSONObject jsonSDKParams;
	protected SLoginVerify loginVerify;
	protected SUser user;
	protected SRoleInfo roleInfo;
	protected SPayInfo payInfo;

	/**
	 * Allows only one automatic login retry after a token-timeout verify failure. Only
	 * clearTempData sets it back to false.
	 */
	private boolean isLoginVerifyTokenTimeout;

	/* ************************************************************ */
	/* *****************************初始化*************************** */
	/* ************************************************************ */

	public SPlatformBase() {
		super();
		isDebug = SLog.isDebug;
	}

	/**
	 * Adds the current role and user identity to the given properties, so every analytics event
	 * carries roleid, psid, uid and the like when they are known. propertys is null for the init,
	 * level and name events.
	 */
	private void sendStatisticsData(String type, Map<String, String> propertys) {
		SMap<String, String> map = new SMap<String, String>(propertys);
		if (roleInfo != null) {
			map.put("roleid", roleInfo.roleId);
			map.put("rolename", roleInfo.roleName);
			map.put("psid", roleInfo.zoneId);
			map.put("psname", roleInfo.zoneName);
			map.put("rolelevel", "" + roleInfo.roleLevel);
		}
		if (user != null) {
			map.put("uid", user.userId);
			map.put("puid", user.platformUserId);
		}
		SAnalytics.sendData(getActivity(), type, map.getMap());
	}

	/**
	 * Called on account-switch logout and on release, so the next login starts with no stale user,
	 * role or pay data and the timeout retry is allowed again.
	 */
	protected void clearTempData() {
		loginVerify = null;
		user = null;
		roleInfo = null;
		payInfo = null;
		isLoginVerifyTokenTimeout = false;
	}

	/**
	 * Like the other failure helpers, sends null properties when error is null.
	 */
	protected final void doAccountSwitchFailure(SError error) {
		SYSDKPlatform.getInstance().callBack(ACTION_ACCOUNTSWITCH_FAILURE,
				error == null ? null : error.getPropertys());
	}

	protected final void doAccountSwitchSuccess() {
		// State is cleared before the callback, so a host handler that calls getUser already gets
		// null.
		clearTempData();
		SYSDKPlatform.getInstance().callBack(
				ACTION_ACCOUNTSWITCH_LOGOUT_SUCCESS, null);
	}

	protected final void doAntiAddictionQueryFailure(SError error) {
		SYSDKPlatform.getInstance().callBack(
				ACTION_ANTI_ADDICTION_QUERY_FAILURE,
				error == null ? null : error.getPropertys());
	}

	/**
	 * The analytics event is sent only when login verification enabled anti-addiction (status 1).
	 * The host callback is always sent, with result as a decimal string, for example
	 * ANTI_ADDICTION_ADULT gives "2".
	 */
	protected final void doAntiAddictionQuerySuccess(int result) {
		if (user != null && loginVerify != null
				&& loginVerify.antiAddictionEnabledStatus == 1) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", user.userId);
			map.put("is_adult", String.valueOf(result));
			sendStatisticsData(LABEL_ANTI_ADDICTION, map);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("result", String.valueOf(result));
		SYSDKPlatform.getInstance().callBack(
				ACTION_ANTI_ADDICTION_QUERY_SUCCESS, map);
	}

	protected final void doGameExit() {
		SYSDKPlatform.getInstance().callBack(ACTION_EXIT_FROM_GAME, null);
	}

	protected final void doInitSDKFailure(SError error) {
		isInitSucceed = false;
		SYSDKPlatform.getInstance().callBack(ACTION_INIT_FAILURE,
				error == null ? null : error.getPropertys());
	}

	protected final void doInitSDKSuccess() {
		// Set before the callback so host code reacting to init success already sees isInitSucceed
		// as true.
		isInitSucceed = true;
		SYSDKPlatform.getInstance().callBack(ACTION_INIT_SUCCESS, null);
		if (isDidCallLogin) {
			doLogin();
		}
	}

	protected final void doLoginFailure(SError error) {
		SYSDKPlatform.getInstance().callBack(ACTION_LOGIN_FAILURE,
				error == null ? null : error.getPropertys());
	}

	/**
	 * Creating the handler starts verification, and the result comes back to onLoginVerifySuccess
	 * or onLoginVerifyFailure.
	 */
	protected final void doLoginVerify(Map<String, String> params) {
		new SLoginVerifyHandler(getActivity(), params, this);
	}

	/**
	 * Receives the server-created order. It is reached only from onCreatePayOrderSuccess when the
	 * order does not use web pay.
	 */
	protected abstract void doPay(SPayOrder order);

	@Override
	public final void doPay(Map<String, String> params) {
		super.doPay(params);
		// payInfo is replaced before validation, so even a rejected request overwrites the
		// previous pay info.
		payInfo = new SPayInfo(params);
		// The checks do not stop at the first failure: each failing check overwrites errorMsg, so
		// only the last one is reported. For example, a missing role together with a zero price
		// reports the role message.
		String errorMsg = null;
		if (params == null) {
			errorMsg = "支付信息为空";
		}
		if (getUser() == null) {
			errorMsg = "未登录状态不能支付";
		}
		if (0f >= payInfo.productPrice) {
			errorMsg = "支付信息中productPrice必须大于0";
		}
		if (0 >= payInfo.productCount) {
			errorMsg = "支付信息中productCount必须大于0";
		}
		if (0 >= payInfo.coinRate) {
			errorMsg = "支付信息中coinRate必须大于0";
		}
		if (null == roleInfo) {
			errorMsg = "角色信息为空，未调用setRoleInfo?";
		}
		if (errorMsg != null) {
			doPayFailure(SErrorPlatform.getPayError(errorMsg));
		} else {
			// Default id is short name, type and total price joined by underscores. For example,
			// short name "demo", type 0, price 6.0 and count 1 give "demo_0_6.0".
			String productId = payInfo.productId;
			if (null == productId || productId.length() <= 0) {
				payInfo.productId = getAppInfo().shortName;
				payInfo.productId += "_";
				payInfo.productId += payInfo.productType;
				payInfo.productId += "_";
				payInfo.productId += (payInfo.productPrice * payInfo.productCount);
			}
			String productName = payInfo.productName;
			if (null == productName || productName.length() <= 0) {
				// Type 0 names the coins bought: price × count × coinRate followed by coinName, so
				// 6.0 × 1 × 10 gives "60.0" plus coinName. Types 1 to 5 use the total price plus a
				// card label and also overwrite coinName. Other types leave productName empty.
				switch (payInfo.productType) {
				case SPayInfo.PRODUCT_DEFAULT:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount * payInfo.coinRate + payInfo.coinName;
					break;

				case SPayInfo.PRODUCT_MONTH:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount + "元月卡";
					payInfo.coinName = "月卡";
					break;

				case SPayInfo.PRODUCT_WEEK:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount + "元周卡";
					payInfo.coinName = "周卡";
					break;

				case SPayInfo.PRODUCT_QUARTER:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount + "元季卡";
					payInfo.coinName = "季卡";
					break;

				case SPayInfo.PRODUCT_YEAR:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount + "元年卡";
					payInfo.coinName = "年卡";
					break;

				case SPayInfo.PRODUCT_TERMLESS:
					payInfo.productName = payInfo.productPrice
							* payInfo.productCount + "元终身卡";
					payInfo.coinName = "终身卡";
					break;

				default:
					break;
				}
			}
			// Must run after the name step, because the default description is "购买" followed by
			// the possibly just-generated productName.
			String productDesc = payInfo.productDesc;
			if (null == productDesc || productDesc.length() <= 0) {
				payInfo.productDesc = "购买";
				payInfo.productDesc += payInfo.productName;
			}
			// The server's answer arrives at onCreatePayOrderSuccess or onCreatePayOrderFailure.
			new SPayOrderHandler(getActivity(), getCreatePayOrderParams(), this);
		}
	}

	protected final void doPayFailure(SError error) {
		SYSDKPlatform.getInstance().callBack(ACTION_PAY_FAILURE,
				error == null ? null : error.getPropertys());
	}

	protected final void doPaySuccess() {
		SYSDKPlatform.getInstance().callBack(ACTION_PAY_SUCCESS, null);
	}

	protected abstract void doPlatformAntiAddiction();

	protected final void doPlatformExit() {
		SYSDKPlatform.getInstance().callBack(ACTION_EXIT_FROM_PLATFORM, null);
	}

	@Override
	public final void doAntiAddictionQuery() {
		// The subclass queries only when verification enabled anti-addiction. Otherwise, including
		// before any login, the host is told ANTI_ADDICTION_ADULT at once.
		if (loginVerify != null && loginVerify.antiAddictionEnabledStatus == 1) {
			doPlatformAntiAddiction();
		} else {
			doAntiAddictionQuerySuccess(ANTI_ADDICTION_ADULT);
		}
	}

	protected final SAppInfo getAppInfo() {
		return SDataCenter.getInstance().getAppInfo();
	}

	/**
	 * A zone id in payInfo takes precedence over the role's. Role keys are left out when there is
	 * no role. amount is price × count as a string, for example 6.0 × 2 gives "12.0".
	 */
	protected Map<String, String> getCreatePayOrderParams() {
		String zoneId;
		SMap<String, String> map = new SMap<String, String>();
		if (user != null) {
			map.put("uid", user.userId);
		}
		if (roleInfo != null) {
			zoneId = payInfo.zoneId;
			if (zoneId == null || zoneId.length() <= 0) {
				zoneId = roleInfo.zoneId;
			}
			map.put("roleid", roleInfo.roleId);
			map.put("rolename", roleInfo.roleName);
			map.put("level", "" + roleInfo.roleLevel);
			map.put("psid", zoneId);
			map.put("psname", roleInfo.zoneName);
		}
		if (payInfo != null) {
			map.put("amount",
					String.valueOf(payInfo.productPrice * payInfo.productCount));
			map.put("extinfo", payInfo.extendInfo);
		}
		return map.getMap();
	}

	@Override
	public final Map<String, String> getUser() {
		// Null before a verified login and after clearTempData, which is how doPay detects the
		// logged-out state.
		return user == null ? null : user.getPropertys();
	}

	@Override
	public void init(Activity activity) {
		// Config and callbackURL are set before initSDK so the subclass can use them during SDK
		// setup. The init event is sent last.
		super.init(activity);
		jsonSDKParams = new SJSONObject(
				SFileHelper.openAssetsTextFile(getActivity(),
						"ht_proxy_config.json"));
		callbackURL = "http://pay.example/";
		callbackURL += getAppInfo().shortName;
		callbackURL += "/pay/";
		callbackURL += getPlatformKey();
		if (SLog.isDebug) {
			SUtils.showToast(getActivity(), "现在正在使用调试模式");
		}
		initSDK();
		sendStatisticsData(LABEL_INIT, null);
	}

	protected abstract void initSDK();

	@Override
	public final void onActivateCanceled() {
		doEnterPlatform();
	}

	@Override
	public void onCreatePayOrderFailure(SError error) {
		doPayFailure(error);
	}

	@Override
	public final void onCreatePayOrderSuccess(SPayOrder order) {
		// With web pay, the server-given page is opened in place of the SDK payment, and this
		// class sends no pay result callback.
		if (order.isUseWebPay) {
			SUtils.openURL(getActivity(), order.webPayURL);
		} else {
			doPay(order);
		}
	}

	@Override
	public void onGameUpdate(SAppUpdateInfo appUpdateInfo) {
		SYSDKPlatform.getInstance().callBack(ACTION_GAME_UPDATE,
				appUpdateInfo == null ? null : appUpdateInfo.getPropertys());
	}

	@Override
	public final void onLoginVerifyFailure(SError error) {
		// A second timeout in the same session only shows a toast and sends the host no failure
		// callback. Because the flag is reset only by clearTempData, any later timeout in that
		// session gets no retry. Every other code is forwarded as a login failure.
		switch (error.code) {
		case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
			// token timeout: retry the login once, then ask for a restart
			if (isLoginVerifyTokenTimeout) {
				SUtils.showToast(getActivity(), "登录验证token超时，请尝试重启游戏");
				break;
			}
			doLogin();
			isLoginVerifyTokenTimeout = true;
			break;

		default:
			SYSDKPlatform.getInstance().callBack(ACTION_LOGIN_FAILURE,
					error == null ? null : error.getPropertys());
			break;
		}
	}

	@Override
	public void onLoginVerifySuccess(SLoginVerify loginVerify) {
		// The stored result drives doAntiAddictionQuery and the anti-addiction analytics. user
		// feeds getUser, doPay's login check and every event.
		this.loginVerify = loginVerify;
		this.user = loginVerify.user;
		SYSDKPlatform.getInstance().callBack(ACTION_LOGIN_SUCCESS,
				this.user.getPropertys());
	}

	@Override
	public void onRoleLevelUpgrade(int level) {
		super.onRoleLevelUpgrade(level);
		// The level is updated before the event so the event carries the new value. Without role
		// info the event is still sent, with only the user fields.
		if (roleInfo != null) {
			roleInfo.roleLevel = level;
		}
		sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
	}

	@Override
	public void onRoleNameUpdate(String name) {
		super.onRoleNameUpdate(name);
		if (roleInfo != null) {
			roleInfo.roleName = name;
		}
		sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
	}

	@Override
	protected void release() {
		super.release();
		jsonSDKParams = null;
		// Also clears session state, so nothing from the old session survives a release.
		clearTempData();
	}

	@Override
	public final void setHoverButtonLocation(int location) {
		super.setHoverButtonLocation(location);
		this.hoverButtonLocation = location;
	}

	@Override
	public void setRoleInfo(Map<String, String> params) {
		super.setRoleInfo(params);
		// roleInfo is replaced before validation, and as in doPay the last failing check wins. In
		// debug mode the message is thrown. Otherwise a toast is shown and execution continues, so
		// the invalid role is kept and the role event is still sent.
		roleInfo = new SRoleInfo(params);
		String errorMsg = null;
		if (params == null || roleInfo == null) {
			errorMsg = "角色信息为空";
		}
		if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
			errorMsg = "角色信息->角色ID为空";
		}
		if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
			errorMsg = "角色信息->角色名为空";
		}
		if (0 >= roleInfo.roleLevel) {
			errorMsg = "角色信息->角色等级小于或等于0";
		}
		if (0 > roleInfo.roleVipLevel) {
			errorMsg = "角色信息->角色VIP等级小于0";
		}
		if (roleInfo.zoneId == null || roleInfo.zoneId.length() <= 0) {
			errorMsg = "角色信息->区服ID为空";
		}
		if (roleInfo.zoneName == null || roleInfo.zoneName.length() <= 0) {
			errorMsg = "角色信息->区服名为空";
		}
		if (0f > roleInfo.balance) {
			errorMsg = "角色信息->用户游戏币余额不能小于0";
		}
		if (null == params.get("isNewRole")) {
			errorMsg = "角色信息->是否新角色为空";
		} else {
			// isNewRole must parse as 0 or 1. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException whatever the debug setting.
			int isNewRole = Integer.parseInt(params.get("isNewRole"));
			if (0 != isNewRole && 1 != isNewRole) {
				errorMsg = "角色信息->是否新角色只能传0或1";
			}
		}
		if (errorMsg != null) {
			// SYSDK.setDebug can only run after this plugin is built, so the flag is read now.
			if (SLog.isDebug) {
				throw new RuntimeException(errorMsg);
			}
			SUtils.showToast(getActivity(), errorMsg);
		}
		Map<String, String> map = new HashMap<String, String>();
		if (roleInfo != null) {
			map.put("level", String.valueOf(roleInfo.roleLevel));
			// The role event reports the level and whether the role is new as "1" or "0".
			map.put("isnew", roleInfo.isNewRole ? "1" : "0");
		}
		sendStatisticsData(LABEL_ROLE, map);
	}
}
