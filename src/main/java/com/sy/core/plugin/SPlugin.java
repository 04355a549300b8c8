/*
 * Provides a base for plugins that receive the host Activity's lifecycle events. init stores the
 * Activity that getActivity later returns. Every default callback only logs the runtime class name
 * plus the event, so a subclass overrides just the hooks it needs. SPluginManager calls these
 * hooks on each registered plugin in the order the plugins were added.
 */
package com.sy.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sy.core.common.SLog;

/**
 * 插件基类，用于外部实现插件加载
 */
public class SPlugin {
	/**
	 * Set only by init, so getActivity returns null until init has run.
	 */
	private Activity activity;
	
	/**
	 * 获取activity
	 * @return 初始化时传入的Activity
	 */
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * 初始化Activity上下文
	 * @param activity Activity
	 */
	public void init(Activity activity) {
		this.activity = activity;
		// getClass() gives the runtime subclass, so the log names the concrete plugin and not
		// SPlugin.
		SLog.d(getClass().getName() + "->init");
	}
	
	/**
	 * The hooks are protected: SPluginManager can call them because it is in the same package,
	 * while other code has to subclass to change them.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SLog.d(getClass().getName() + "->onActivityResult");
	}
	
	protected void onBackPressed() {
		SLog.d(getClass().getName() + "->onBackPressed");
	}
	
	protected void onConfigurationChanged(Configuration newConfig) {
		SLog.d(getClass().getName() + "->onConfigurationChanged");
	}
	
	protected void onDestroy() {
		SLog.d(getClass().getName() + "->onDestroy");
	}
	
	protected void onNewIntent(Intent intent) {
		SLog.d(getClass().getName() + "->onNewIntent");
	}
	
	protected void onPause() {
		SLog.d(getClass().getName() + "->onPause");
	}
	
	protected void onRestart() {
		SLog.d(getClass().getName() + "->onRestart");
	}
	
	protected void onResume() {
		SLog.d(getClass().getName() + "->onResume");
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		SLog.d(getClass().getName() + "->onSaveInstanceState");
	}
	
	protected void onStart() {
		SLog.d(getClass().getName() + "->onStart");
	}
	
	protected void onStop() {
		SLog.d(getClass().getName() + "->onStop");
	}
	
	protected void onWindowFocusChanged(boolean hasFocus) {
		SLog.d(getClass().getName() + "->onWindowFocusChanged");
	}
	
	/**
	 * SPluginManager.release calls this separately from onDestroy; by default it only logs.
	 */
	protected void release() {
		SLog.d(getClass().getName() + "->release");
	}
}
