/*
 * Keeps one shared list of SPlugin instances, builds them by reflection from class names or Class
 * objects, and passes each Activity lifecycle event to every plugin in insertion order. Plugins
 * are matched by fully qualified class name, so at most one instance per class is kept. The
 * expected order is loadAllPlugins or add, then init with the host Activity, then lifecycle
 * forwarding, then release and finally unLoadAllPlugins. getPlatformPlugin picks the first entry
 * that is an SPluginPlatform.
 */
package com.sy.core.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理中心，用于加载插件、维护插件状态
 */
public final class SPluginManager {
	/**
	 * 平台聚合插件类名
	 */
	public static final String CLASS_NAME_PLATFORM = "com.sy.plugin.platform.SPlatformWrapper";
	
	/**
	 * 插件类名数组
	 */
	private final String[] PLUGINS = {
		CLASS_NAME_PLATFORM
	};
	
	/**
	 * Created on the first getInstance call and shared afterwards, so every caller sees the same
	 * plugin list.
	 */
	private static SPluginManager sInstance = null;

	/**
	 * 获取SPluginManager的实例
	 * @return SPluginManager的实例
	 */
	public static SPluginManager getInstance() {
		if (sInstance == null) {
			sInstance = new SPluginManager();
		}
		return sInstance;
	}

	/**
	 * Insertion order is the dispatch order for every forwarded call, and entries are unique by
	 * class name.
	 */
	private List<SPlugin> plugins = new ArrayList<SPlugin>();
	
	/**
	 * 增加多个插件
	 * @param classes 插件类
	 */
	public void add(List<Class<?>> classes) {
		// Any failure while creating one class is caught inside add(Class), so the remaining
		// classes are still tried.
		for (Class<?> cls : classes) {
			if (getPlugin(cls) == null) {
				add(cls);
			}
		}
	}
	
	/**
	 * 增加插件
	 * @param plugin SPlugin
	 * @return true添加成功、false添加失败
	 * @see SPlugin
	 */
	public boolean add(SPlugin plugin) {
		// Short-circuits in order: null returns false, an already registered class name returns
		// false without adding, and otherwise the list's add result, true, is returned.
		return plugin != null && getPlugin(plugin.getClass()) == null && plugins.add(plugin);
	}
	
	/**
	 * 增加插件
	 * @param cls 插件的类
	 * @return true添加成功、false添加失败
	 */
	public boolean add(Class<?> cls) {
		boolean result = false;
		if (cls != null && getPlugin(cls) == null) {
			try {
				// Needs an accessible no-arg constructor. A class that is not an SPlugin fails the
				// cast. Both of these errors are caught below and only printed, and result stays
				// false.
				final SPlugin plugin = (SPlugin) cls.newInstance();
				result = add(plugin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获取平台插件
	 * @return 第一个平台插件，未找到时返回null
	 */
	public SPlugin getPlatformPlugin() {
		for (SPlugin plugin : plugins) {
			// instanceof also matches subclasses, so when several platform plugins are registered
			// the earliest added one is returned.
			if (plugin instanceof SPluginPlatform) {
				return plugin;
			}
		}
		
		return null;
	}
	
	/**
	 * 获取插件
	 * @param cls 插件的类
	 * @return 插件
	 */
	public SPlugin getPlugin(Class<?> cls) {
		for(SPlugin plugin : plugins) {
			// Compares names instead of Class objects, so a class with the same name from another
			// class loader counts as already registered.
			if(plugin.getClass().getName().equals(cls.getName())) {
				return plugin;
			}
		}
		return null;
	}
	
	/**
	 * 获取插件
	 * @param className 插件类的类名
	 * @return 插件
	 */
	public SPlugin getPlugin(String className) {
		for(SPlugin plugin : plugins) {
			if(plugin.getClass().getName().equals(className)) {
				return plugin;
			}
		}
		return null;
	}
	
	/**
	 * 初始化所有插件
	 * @param activity 宿主的Activity
	 */
	public void init(Activity activity) {
		// Only plugins already in the list get the Activity, and a plugin added after this call is
		// not initialized by it.
		for (SPlugin plugin : plugins) {
			plugin.init(activity);
		}
	}
	
	/**
	 * 加载所有插件
	 */
	public void loadAllPlugins() {
		// Names already loaded are skipped, so repeated calls add nothing. A class that is not on
		// the classpath is printed and skipped.
		for (String className : PLUGINS) {
			if (getPlugin(className) == null) {
				try {
					add(Class.forName(className));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 所有插件地Activity.onActivityResult调用
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// None of the forwarding loops catches exceptions, so an exception thrown by one plugin
		// stops the loop and later plugins miss the event.
		for (SPlugin plugin : plugins) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 所有插件地Activity.onBackPressed调用
	 */
	public void onBackPressed() {
		for (SPlugin plugin : plugins) {
			plugin.onBackPressed();
		}
	}
	
	/**
	 * 所有插件地Activity.onConfigurationChanged调用
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		for (SPlugin plugin : plugins) {
			plugin.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * 所有插件地Activity.onDestroy调用
	 */
	public void onDestroy() {
		for (SPlugin plugin : plugins) {
			plugin.onDestroy();
		}
	}
	
	/**
	 * 所有插件地Activity.onNewIntent调用
	 * @param intent
	 */
	public void onNewIntent(Intent intent) {
		for (SPlugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}
	
	/**
	 * 所有插件地Activity.onPause调用
	 */
	public void onPause() {
		for (SPlugin plugin : plugins) {
			plugin.onPause();
		}
	}
	
	/**
	 * 所有插件地Activity.onRestart调用
	 */
	public void onRestart() {
		for (SPlugin plugin : plugins) {
			plugin.onRestart();
		}
	}
	
	/**
	 * 所有插件地Activity.onResume调用
	 */
	public void onResume() {
		for (SPlugin plugin : plugins) {
			plugin.onResume();
		}
	}
	
	/**
	 * 所有插件地Activity.onSaveInstanceState调用
	 */
	public void onSaveInstanceState(Bundle outState) {
		for (SPlugin plugin : plugins) {
			plugin.onSaveInstanceState(outState);
		}
	}
	
	/**
	 * 所有插件地Activity.onStart调用
	 */
	public void onStart() {
		for (SPlugin plugin : plugins) {
			plugin.onStart();
		}
	}
	
	/**
	 * 所有插件地Activity.onStop调用
	 */
	public void onStop() {
		for (SPlugin plugin : plugins) {
			plugin.onStop();
		}
	}
	
	/**
	 * 所有插件地Activity.onWindowFocusChanged调用
	 * @param hasFocus
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		for (SPlugin plugin : plugins) {
			plugin.onWindowFocusChanged(hasFocus);
		}
	}
	
	/**
	 * 所有插件销毁
	 */
	public void release() {
		// Only notifies the plugins and leaves them in the list.
		for (SPlugin plugin : plugins) {
			plugin.release();
		}
	}
	
	/**
	 * 清空所有插件
	 */
	public void unLoadAllPlugins() {
		// Drops the references without calling release, so call release first if the plugins must
		// clean up.
		plugins.clear();
	}
}
