/*
 * Callback pair that SPayOrderHandler uses to report either the created order or an SError,
 * including server refusals and the payment-closed case.
 */
package com.sy.plugin.platform.request;

import com.sy.core.entity.SError;
import com.sy.plugin.platform.entity.SPayOrder;

public interface SCreatePayOrderListener {

	void onCreatePayOrderSuccess(SPayOrder payOrder);

	void onCreatePayOrderFailure(SError error);

}
