/*
 * Tests login flows from the game's side. A login result from U8Platform is verified by the
 * Backend and reported to the game, and any dialogs along the way are answered through
 * GameTestBase's click. Flags set on the Backend before login choose each branch: unavailable
 * paths lead to a retry, blocked uids and refused paths to error dialogs, activation codes to the
 * activation dialog, and newer versions to update prompts. Each test waits on callbacks by action
 * code and checks both the map the game gets and what the Backend recorded.
 */
package com.sy.plugin.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.sy.GameTestBase;
import com.sy.framework.platform.SYSDKPlatform;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stubs.Backend;

public class LoginTest extends GameTestBase {
	/**
	 * Consumes the init callback so later waitFor calls see only login results.
	 */
	private void initDone() {
		init();
		waitFor(1);
	}

	/**
	 * Removes and returns the next Activity intent the app started, such as a browser or installer
	 * intent, or null if there is none.
	 */
	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void loginVerifiedByTheBackend() {
		// The line number set here reaches the login request as pn.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000000");
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		Map<String, String> user = waitFor(3);
		assertEquals("100000", user.get("userId"));
		assertEquals("u8_1", user.get("platformUserId"));
		assertEquals("185", user.get("platformId"));
		// getUser returns a map equal to the one in the callback.
		assertEquals(user, SYSDKPlatform.getInstance().getUser());
		Map<String, String> sent = backend.last("login");
		assertEquals("u8_1", sent.get("uid"));
		assertEquals("13800000000", sent.get("pn"));
		assertEquals("android", sent.get("os_platform"));
		assertTrue(sent.get("resolution").matches("\\d+\\*\\d+"));
	}

	@Test
	public void loginAskedBeforeInitSucceededRunsAfterIt() {
		// The login is asked for before init's callback. The test expects it to wait and still
		// send exactly one login request.
		init();
		SYSDKPlatform.getInstance().doLogin();
		waitFor(3);
		assertTrue(backend.received("login").size() == 1);
	}

	@Test
	public void u8LoginFailure() {
		// A U8Platform login code of 5 reaches the game as a failure with code "11".
		U8Platform.getInstance().loginCode = 5;
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		assertEquals("11", waitFor(4).get("code"));
	}

	@Test
	public void networkFailureIsRetriedOnce() {
		initDone();
		// One 503 shows the retry dialog. Clicking OK retries, and the retry succeeds.
		backend.unavailable.put("login", 1);
		SYSDKPlatform.getInstance().doLogin();
		assertEquals("重试", click(OK).getButton(OK).getText().toString());
		waitFor(3);

		backend.unavailable.put("login", 2);
		SYSDKPlatform.getInstance().doLogin();
		click(OK);
		// a second failure is not retried again, and the game is told
		assertEquals("503", waitFor(4).get("code"));
		// Two requests per attempt: the first login failed once then succeeded, and the second
		// failed twice.
		assertEquals(4, backend.received("login").size());
	}

	@Test
	public void blockedOrRefusedAccount() {
		// The blocked uid gets a dialog first. After OK, the game gets code 30001 with the
		// Backend's message.
		backend.blockedUids.add("u8_1");
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		assertEquals("我知道了", click(OK).getButton(OK).getText().toString());
		Map<String, String> error = waitFor(4);
		assertEquals("30001", error.get("code"));
		assertEquals("该帐号已被限制登录", error.get("message"));

		// A refused login shows a dialog with a different button, then passes the Backend's
		// message to the game.
		backend.refusedPaths.add("login");
		SYSDKPlatform.getInstance().doLogin();
		assertEquals("确定", click(OK).getButton(OK).getText().toString());
		assertEquals("refused", waitFor(4).get("message"));
	}

