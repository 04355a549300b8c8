/*
 * Outcomes reported by SLoginVerifyHandler: success with the parsed reply, failure as an SError, a
 * cancelled activation prompt, or an update that the game must handle because the server did not
 * ask the plugin to update itself.
 */
package com.sy.plugin.platform.request;

import com.sy.core.entity.SAppUpdateInfo;
import com.sy.core.entity.SError;
import com.sy.plugin.platform.entity.SLoginVerify;

public interface SLoginVerifyListener {

	void onLoginVerifySuccess(SLoginVerify loginVerify);

	void onLoginVerifyFailure(SError error);

	void onActivateCanceled();

	void onGameUpdate(SAppUpdateInfo updateInfo);

}
