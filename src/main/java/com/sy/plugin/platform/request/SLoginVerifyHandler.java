/*
 * Runs the login verification exchange with the server and drives the dialogs that follow,
 * reporting outcomes through SLoginVerifyListener. The constructor adds the phone number to the
 * caller's parameters and posts them to "login". The reply is parsed into SLoginVerify and kept in
 * a field, because the activation and update dialogs read it later. A network failure offers one
 * retry, an enabled activation block opens a prompt that posts the code to "activate", and other
 * server codes get a dialog whose button decides what happens; the self-update paths open a URL or
 * start a download without calling the listener.
 */
package com.sy.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sy.core.common.SDataCenter;
import com.sy.core.common.SLog;
import com.sy.core.common.SProgressDialogHandler;
import com.sy.core.common.SUtils;
import com.sy.core.entity.SError;
import com.sy.core.entity.SHttpEntityBase;
import com.sy.core.helper.SAPKUpdateHelper;
import com.sy.core.helper.SDevicesHelper;
import com.sy.core.network.SHttpUtils;
import com.sy.core.network.SRequest;
import com.sy.core.network.SRequestListenner;
import com.sy.plugin.platform.entity.SLoginVerify;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class SLoginVerifyHandler extends SProgressDialogHandler {
	/**
	 * Code passed to showDialog on a network failure so that the dialog offers a retry button.
	 */
	private final static int ERR_CODE_TIMEOUT = -1;

	/**
	 * The caller's own map, changed in place by the constructor and sent again as it is on retry.
	 */
	private Map<String, String> params;
	private SLoginVerifyListener loginVerifyListener;
	/**
	 * Set on each successful reply and read later by the activation request and the update dialog,
	 * so those paths rely on onSuccess having stored it first.
	 */
	private SLoginVerify loginVerify;
	/**
	 * Created once and reused across activation prompts, so the typed code survives when the
	 * prompt is shown again.
	 */
	private EditText _activateCodeEditText;

	/**
	 * Becomes true once the user picks retry; after that, a further network failure goes straight
	 * to the listener instead of offering another retry.
	 */
	private boolean isRetried;

	public SLoginVerifyHandler(Context context, Map<String, String> params, SLoginVerifyListener loginVerifyListener) {
		super(context);
		this.params = params;
		this.loginVerifyListener = loginVerifyListener;

		SDevicesHelper devicesHelper = new SDevicesHelper(getContext());
		// Writes into the caller's map, so the "pn" entry is still there for the caller
		// afterwards.
		this.params.put("pn", devicesHelper.getPhoneNumber());

		// The request starts from the constructor, so creating the handler is enough to begin
		// verification.
		asyncExecute();
	}

	private void asyncExecute() {
		showProgressDialog("登录验证中···");
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "login", params, new SRequestListenner() {

			@Override
			public void onFailure(int code, String message) {
				dismissProgressDialog();
				// The first failure offers the retry dialog; a failure after a retry is reported
				// with the request's own code and message.
				if (!isRetried) {
					showDialog(ERR_CODE_TIMEOUT, "登录验证失败", message);
				} else {
					loginVerifyListener.onLoginVerifyFailure(new SError(code, message));
				}
			}

			@Override
			public void onSuccess(String content) {
				dismissProgressDialog();
				loginVerify = new SLoginVerify(content);
				if (loginVerify.success) {
					SLoginVerify.SLoginActivate activate = loginVerify.activate;
					// An activation block with status 0, or no block at all, is treated as a plain
					// success.
					if (activate != null && activate.STATUS_ENABLED == activate.status) {
						showActivate(activate);
					} else {
						loginVerifyListener.onLoginVerifySuccess(loginVerify);
					}
				} else {
					// A token timeout is reported straight away; any other code goes to
					// showDialog, which picks the button text and click action by code.
					switch (loginVerify.code) {
					case SLoginVerify.LOGIN_TOKEN_TIME_OUT:
						SLog.e("登录token超时");
						loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_TOKEN_TIME_OUT, "登录token超时"));
						break;
					default:
						showDialog(loginVerify.code, loginVerify.title, loginVerify.message);
					}
				}
			}

		});
	}

	/**
	 * Sends the typed code along with the platform user id from the stored verification. On
	 * success it completes the login with the stored result; on any failure it shows a toast and
	 * opens the prompt again, so the loop ends only on success or cancel.
	 */
	private void requestActivate(String code) {
		showProgressDialog("验证中···");
		Map<String, String> params = new HashMap<String, String>();
		params.put("cardno", code);
		// user is non-null here because the activate block is parsed only together with the user
		// data.
		params.put("puid", loginVerify.user.platformUserId);
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "activate", params, new SRequestListenner() {

			@Override
			public void onFailure(int code, String message) {
				dismissProgressDialog();
				SUtils.showToast(getContext(), message);
				showActivate(loginVerify.activate);
			}

			@Override
			public void onSuccess(String content) {
				dismissProgressDialog();
				// The activation reply is checked only for success and its message, so the base
				// entity parser is enough.
				SHttpEntityBase entityBase = new SHttpEntityBase(content);
				if (entityBase.success) {
					loginVerifyListener.onLoginVerifySuccess(loginVerify);
				} else {
					SUtils.showToast(getContext(), entityBase.message);
					showActivate(loginVerify.activate);
				}
			}

		});
	}

	private void showActivate(final SLoginVerify.SLoginActivate activate) {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					String code = _activateCodeEditText.getText().toString();
					// An empty code shows a toast and rebuilds the prompt without sending a
					// request, since pressing the button has already closed the dialog.
					if (code != null && code.length() > 0) {
						dialog.dismiss();
						requestActivate(code);
					} else {
						SUtils.showToast(getContext(), "激活码输入不能为空");
						showActivate(activate);
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					// Cancel opens the activation URL when one is given, then tells the listener
					// the activation was cancelled.
					if (activate.url != null) {
						SUtils.openURL(getContext(), activate.url);
					}
					loginVerifyListener.onActivateCanceled();
					break;
				}
			}
		};
		// An Android view can have only one parent, so the reused EditText must be detached from
		// the previous dialog's layout; otherwise setView would fail when the new dialog attaches
		// it.
		if (_activateCodeEditText == null) {
			_activateCodeEditText = new EditText(getContext());
			_activateCodeEditText.setMaxLines(1);
		} else if (_activateCodeEditText.getParent() != null) {
			// 再次显示时先从上一个对话框中移除
			((ViewGroup) _activateCodeEditText.getParent()).removeView(_activateCodeEditText);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(activate.title);
		builder.setMessage(activate.message);
		builder.setView(_activateCodeEditText);
		// Not cancelable, so the dialog can only be left through its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(activate.confirmTitle != null ? activate.confirmTitle : "确定", onClickListener);
		builder.setNegativeButton(activate.cancelTitle != null ? activate.cancelTitle : "取消", onClickListener);
		builder.show();
	}

	/**
	 * Builds a blocking dialog whose button text and click action depend on the code. -1 retries
	 * the login request, 30001 reports a limit failure, 30002 handles an update, and any other
	 * code reports a failure with its code and message. For example, code 30001 shows "我知道了", and
	 * clicking it sends SError(30001, message).
	 */
	private void showDialog(final int code, String title, final String message) {
		String confirmTitle = "确定";
		switch (code) {
		case ERR_CODE_TIMEOUT:
			confirmTitle = "重试";
			break;
		case SLoginVerify.LOGIN_LIMIT:
			SLog.e("登录限制");
			confirmTitle = "我知道了";
			break;
		case SLoginVerify.LOGIN_NEW_VERSION:
			SLog.i("有新版本");
			confirmTitle = "立即更新";
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(confirmTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (code) {
				case ERR_CODE_TIMEOUT:
					isRetried = true;
					asyncExecute();
					break;
				case SLoginVerify.LOGIN_LIMIT:
					loginVerifyListener.onLoginVerifyFailure(new SError(SLoginVerify.LOGIN_LIMIT, message));
					break;
				case SLoginVerify.LOGIN_NEW_VERSION:
					// A self-update either opens appUpdateInfo.url in a browser or downloads the
					// package, with no listener call afterwards; otherwise the game is told
					// through onGameUpdate.
					if (loginVerify.isUpdateBySelf) {
						if (loginVerify.openType == SLoginVerify.OPEN_TYPE_BROWSER) {
							SUtils.openURL(getContext(), loginVerify.appUpdateInfo.url);
						} else if (SLoginVerify.OPEN_TYPE_IN_APP == loginVerify.openType) {
							// The SDownload folder on external storage is created when absent, and
							// the file name joins the app's short name with "_update.apk"; a short
							// name of demo gives SDownload/demo_update.apk.
							String path = Environment.getExternalStorageDirectory() + "/SDownload/";
							File file = new File(path);
							if (!file.exists()) {
								file.mkdir();
							}
							// 最终下载的新包的名字
							path += SDataCenter.getInstance().getAppInfo().shortName + "_update.apk";
							SAPKUpdateHelper.downloadAPK(getContext(), path, loginVerify.appUpdateInfo);
						}
					} else {
						loginVerifyListener.onGameUpdate(loginVerify.appUpdateInfo);
					}
					break;
				default:
					loginVerifyListener.onLoginVerifyFailure(new SError(code, message));
					break;
				}
			}
		});
		// Only a non-forced update gets a cancel button, which completes the login with the stored
		// result; for a forced update, updating is the only button.
		if (SLoginVerify.LOGIN_NEW_VERSION == code && !loginVerify.appUpdateInfo.isForce) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
					SLog.i("取消更新");
					loginVerifyListener.onLoginVerifySuccess(loginVerify);
				}
			});
		}
		builder.show();
	}

}
