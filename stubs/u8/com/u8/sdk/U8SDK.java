/*
 * Stand-in of the U8 sign-in/billing SDK (not to be had here): the Activity events that the SDK
 * is handed, kept in order in events so that a caller can see what reached it.
 */
package com.u8.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class U8SDK {
	private static U8SDK instance;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public final List<String> events = new ArrayList<String>();

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		events.add("onActivityResult");
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		events.add("onRequestPermissionResult");
	}

	public void onStart() {
		events.add("onStart");
	}

	public void onRestart() {
		events.add("onRestart");
	}

	public void onResume() {
		events.add("onResume");
	}

	public void onPause() {
		events.add("onPause");
	}

	public void onStop() {
		events.add("onStop");
	}

	public void onNewIntent(Intent intent) {
		events.add("onNewIntent");
	}

	public void onDestroy() {
		events.add("onDestroy");
	}
}
