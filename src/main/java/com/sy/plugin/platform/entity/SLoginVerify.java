/*
 * Parses the JSON reply of the login verification request into public fields. The superclass
 * constructor reads the raw string first; this constructor then fills the user, the optional sdk
 * and activate blocks from the data object, and update details when the code is the new-version
 * code. SLoginVerifyHandler reads these fields to choose between reporting success, asking for an
 * activation code and showing an update dialog.
 */
package com.sy.plugin.platform.entity;

import com.sy.core.entity.SAppUpdateInfo;
import com.sy.core.entity.SHttpEntityBase;
import com.sy.core.helper.SJSONObject;

public final class SLoginVerify extends SHttpEntityBase {
	/**
	 * Server result codes compared against the code field set by the superclass; 30002 still
	 * carries a usable login payload.
	 */
	public static final int LOGIN_TOKEN_TIME_OUT = 30000;
	public static final int LOGIN_LIMIT = 30001;
	public static final int LOGIN_NEW_VERSION = 30002;

	/**
	 * Values of openType that decide whether a self-update opens its URL externally or downloads
	 * the package inside the app.
	 */
	public static final int OPEN_TYPE_BROWSER = 0;
	public static final int OPEN_TYPE_IN_APP = 1;

	public String title;
	public SUser user;
	public SLoginActivate activate;

	public int antiAddictionEnabledStatus;
	public SJSONObject jsonSDK;

	public boolean isUpdateBySelf;
	public int openType;
	public SAppUpdateInfo appUpdateInfo;

	public SLoginVerify(String jsonString) {
		super(jsonString);

		title = jsonResponse.getString("title", "");
		// A new-version reply is parsed like a success so the user data is kept, which lets the
		// handler complete the login if an optional update is declined.
		if (code == CODE_SUCCESS || LOGIN_NEW_VERSION == code) {
			if (jsonData != null && jsonData.isValid()) {

				antiAddictionEnabledStatus = jsonData.getInt("anti_addiction");

				SUser user = new SUser();
				user.userId = jsonData.getString("uid");
				user.platformUserId = jsonData.getString("puid");
				user.platformId = jsonData.getInt("pfid");
				user.token = jsonData.getString("token");
				user.appId = jsonData.getInt("appid", 0);
				// custom arrives as a string and is parsed again into its own JSON object.
				user.extend = new SJSONObject(jsonData.getString("custom"));
				this.user = user;

				if (jsonData.has("sdk")) {
					jsonSDK = new SJSONObject(jsonData.getJSONObject("sdk"));
				}

				if (jsonData.has("activate")) {
					SJSONObject jsonActivate = new SJSONObject(jsonData.getJSONObject("activate"));
					SLoginActivate activate = new SLoginActivate();
					activate.status = jsonActivate.getInt("status");
					activate.title = jsonActivate.getString("title");
					activate.message = jsonActivate.getString("message");
					activate.confirmTitle = jsonActivate.getString("ok_btn_text");
					activate.cancelTitle = jsonActivate.getString("cancel_btn_text");
					activate.url = jsonActivate.getString("url");
					this.activate = activate;
				}
			}

			// Update fields come from the top-level response, not from the data object; the update
			// text is the message with each "|" turned into a line break, so "Fixes|Speed" becomes
			// two lines.
			if (LOGIN_NEW_VERSION == code) {
				isUpdateBySelf = jsonResponse.getInt("is_update_by_self") == 1;
				openType = jsonResponse.getInt("open_type");

				SAppUpdateInfo appUpdateInfo = new SAppUpdateInfo();
				appUpdateInfo.versionCode = jsonResponse.getInt("vcode");
				appUpdateInfo.versionName = jsonResponse.getString("vname");
				appUpdateInfo.content = message.replace("|", "\n");
				appUpdateInfo.url = jsonResponse.getString("updateurl");
				appUpdateInfo.isForce = jsonResponse.getInt("isforce") == 1;
				this.appUpdateInfo = appUpdateInfo;
			}
		}
	}

	/**
	 * Inner, non-static class, so each instance belongs to an SLoginVerify; status equal to
	 * STATUS_ENABLED (1) makes the handler ask for an activation code.
	 */
	public final class SLoginActivate {
		/**
		 * These are instance fields rather than static constants, so they are read through an
		 * instance, as the handler does with activate.STATUS_ENABLED.
		 */
		public final int STATUS_DISABLED = 0;
		public final int STATUS_ENABLED = 1;

		public int status;
		public String title;
		public String message;
		public String confirmTitle;
		public String cancelTitle;
		public String url;
	}

}
