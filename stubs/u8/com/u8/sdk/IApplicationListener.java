/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): the application hooks that
 * U8Application forwards to.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyCreate();

	void onProxyTerminate();

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration configuration);
}
