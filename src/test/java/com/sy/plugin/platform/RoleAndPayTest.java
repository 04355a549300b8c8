/*
 * Checks how the platform plugin reports roles and places payments, from the SDK calls through to
 * what the U8Platform stub and the test backend record. Each test first logs in, or only
 * initialises, and then sets a role with setRoleInfo, because reports and payments depend on both.
 * U8Platform's extraData and payParams show what U8 was handed, and backend.last or received show
 * what each backend path got. Results reach the game through callbacks that waitFor reads by
 * number.
 */
package com.sy.plugin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sy.GameTestBase;
import com.sy.core.common.SDataCenter;
import com.sy.framework.SYSDK;
import com.sy.framework.platform.SYSDKPlatform;
import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RoleAndPayTest extends GameTestBase {
	private static SYSDKPlatform sdk() {
		return SYSDKPlatform.getInstance();
	}

	/**
	 * Turns the reports that submitExtraData collected into their data types, in call order, so
	 * one assertEquals can check the whole sequence.
	 */
	private static List<Integer> extraDataTypes() {
		return U8Platform.getInstance().extraData.stream().map(UserExtraData::getDataType).collect(Collectors.toList());
	}

	/**
	 * Adds the product fields to role("0") so that the role and server travel with the order. The
	 * pay test below expects price "6.9" at coinRate "10" to become "69.0元宝" and a U8 price of 6.
	 */
	private static Map<String, String> payInfo(String price) {
		Map<String, String> pay = role("0");
		pay.putAll(map("productPrice", price, "productCount", "1", "productType", "0", "coinRate", "10", "coinName", "元宝"));
		return pay;
	}

	@Test
	public void roleReportedToU8AndTheBackend() {
		login();
		// A role passed with "1" gives two U8 reports, of types 2 and then 3. The second call,
		// with "0", adds only a single type 3.
		sdk().setRoleInfo(role("1"));
		assertEquals(Arrays.asList(2, 3), extraDataTypes());
		UserExtraData data = U8Platform.getInstance().extraData.get(1);
		assertEquals("10", data.getRoleLevel());
		assertEquals(1, data.getServerID());
		// The backend report arrives later than the U8 report, so the test polls for it before
		// reading.
		until(() -> backend.last("role") != null);
		Map<String, String> event = backend.last("role");
		assertEquals("10", event.get("level"));
		assertEquals("1", event.get("isnew"));
		assertEquals("r1", event.get("roleid"));
		assertEquals("100000", event.get("uid"));

		sdk().setRoleInfo(role("0"));
		assertEquals(Arrays.asList(2, 3, 3), extraDataTypes());
	}

	@Test
	public void levelAndNameChangesCarryTheNewValues() {
		login();
		sdk().setRoleInfo(role("0"));
		sdk().onRoleLevelUpgrade(11);
		// Index 1 holds the level report, because role("0") made only the single report at index
		// 0.
		UserExtraData last = U8Platform.getInstance().extraData.get(1);
		assertEquals(4, last.getDataType());
		assertEquals("11", last.getRoleLevel());
		sdk().onRoleNameUpdate("Knight");
		// The test waits for both paths before reading either, so neither read gets null.
		until(() -> backend.last("gamelevelchange") != null && backend.last("rolenamechange") != null);
		assertEquals("11", backend.last("gamelevelchange").get("rolelevel"));
		assertEquals("Knight", backend.last("rolenamechange").get("rolename"));
	}

	@Test
	public void tqsgTakesTheServerFromTheZone() {
		login();
		// The short name is set after login but before setRoleInfo, and it changes the server id
		// that U8 gets to 5. The first test gets 1.
		SDataCenter.getInstance().getAppInfo().shortName = "tqsg";
		sdk().setRoleInfo(role("0"));
		assertEquals(5, U8Platform.getInstance().extraData.get(0).getServerID());
	}

	@Test
	public void aWrongRoleIsToldOrThrownInDebug() {
		login();
		Map<String, String> role = role("0");
		role.remove("zoneName");
		sdk().setRoleInfo(role);
		// When not in debug mode, a missing zone name only shows a toast, and the call returns.
		assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());

		SYSDK.getInstance().setDebug(true);
		// The map still lacks zoneName, yet in debug mode the exception it throws names the
		// isNewRole check.
		role.put("isNewRole", "2");
		RuntimeException e = assertThrows(RuntimeException.class, () -> sdk().setRoleInfo(role));
		assertEquals("角色信息->是否新角色只能传0或1", e.getMessage());
	}

	@Test
	public void payIsOrderedThenLeftUnpaidByU8() {
		login();
		sdk().setRoleInfo(role("0"));
		// The stub's default payCode is 11. The test expects it to come back as code 21. The
		// backend's first order number, SY1, becomes the extension.
		sdk().doPay(payInfo("6.9"));
		Map<String, String> error = waitFor(8);
		assertEquals("21", error.get("code"));
		assertEquals("支付失败", error.get("message"));
		Map<String, String> order = backend.last("order");
		assertEquals("100000", order.get("uid"));
		assertEquals("r1", order.get("roleid"));
		assertEquals("1005", order.get("psid"));
		assertEquals("6.9", order.get("amount"));
		PayParams params = U8Platform.getInstance().payParams;
		assertEquals("SY1", params.getExtension());
		assertEquals(6, params.getPrice());
		assertEquals("demo_0_6.9", params.getProductId());
		assertEquals("69.0元宝", params.getProductName());
		assertEquals("购买69.0元宝", params.getProductDesc());
		assertEquals("http://pay.example/demo/pay/185proxy", params.getPayNotifyUrl());
	}

	@Test
	public void paidWhenU8SaysSo() {
		// This is set before login so that the stub's pay answer uses it. With it, callback 7
		// carries no error map.
		U8Platform.getInstance().payCode = 10;
		login();
		sdk().setRoleInfo(role("0"));
		sdk().doPay(payInfo("6"));
		assertNull(waitFor(7));
	}

	@Test
	public void payRefusedBeforeTheOrder() {
		// The SDK is initialised but nobody logs in. All three refusals below happen before any
		// request, as the final check of the "order" list confirms.
		init();
		sdk().setRoleInfo(role("0"));
		sdk().doPay(payInfo("6"));
		assertEquals("未登录状态不能支付", waitFor(8).get("message"));

		SYSDK.getInstance().release();
		sdk().doLogin();
		waitFor(3);
		sdk().doPay(payInfo("0"));
		assertEquals("角色信息为空，未调用setRoleInfo?", waitFor(8).get("message"));
		sdk().setRoleInfo(role("0"));
		sdk().doPay(payInfo("0"));
		assertEquals("支付信息中productPrice必须大于0", waitFor(8).get("message"));
		assertTrue(backend.received("order").isEmpty());
	}

	@Test
	public void webPayOpensThePage() {
		// With this set, the order answer carries a web page for SY1. The SDK opens that page and
		// never calls U8's pay.
		backend.webPayUrl = "http://pay.example/web";
		login();
		sdk().setRoleInfo(role("0"));
		sdk().doPay(payInfo("6"));
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals("http://pay.example/web?orderno=SY1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertNull(U8Platform.getInstance().payParams);
	}

	@Test
	public void payClosedOrRefused() {
		// A closed shop answers errno 30010 with a title, and the dialog offers "继续游戏". A refused
		// path answers errno 1, and the dialog offers "确定".
		backend.payClosed = true;
		login();
		sdk().setRoleInfo(role("0"));
		sdk().doPay(payInfo("6"));
		assertEquals("继续游戏", click(OK).getButton(OK).getText().toString());
		Map<String, String> error = waitFor(8);
		assertEquals("30010", error.get("code"));
		assertEquals("充值暂未开放", error.get("message"));

		backend.payClosed = false;
		backend.refusedPaths.add("order");
		sdk().doPay(payInfo("6"));
		assertEquals("确定", click(OK).getButton(OK).getText().toString());
		assertEquals("refused", waitFor(8).get("message"));
	}

	@Test
	public void antiAddictionQuery() {
		login();
		sdk().doAntiAddictionQuery();
		assertEquals("2", waitFor(13).get("result"));

		// The backend puts this value in the login answer, so the test logs in again before
		// querying. The query then also reports a certification to the backend.
		backend.antiAddiction = 1;
		sdk().doLogin();
		waitFor(3);
		sdk().doAntiAddictionQuery();
		assertEquals("2", waitFor(13).get("result"));
		until(() -> backend.last("certification") != null);
		assertEquals("2", backend.last("certification").get("is_adult"));
		assertEquals("100000", backend.last("certification").get("uid"));
	}
}
