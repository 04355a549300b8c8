/*
 * Replaces the process-wide uncaught exception handler with a singleton that shows a toast with
 * the exception message, then releases the plugin manager and kills the process. init must run
 * before any crash, because it records the previous default handler and installs this one.
 */
package com.sy.core.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sy.core.common.SUtils;
import com.sy.core.plugin.SPluginManager;

/**
 * 未捕获异常处理，抛出提示给用户
 */
public class SCrashHandler implements Thread.UncaughtExceptionHandler {
	
	// 唯一实例
	private static SCrashHandler instance;
	
	// 系统默认异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	private Context context;
	
	public static SCrashHandler getInstance() {
		if (instance == null) {
			instance = new SCrashHandler();
		}
		
		return instance;
	}
	
	// 初始化
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every non-null throwable is handled here; only a null one goes to the previous handler.
		if (ex != null) {
			handleException(ex);
		} else {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private void handleException(final Throwable ex) {
		new Thread(new Runnable() {
			public void run() {
				// The crashed thread may have no Looper, so a fresh thread prepares one before
				// showing the Toast and runs the loop while the Toast shows; quitting the loop
				// then lets exitApp run.
				Looper.prepare();
				SUtils.showToast(context, "程序发生异常，即将关闭!" + ex.getMessage());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Looper.myLooper().quit();
					}
				}, 2000);
				Looper.loop();
				exitApp();
			}
		}).start();
	}
	
	private void exitApp() {
		SPluginManager.getInstance().release();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
	
}
