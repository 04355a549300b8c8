package com.sy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.sy.framework.SYSDK;
import com.sy.framework.SYSDKListener;
import com.sy.framework.platform.SYSDKPlatform;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.Backend;

/** A game as the SDK's caller: a fresh SDK, the backend stand-in and an Activity for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected Backend backend;
	protected Activity activity;
	/** every callback the game got, in order, as {action, result} */
	protected final List<Object[]> results = new ArrayList<>();
	protected final SYSDKListener listener = (action, result) -> results.add(new Object[] {action, result});

	@Before
	public void freshSdk() throws Exception {
		for (String name : new String[] {"com.sy.framework.SYSDK", "com.sy.core.plugin.SPluginManager",
				"com.sy.framework.platform.SYSDKPlatform", "com.sy.core.common.SDataCenter", "com.u8.sdk.U8SDK",
				"com.u8.sdk.platform.U8Platform", "com.sy.core.notification.SNotificationCenter",
				"com.sy.core.exception.SCrashHandler", "com.sy.core.network.SRequestCacheManager"}) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				if (field.getType().getName().equals(name)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		com.sy.core.common.SLog.isDebug = false;
		// requests that the last test left running reach the backend before it forgets them
		Field client = com.sy.core.network.SHttpUtils.class.getDeclaredField("client");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
		until(() -> pool.getActiveCount() == 0);
		backend = Backend.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	protected static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	protected void init() {
		SYSDK.getInstance().init(activity, map("name", "Demo", "shortName", "demo", "direction", "0"));
		SYSDKPlatform.getInstance().setListener(listener);
	}

	/** init, then a login that the backend verifies; returns the user map */
	protected Map<String, String> login() {
		init();
		waitFor(1);
		SYSDKPlatform.getInstance().doLogin();
		return waitFor(3);
	}

	protected static Map<String, String> role(String isNew) {
		return map("roleId", "r1", "roleName", "Hero", "roleLevel", "10", "roleVipLevel", "2", "zoneId", "1005",
				"zoneName", "Zone 5", "balance", "100", "isNewRole", isNew, "partyName", "Guild");
	}

	/** Runs the main looper until the condition holds, 5 s at most. */
	protected static void until(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits for the next callback with this action that is not yet taken, and returns its map. */
	@SuppressWarnings("unchecked")
	protected Map<String, String> waitFor(int action) {
		until(() -> results.stream().anyMatch(r -> (int) r[0] == action));
		for (Object[] result : results) {
			if ((int) result[0] == action) {
				results.remove(result);
				return (Map<String, String>) result[1];
			}
		}
		return null;
	}

	protected List<Integer> actions() {
		List<Integer> actions = new ArrayList<>();
		results.forEach(r -> actions.add((int) r[0]));
		return actions;
	}

	/** The SDK's showing dialog, if any, leaving its progress dialog aside */
	protected static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
	}

	/** Waits for a dialog to show, clicks its button (which closes it) and returns it. */
	protected static AlertDialog click(int button) {
		until(() -> dialog() != null);
		AlertDialog dialog = dialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	protected static final int OK = DialogInterface.BUTTON_POSITIVE;
	protected static final int CANCEL = DialogInterface.BUTTON_NEGATIVE;
}
