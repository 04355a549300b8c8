/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): the Application base class, which
 * hands Android's application events to the app when it is an IApplicationListener.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class U8Application extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (this instanceof IApplicationListener) {
			((IApplicationListener) this).onProxyAttachBaseContext(base);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (this instanceof IApplicationListener) {
			((IApplicationListener) this).onProxyCreate();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if (this instanceof IApplicationListener) {
			((IApplicationListener) this).onProxyTerminate();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this instanceof IApplicationListener) {
			((IApplicationListener) this).onProxyConfigurationChanged(newConfig);
		}
	}
}
