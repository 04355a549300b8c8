/*
 * Callback for SAnalytics.sendData, called only when the parsed response reports success.
 */
package com.sy.core.analytics;

import com.sy.core.entity.SHttpEntityBase;

/**
 * @hide
 */
public interface SAnalyticsListener {
	void onSuccess(SHttpEntityBase httpEntity);
}
