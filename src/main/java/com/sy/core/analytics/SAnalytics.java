/*
 * Sends analytics data to a server path through SHttpUtils and reports the outcome only through
 * SLog, so nothing appears in the log unless SLog.isDebug is set. A request counts as delivered
 * only when the body parses and its errno is 0. Only then is the optional listener called with the
 * parsed SHttpEntityBase.
 */
package com.sy.core.analytics;

import android.content.Context;

import com.sy.core.common.SLog;
import com.sy.core.entity.SHttpEntityBase;
import com.sy.core.network.SHttpUtils;
import com.sy.core.network.SRequest;
import com.sy.core.network.SRequestListenner;

import java.util.Map;

/**
 * Analytics统计
 * @hide
 */
public final class SAnalytics {
	
	/**
	 * Fire-and-forget form: it passes a null listener, so the result is only logged.
	 */
	public static void sendData(Context context, final String path, Map<String, String> params) {
		sendData(context, path, params, null);
	}
	
	public static void sendData(Context context, final String path, Map<String, String> params, final SAnalyticsListener listener) {
		SHttpUtils.requestWithPath(context, SRequest.POST, path, params, new SRequestListenner() {
			@Override
			public void onFailure(int statusCode, String error) {
				SLog.e("Analytics " + path + " 提交失败，error is " + error);
			}

			@Override
			public void onSuccess(String content) {
				SHttpEntityBase httpEntity = new SHttpEntityBase(content);
				// A transport success can still be a server failure, and an unparseable body
				// leaves success false with message "Parse error".
				if (httpEntity.success) {
					SLog.i("Analytics " + path + " 提交成功");
					if (listener != null) listener.onSuccess(httpEntity);
				} else {
					SLog.e("Analytics " + path + " 提交失败，error is " + httpEntity.message);
				}
			}
		});
	}
	
}
