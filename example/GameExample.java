/*
 * The README's example: a game's part, run under Robolectric against the backend stand-in.
 * Start it with: mvn -B -q -Pexample test
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.sy.framework.SPluginWrapper;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;
import com.sy.plugin.platform.base.SPlatformBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.Backend;

/**
 * Runs under Robolectric so the Activity, main looper and toasts work on the JVM. playTheGame
 * drives one whole session through the SDK and prints each callback it gets and each request the
 * Backend recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/** The game's Activity: it starts the SDK and forwards its lifecycle. */
	public static class GameActivity extends Activity {
		/**
		 * Debug is switched on before init. The listener prints each result by its constant name
		 * and stores the action in last for await. SYSDKTest expects callbacks sent before any
		 * listener is set to be held, then delivered in order once one is set.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SYSDK.getInstance().setDebug(true);
			Map<String, String> app = new HashMap<>();
			app.put("name", "Demo Game");
			app.put("shortName", "demo");
			app.put("direction", "0");
			SYSDK.getInstance().init(this, app);
			SYSDKPlatform.getInstance().setListener((action, result) -> {
				System.out.println(actionName(action) + " " + result);
				last = action;
			});
		}

		@Override
		protected void onStart() {
			super.onStart();
			SPluginWrapper.onStart();
		}

		@Override
		protected void onResume() {
			super.onResume();
			SPluginWrapper.onResume();
		}

		@Override
		protected void onPause() {
			// Pause, stop and destroy reach SPluginWrapper before super. Start and resume reach it
			// after super.
			SPluginWrapper.onPause();
			super.onPause();
		}

		@Override
		protected void onStop() {
			SPluginWrapper.onStop();
			super.onStop();
		}

		@Override
		protected void onDestroy() {
			SPluginWrapper.onDestroy();
			super.onDestroy();
		}
	}

	/**
	 * Latest action the listener saw. The listener writes it on the main looper, and await reads
	 * it on the test thread and resets it to 0.
	 */
	private static int last;

	/**
	 * Scans SPlatformBase's public fields for an ACTION_ constant equal to the code, so the
	 * init-success code prints as ACTION_INIT_SUCCESS. getInt(null) reads the static value. A code
	 * with no matching constant prints as "ACTION " plus the number.
	 */
	private static String actionName(int action) {
		for (Field field : SPlatformBase.class.getFields()) {
			try {
				if (field.getName().startsWith("ACTION_") && field.getInt(null) == action) {
					return field.getName();
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return "ACTION " + action;
	}

	/** Runs the main looper until the SDK reports this action. */
	private static void await(int action) throws InterruptedException {
		// Each pass idles the main looper so posted callbacks run, then sleeps 20 ms. After 10 s
		// without the action it throws with the action's name.
		for (long end = System.currentTimeMillis() + 10000; last != action; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("no " + actionName(action));
			}
		}
		// The reset makes a later await for the same action, such as the second login success
		// after the account switch, wait for a new callback.
		last = 0;
	}

	/**
	 * Pairs are read as key, then value, in turn. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<String, String> map(String... pairs) {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void playTheGame() throws Exception {
		// The Backend is started before the Activity because onCreate's init already reports to
		// it.
		Backend backend = Backend.start();
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		// setup runs create, start and resume, so onCreate calls init, and onStart and onResume
		// reach SPluginWrapper.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		await(SPlatformBase.ACTION_INIT_SUCCESS);

		SYSDKPlatform sdk = SYSDKPlatform.getInstance();
		sdk.doLogin();
		await(SPlatformBase.ACTION_LOGIN_SUCCESS);
		Map<String, String> role = map("roleId", "r1", "roleName", "Hero", "roleLevel", "10", "roleVipLevel", "2",
				"zoneId", "1001", "zoneName", "Zone 1", "balance", "0", "isNewRole", "1");
		sdk.setRoleInfo(role);
		sdk.doAntiAddictionQuery();
		await(SPlatformBase.ACTION_ANTI_ADDICTION_QUERY_SUCCESS);
		// The pay map keeps every role field and adds the product fields to it.
		Map<String, String> pay = new HashMap<>(role);
		pay.putAll(map("productPrice", "6", "productCount", "1", "productType", "0", "coinRate", "10",
				"coinName", "元宝"));
		sdk.doPay(pay);
		await(SPlatformBase.ACTION_PAY_FAILURE);
		sdk.onRoleLevelUpgrade(11);
		sdk.doAccountSwitch();
		await(SPlatformBase.ACTION_LOGIN_SUCCESS);
		sdk.doExit();
		await(SPlatformBase.ACTION_EXIT_FROM_GAME);
		game.pause().stop().destroy();
		SYSDK.getInstance().release();
		// SYSDKTest expects no user after release, so this line prints null.
		System.out.println("user after release: " + sdk.getUser());

		for (String path : new String[] {"init", "login", "role", "order", "gamelevelchange"}) {
			for (Map<String, String> params : backend.received(path)) {
				System.out.println("backend " + path + " got " + params);
			}
		}
	}
}
