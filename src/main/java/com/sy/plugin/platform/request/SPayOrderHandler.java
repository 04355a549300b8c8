/*
 * Creates a payment order on the server and reports the result through SCreatePayOrderListener.
 * The constructor shows a progress dialog and immediately posts the caller's parameters to
 * "order". A network failure shows a toast and is reported straight away, and a successful parse
 * is passed on. A server refusal first shows a blocking dialog, and its button sends the failure
 * to the listener.
 */
package com.sy.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sy.core.common.SLog;
import com.sy.core.common.SProgressDialogHandler;
import com.sy.core.common.SUtils;
import com.sy.core.entity.SError;
import com.sy.core.network.SHttpUtils;
import com.sy.core.network.SRequest;
import com.sy.core.network.SRequestListenner;
import com.sy.plugin.platform.entity.SPayOrder;

import java.util.Map;

public final class SPayOrderHandler extends SProgressDialogHandler {
	private SCreatePayOrderListener listener;

	/**
	 * Creating the handler starts the request, and there is no separate call to run it.
	 */
	public SPayOrderHandler(Context context, Map<String, String> params, final SCreatePayOrderListener listener) {
		super(context);
		this.listener = listener;

		showProgressDialog("订单号创建中···");
		SHttpUtils.requestWithPath(getContext(), SRequest.POST, "order", params, new SRequestListenner() {

			@Override
			public void onFailure(int code, String message) {
				dismissProgressDialog();
				SUtils.showToast(getContext(), message);
				listener.onCreatePayOrderFailure(new SError(code, message));
			}

			@Override
			public void onSuccess(String content) {
				dismissProgressDialog();
				SPayOrder order = new SPayOrder(content);
				if (order.success) {
					listener.onCreatePayOrderSuccess(order);
				} else {
					doCreatePayOrderFailure(order);
				}
			}

		});
	}

	/**
	 * The button label becomes "继续游戏" for the payment-closed code 30010 and stays "确定" for other
	 * codes. On click, the closed case reports 30010 with the server message, or a default text
	 * when the message is null, while other codes pass their code and message through unchanged.
	 */
	private void doCreatePayOrderFailure(final SPayOrder order) {
		String confirmTitle = "确定";
		if (SPayOrder.PAY_CLOSED == order.code) {
			SLog.e("充值关闭");
			confirmTitle = "继续游戏";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(order.title);
		builder.setMessage(order.message);
		// Not cancelable, so the failure is reported from the button click.
		builder.setCancelable(false);
		builder.setPositiveButton(confirmTitle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (SPayOrder.PAY_CLOSED == order.code) {
					listener.onCreatePayOrderFailure(new SError(SPayOrder.PAY_CLOSED, order.message != null ? order.message : "充值关闭"));
				} else {
					listener.onCreatePayOrderFailure(new SError(order.code, order.message));
				}
			}
		});
		builder.show();
	}

}
