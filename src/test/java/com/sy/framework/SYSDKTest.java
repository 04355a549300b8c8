/*
 * Tests the SYSDK and SYSDKPlatform entry points on a fresh SDK. It covers the init callback,
 * toast and backend report; init failure from U8Platform and the rejection of null params;
 * callbacks held until a listener is set; exit; and platform details. It also covers the error
 * once plugins are unloaded, lifecycle forwarding through SPluginWrapper to the platform wrapper
 * and U8SDK, release clearing the user, and the Application class Android builds from the
 * manifest.
 */
package com.sy.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sy.GameTestBase;
import com.sy.core.plugin.SPluginManager;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.plugin.platform.SPlatformApplication;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8Platform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SYSDKTest extends GameTestBase {
	@Test
	public void initReachesTheGameAndTheBackend() {
		// Debug mode adds a toast at init and sends "debug" as "1" in the init report.
		SYSDK.getInstance().setDebug(true);
		init();
		// The init callback carries a null map.
		assertNull(waitFor(1));
		assertEquals("现在正在使用调试模式", ShadowToast.getTextOfLatestToast());
		until(() -> backend.last("init") != null);
		Map<String, String> event = backend.last("init");
		assertEquals("POST", event.get("_method"));
		assertEquals("com.sy.sysdk", event.get("app_identifier"));
		// vcc matches getPlatformSDKVersion, "1.6.3".
		assertEquals("1.6.3", event.get("vcc"));
		assertEquals("1", event.get("debug"));
	}

	@Test
	public void initFailureAndMissingParams() {
		// U8Platform reports init code 2, which the game receives as a failure with code "30".
		U8Platform.getInstance().initCode = 2;
		init();
		assertEquals("30", waitFor(2).get("code"));

		// A null params map throws before any work is done.
		RuntimeException e = assertThrows(RuntimeException.class, () -> SYSDK.getInstance().init(activity, null));
		assertEquals("初始化参数为空", e.getMessage());
	}

	@Test
	public void resultsWaitForTheListenerInOrder() {
		Map<String, String> first = map("n", "1");
		// No listener is set yet, because freshSdk cleared the SDK and init was not called. Both
		// results are held with their maps until setListener, which delivers them in order ahead
		// of action 9.
		SYSDKPlatform.getInstance().callBack(7, first);
		SYSDKPlatform.getInstance().callBack(8, null);
		assertTrue(results.isEmpty());
		SYSDKPlatform.getInstance().setListener(listener);
		SYSDKPlatform.getInstance().callBack(9, null);
		assertEquals(Arrays.asList(7, 8, 9), actions());
		assertEquals(first, results.get(0)[1]);
	}

	@Test
	public void exitFromTheGame() {
		init();
		waitFor(1);
		SYSDKPlatform.getInstance().doExit();
		// The exit callback carries a null map.
		assertNull(waitFor(10));
	}

	@Test
	public void platformDetails() throws Exception {
		init();
		assertEquals("1.6.3", SYSDKPlatform.getInstance().getPlatformSDKVersion());
		assertEquals("2.0", SYSDK.getInstance().getSDKVersion());
		SYSDKPlatform.getInstance().setHoverButtonLocation(6);
		// The location is stored in a private field of the platform plugin and read here by
		// reflection. The hidden flag and doEnterPlatform are only checked not to throw.
		java.lang.reflect.Field location = com.sy.plugin.platform.base.SPlatformBase.class.getDeclaredField("hoverButtonLocation");
		location.setAccessible(true);
		assertEquals(6, location.get(SPluginManager.getInstance().getPlatformPlugin()));
		SYSDKPlatform.getInstance().setHoverButtonHidden(true);
		SYSDKPlatform.getInstance().doEnterPlatform();

		SPluginManager.getInstance().unLoadAllPlugins();
		// With the plugins unloaded, platform calls throw with this message.
		RuntimeException e = assertThrows(RuntimeException.class, () -> SYSDKPlatform.getInstance().doLogin());
		assertEquals("SPluginPlatform未初始化", e.getMessage());
	}

	@Test
	public void lifecycleReachesThePluginAndU8() {
		SYSDK.getInstance().setDebug(true);
		init();
		SPluginWrapper.onStart();
		SPluginWrapper.onRestart();
		SPluginWrapper.onResume();
		SPluginWrapper.onActivityResult(1, 2, null);
		SPluginWrapper.onNewIntent(new Intent());
		SPluginWrapper.onBackPressed();
		SPluginWrapper.onConfigurationChanged(new Configuration());
		SPluginWrapper.onSaveInstanceState(new Bundle());
		SPluginWrapper.onWindowFocusChanged(true);
		SPluginWrapper.onPause();
		SPluginWrapper.onStop();
		SPluginWrapper.onDestroy();
		// U8SDK gets 8 of the 12 calls. The platform wrapper logs all 12, as
		// "com.sy.plugin.platform.SPlatformWrapper->" plus the method name, and only because debug
		// is on.
		assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onActivityResult", "onNewIntent", "onPause",
				"onStop", "onDestroy"), U8SDK.getInstance().events);
		List<String> logs = ShadowLog.getLogsForTag("SYSDK").stream().map(l -> l.msg)
				.filter(m -> m.startsWith("com.sy.plugin.platform.SPlatformWrapper->on")).collect(Collectors.toList());
		assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onActivityResult", "onNewIntent", "onBackPressed",
				"onConfigurationChanged", "onSaveInstanceState", "onWindowFocusChanged", "onPause", "onStop", "onDestroy"),
				logs.stream().map(m -> m.substring(m.indexOf("->") + 2)).collect(Collectors.toList()));
		List<com.u8.sdk.UserExtraData> extraData = U8Platform.getInstance().extraData;
		assertEquals(5, extraData.get(extraData.size() - 1).getDataType());
	}

	@Test
	public void releaseEndsTheSession() {
		assertNotNull(login());
		SYSDK.getInstance().release();
		// release drops the logged-in user.
		assertNull(SYSDKPlatform.getInstance().getUser());
	}

	@Test
	public void androidCreatesTheApplicationFromTheManifest() {
		// Robolectric builds the Application class the manifest names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof SPlatformApplication);
	}
}
