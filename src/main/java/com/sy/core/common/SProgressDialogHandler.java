/*
 * Manages one reusable modal ProgressDialog bound to the given Context; subclasses show it with a
 * message and dismiss it when their work ends.
 */
package com.sy.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ProgressDialog助手
 */
public class SProgressDialogHandler {
	/** 进度对话框 */
	private ProgressDialog progressDialog;
	/** Context */
	private Context context;

	/**
	 * 初始化
	 * @param context
	 */
	public SProgressDialogHandler(Context context) {
		this.context = context;
	}
	/**
	 * 显示进度对话框
	 */
	protected void showProgressDialog(String msg) {
		// Hides any dialog already showing, so a second call replaces the message instead of
		// stacking dialogs; the same ProgressDialog instance is reused.
		dismissProgressDialog();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(msg);
		// Together these flags stop the user from dismissing the dialog, so dismissProgressDialog
		// must be called to close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	/**
	 * 隐藏进度对话框
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	public Context getContext() {
		return context;
	}
	
}
