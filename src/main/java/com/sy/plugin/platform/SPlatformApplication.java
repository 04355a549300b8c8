/*
 * Hosts the U8 application lifecycle: onCreate only defers to U8Application, and every onProxy
 * callback of IApplicationListener is left empty, so proxy events add no work here.
 */
package com.sy.plugin.platform;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.IApplicationListener;
import com.u8.sdk.U8Application;

public class SPlatformApplication extends U8Application implements IApplicationListener
{
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyCreate() {

	}

	@Override
	public void onProxyTerminate() {

	}

	@Override
	public void onProxyAttachBaseContext(Context context) {

	}

	@Override
	public void onProxyConfigurationChanged(Configuration configuration) {

	}
}
