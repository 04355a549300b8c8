/*
 * Downloads a new APK of the game to a local path, then asks Android to install it.
 */
package com.sy.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.sy.core.common.SLog;
import com.sy.core.common.SUtils;
import com.sy.core.entity.SAppUpdateInfo;

import org.apache.http.Header;

import java.io.File;

/**
 * APK更新助手
 */
public final class SAPKUpdateHelper {
	/**
	 * 下载新包到path，完成后打开安装
	 */
	public static void downloadAPK(final Context context, String path, SAppUpdateInfo appUpdateInfo) {
		// FileAsyncHttpResponseHandler writes the response body into the file at path. Only then
		// does onSuccess get that file.
		SLog.i("下载新包:" + appUpdateInfo.url + " -> " + path);
		new AsyncHttpClient().get(appUpdateInfo.url, new FileAsyncHttpResponseHandler(new File(path)) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// A failed download only shows a toast. Nothing is retried and no installer is
				// started.
				SUtils.showToast(context, "新版本下载失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The saved file is handed to the system installer under the APK MIME type.
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				// LoginTest expects this intent to carry the downloaded file's path.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
