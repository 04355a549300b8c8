/*
 * Tests core pieces on a fresh SDK from GameTestBase: the crash handler's toast-then-exit path,
 * the notification center's keyed registry, package details read from PackageInfo and the APK
 * file, asset reading, and debug-gated logging. The crash test puts a SecurityManager in place to
 * catch System.exit. It then restores both the previous default exception handler and a null
 * manager so later tests run normally.
 */
package com.sy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.sy.GameTestBase;
import com.sy.core.common.SLog;
import com.sy.core.exception.SCrashHandler;
import com.sy.core.helper.SFileHelper;
import com.sy.core.helper.SPackageInfoHelper;
import com.sy.core.notification.SNotification;
import com.sy.core.notification.SNotificationCenter;
import com.sy.core.notification.SNotificationListener;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CoreTest extends GameTestBase {
	@Test
	@SuppressWarnings("removal")
	public void crashShowsItsMessageThenEndsTheApp() throws Exception {
		login();
		// SCrashHandler.init installs itself as the default handler. The previous handler is put
		// back at once so that uncaught exceptions in later tests do not reach the SDK.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		SCrashHandler.getInstance().init(activity);
		assertSame(SCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(before);
		List<Integer> exits = new ArrayList<>();
		// Every permission is allowed except exit. An exit is recorded and then blocked by
		// throwing, so the JVM running the tests keeps going. The removal warning is suppressed
		// because this API is deprecated for removal.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit kept from ending the tests");
			}
		});
		try {
			SCrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			// The toast text is a fixed prefix followed by the exception's message, here "boom".
			until(() -> "程序发生异常，即将关闭!boom".equals(ShadowToast.getTextOfLatestToast()));
			// The exit does not happen with the toast. The loop advances Robolectric's clock 500
			// ms at a time, for up to 5 s of real time, until the delayed exit fires.
			assertTrue(exits.isEmpty());
			for (long end = System.currentTimeMillis() + 5000; exits.isEmpty() && System.currentTimeMillis() < end;) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(500));
				Thread.sleep(20);
			}
		} finally {
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 0, is expected. The process must also be killed and the
		// logged-in user cleared.
		assertEquals(List.of(0), exits);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(SYSDKPlatform.getInstance().getUser());
	}

	@Test
	public void notificationCenter() {
		SNotificationCenter center = SNotificationCenter.getInstance();
		List<String> got = new ArrayList<>();
		// Adding a second listener under the same key replaces the first, so "old" is never
		// recorded.
		center.add("k", n -> got.add("old"));
		SNotificationListener newer = n -> got.add("new " + n.userObject);
		center.add("k", newer);
		center.post("k", "payload");
		// Posting with no object hands the listener a null userObject. Posting to an unknown key
		// does nothing.
		center.post("k");
		center.post("missing");
		assertEquals(List.of("new payload", "new null"), got);
		assertTrue(center.has("k"));
		SNotification notification = center.get("k");
		assertSame(newer, notification.listener);
		center.remove("k");
		assertFalse(center.has("k"));
		center.add("a", newer);
		center.add("b", newer);
		center.clear();
		assertFalse(center.has("a") || center.has("b"));
	}

	@Test
	public void packageInfoOfTheRunningApp() throws Exception {
		String pkg = activity.getPackageName();
		// Robolectric's mutable PackageInfo supplies the version and signature that the helper
		// reads.
		android.content.pm.PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(pkg);
		info.versionCode = 12;
		info.versionName = "1.2";
		byte[] cert = "certificate".getBytes();
		info.signatures = new Signature[] {new Signature(cert)};
		File apk = File.createTempFile("app", ".apk");
		// The APK is a minimal zip. The helper's channel is the suffix after "channel-" in the
		// META-INF entry's name.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.putNextEntry(new ZipEntry("META-INF/channel-huawei"));
		}
		// sourceDir is pointed at the temporary zip so the helper opens it as the app's APK.
		activity.getApplicationInfo().sourceDir = apk.getPath();

		SPackageInfoHelper helper = new SPackageInfoHelper(activity);
		assertEquals("com.sy.sysdk", helper.getPackageName());
		assertNotNull(helper.getAppName());
		assertEquals(12, helper.getVersionCode());
		assertEquals("1.2", helper.getVersionName());
		assertEquals("huawei", helper.attainChannelFromMETAINF());
		// The expected value is the SHA-1 of the first signature's bytes in Base64 with DEFAULT
		// flags, which ends in a newline.
		String sha = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(cert), Base64.DEFAULT);
		assertEquals(sha, helper.getSHA());

		// The same helper instance now returns null, so the APK is read again on each call rather
		// than cached.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
		}
		assertNull(helper.attainChannelFromMETAINF());
	}

	@Test
	public void assetsAreRead() {
		// The asset holds "{}". A missing asset yields null instead of throwing.
		assertEquals("{}", SFileHelper.openAssetsTextFile(activity, "ht_proxy_config.json"));
		assertNull(SFileHelper.openAssetsTextFile(activity, "missing.json"));
	}

	@Test
	public void logOnlyInDebugEachAtItsLevel() {
		ShadowLog.clear();
		// freshSdk leaves isDebug false, so even an error-level message is dropped.
		SLog.e("hidden");
		assertTrue(ShadowLog.getLogsForTag("SYSDK").isEmpty());
		SLog.isDebug = true;
		SLog.v("v");
		SLog.d("d");
		SLog.i("i");
		SLog.w("w");
		SLog.e("e");
		// Each SLog method logs under the tag SYSDK at its matching Log priority, in call order.
		assertEquals(List.of(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR),
				ShadowLog.getLogsForTag("SYSDK").stream().map(l -> l.type).collect(Collectors.toList()));
	}
}
