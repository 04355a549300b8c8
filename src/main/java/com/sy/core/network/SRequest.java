/*
 * Holds one HTTP call (method, URL, string parameters and listener) and runs it with loopj's
 * AsyncHttpClient. The library's success and failure callbacks are mapped onto the two methods of
 * SRequestListenner. asyncExecute must run before cancel can do anything, because it stores the
 * RequestHandle that cancel uses. cancelAndClearListenner stops the call and also drops the
 * listener, so no later callback reaches it.
 */
package com.sy.core.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class SRequest {

	public AsyncHttpClient client;

	public int method;
	/**
	 * asyncExecute dispatches only these two values; any other method sends nothing and leaves
	 * handle null.
	 */
	public static final int GET = 1;
	public static final int POST = 2;

	public String url;
	public Map<String, String> params;
	public SRequestListenner listenner;
	public RequestHandle handle;

	public SRequest(){
		super();
	}

	public SRequest(final int method, final String url, Map<String, String> params, final SRequestListenner listenner){
		this.method = method;
		this.url = url;
		this.params = params;
		this.listenner = listenner;
	}

	public void asyncExecute(){
		if(client == null){
			client = new AsyncHttpClient();
		}
		final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// listenner is read when the callback fires, so setting it to null through
				// cancelAndClearListenner after the start suppresses the notification.
				if(listenner != null){
					// Only the error's localized message reaches the listener; the response body
					// and headers are discarded.
					listenner.onFailure(statusCode, error.getLocalizedMessage());
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(listenner != null){
					// The body is decoded with the platform's default charset.
					listenner.onSuccess(new String(responseBody));
				}
			}
			
		};
		
		final RequestParams requestParams = new RequestParams(params);
		switch (method) {
		case GET:
			handle = client.get(url, requestParams, handler);
			break;
		case POST:
			handle = client.post(url, requestParams, handler);
			break;
		}
	}

	/**
	 * Returns true only for a started, unfinished request whose cancel succeeded. It returns false
	 * if the request was never started, has already finished, or the handle reports failure.
	 */
	public boolean cancel(){
		boolean result = false;
		if(handle != null && !handle.isFinished()){
			// 主线程上RequestHandle在另一线程中取消，isCancelled此时还不可信
			result = handle.cancel(true);
		}
		return result;
	}
	/**
	 * <br>功能说明：取消网络链接并清除监听事件
	 * <br>使用说明：SRequest中的引用和内部类SRequest中的引用同时为空
	 */
	public void cancelAndClearListenner() {
		cancel();
		listenner = null;
	}
}