	@Test
	public void reusedTokenLogsInAgainOnceThenOnlyWarns() throws Exception {
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		waitFor(3);
		java.lang.reflect.Field field = U8Platform.class.getDeclaredField("listener");
		field.setAccessible(true);
		// The listener U8Platform holds is read by reflection so a login result with an already
		// used token can be replayed.
		U8InitListener u8 = (U8InitListener) field.get(U8Platform.getInstance());
		UToken reused = new UToken("u8_1", backend.last("login").get("token"));

		u8.onLoginResult(4, reused);
		waitFor(3);
		// The first replay leads to two more login requests and then a success callback.
		assertEquals(3, backend.received("login").size());

		u8.onLoginResult(4, reused);
		// The second replay only shows a toast, and the game gets no callback.
		until(() -> "登录验证token超时，请尝试重启游戏".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(results.isEmpty());
	}

	@Test
	public void activationWithACode() {
		backend.activationRequired = true;
		backend.activationCodes.add("CODE1");
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		until(() -> dialog() != null);
		// The activation dialog's view is the code field. Its text is sent as cardno, together
		// with the platform user id as puid.
		EditText code = (EditText) shadowOf(dialog()).getView();
		code.setText("CODE1");
		click(OK);
		assertEquals("u8_1", waitFor(3).get("platformUserId"));
		assertEquals("CODE1", backend.last("activate").get("cardno"));
		assertEquals("u8_1", backend.last("activate").get("puid"));
	}

	@Test
	public void activationRejectsEmptyAndWrongCodesAndCanBeCanceled() {
		backend.activationRequired = true;
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		// With an empty code, OK shows a toast, sends nothing, and a new dialog appears.
		AlertDialog empty = click(OK);
		assertEquals("激活码输入不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.received("activate").isEmpty());

		until(() -> dialog() != null && dialog() != empty);
		((EditText) shadowOf(dialog()).getView()).setText("WRONG");
		click(OK);
		until(() -> dialog() != null);
		// A wrong code shows a toast and the dialog appears again.
		assertEquals("激活码错误", ShadowToast.getTextOfLatestToast());

		click(CANCEL);
		// Cancel opens the Backend's activation page in the browser and sends no callback to the
		// game.
		assertEquals(backend.activateUrl, nextStarted().getDataString());
		assertTrue(results.isEmpty());
	}

	@Test
	public void updateInTheBrowser() {
		backend.newestVersionCode = 2;
		backend.updateBySelf = true;
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		// When the SDK updates by itself, OK on the update dialog opens the update URL in the
		// browser.
		assertEquals("立即更新", click(OK).getButton(OK).getText().toString());
		assertEquals(Backend.UPDATE_URL, nextStarted().getDataString());
	}

	@Test
	public void updateInTheApp() throws Exception {
		backend.newestVersionCode = 2;
		backend.updateBySelf = true;
		// openType 1 downloads inside the app instead. The file name matches the shortName "demo"
		// given at init, and the installer is started on that file.
		backend.openType = 1;
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		click(OK);
		Intent[] install = new Intent[1];
		until(() -> (install[0] = nextStarted()) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "SDownload/demo_update.apk");
		assertEquals(apk.getPath(), install[0].getData().getPath());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Backend.updatePackage(2), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void updateByTheGameOrCanceled() {
		backend.newestVersionCode = 3;
		backend.updateForced = true;
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		// A forced update hides the cancel button. OK passes the update details to the game as
		// action 12.
		assertEquals(View.GONE, click(OK).getButton(CANCEL).getVisibility());
		Map<String, String> update = waitFor(12);
		assertEquals("3", update.get("versionCode"));
		assertEquals("1", update.get("isForce"));
		assertEquals("发现新版本\n请更新", update.get("content"));
		assertEquals(Backend.UPDATE_URL, update.get("url"));

		backend.updateForced = false;
		SYSDKPlatform.getInstance().doLogin();
		// When the update is not forced, cancel lets the login go on to success.
		click(CANCEL);
		assertEquals("u8_1", waitFor(3).get("platformUserId"));
	}

	@Test
	public void accountSwitchLogsOutAndInAgain() {
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		waitFor(3);
		// The replacement listener records getUser at callback time instead of the result map.
		SYSDKPlatform.getInstance().setListener((action, result) -> {
			results.add(new Object[] {action, SYSDKPlatform.getInstance().getUser()});
		});
		SYSDKPlatform.getInstance().doAccountSwitch();
		// During the switch the user is null at the first callback, and a new login follows.
		assertNull(waitFor(5));
		assertEquals("u8_1", waitFor(3).get("platformUserId"));
	}

	@Test
	public void switchInTheU8ScreensIsVerifiedLater() {
		initDone();
		SYSDKPlatform.getInstance().doLogin();
		waitFor(3);
		// A switch made in the U8 screens clears the user at once. It sends no login request until
		// the main looper has run 200 ms more.
		U8Platform.getInstance().switchAccount();
		assertNull(waitFor(5));
		assertNull(SYSDKPlatform.getInstance().getUser());
		assertEquals(1, backend.received("login").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Map<String, String> user = waitFor(3);
		assertEquals("u8_2", user.get("platformUserId"));
		assertNotEquals("100000", user.get("userId"));
		// Both callbacks have been consumed, so no other callback arrived.
		assertEquals(Arrays.asList(), actions());
	}
}
