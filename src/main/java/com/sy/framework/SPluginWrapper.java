/*
 * Gives a host Activity static entry points for its lifecycle callbacks. Each one fetches the
 * SPluginManager singleton and calls the method with the same name, which loops over all
 * registered plugins. These methods do not load plugins; loading happens in SYSDK's constructor
 * through loadAllPlugins. Until then the list is empty and every call does nothing.
 */
package com.sy.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sy.core.plugin.SPluginManager;

/**
 * 所有插件事件派发视图，配合SPluginManager使用
 * @see SPluginManager
 */
public final class SPluginWrapper {

	/**
	 * The three values go unchanged to every plugin in insertion order.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SPluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed() {
		SPluginManager.getInstance().onBackPressed();
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		SPluginManager.getInstance().onConfigurationChanged(newConfig);
	}
	
	public static void onDestroy() {
		SPluginManager.getInstance().onDestroy();
	}
	
	public static void onNewIntent(Intent intent) {
		SPluginManager.getInstance().onNewIntent(intent);
	}
	
	public static void onPause() {
		SPluginManager.getInstance().onPause();
	}
	
	public static void onRestart() {
		SPluginManager.getInstance().onRestart();
	}
	
	public static void onResume() {
		SPluginManager.getInstance().onResume();
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		SPluginManager.getInstance().onSaveInstanceState(outState);
	}
	
	public static void onStart() {
		SPluginManager.getInstance().onStart();
	}
	
	public static void onStop() {
		SPluginManager.getInstance().onStop();
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		SPluginManager.getInstance().onWindowFocusChanged(hasFocus);
	}
}
