/*
 * Tests SHttpUtils, SAnalytics and SRequestCacheManager against the Backend, which records what
 * each path received. A GET to a full URL carries only its own parameters, while a request by path
 * also gets app and device fields. HTTP failures reach the listener and a cancelled request
 * reaches neither callback. The analytics listener fires only on success. The request cache
 * replaces entries by id, keeps their order, and cancels temp requests.
 */
package com.sy.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sy.GameTestBase;
import com.sy.core.analytics.SAnalytics;
import com.sy.core.entity.SHttpEntityBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkTest extends GameTestBase {
	/**
	 * The Backend records requests to this URL under the path "echo".
	 */
	private static final String URL = "https://api.example/demo/echo/185proxy";
	private final List<String> answers = new ArrayList<>();
	/**
	 * A success stores the body. A failure stores "failure " plus the status code, for example
	 * "failure 503".
	 */
	private final SRequestListenner collect = new SRequestListenner() {
		public void onSuccess(String result) {
			answers.add(result);
		}

		public void onFailure(int errorNo, String strMsg) {
			answers.add("failure " + errorNo);
		}
	};

	@Test
	public void getWithoutAndPostWithDeviceInfo() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Robolectric's shadows fix the device id, subscriber id and ANDROID_ID, so the expected
		// device fields are known values.
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460001234567890");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		init();

		SHttpUtils.request(activity, SRequest.GET, URL, map("a", "1"), collect, false);
		until(() -> answers.size() == 1);
		assertTrue(answers.get(0).contains("\"errno\":0"));
		Map<String, String> get = backend.last("echo");
		assertEquals("GET", get.get("_method"));
		assertEquals("1", get.get("a"));
		// A request to a full URL gets no added SDK fields, so vcode is absent.
		assertNull(get.get("vcode"));

		SHttpUtils.requestWithPath(activity, SRequest.POST, "echo", map("b", "2"), collect);
		until(() -> answers.size() == 2);
		Map<String, String> post = backend.last("echo");
		assertEquals("POST", post.get("_method"));
		assertEquals("2", post.get("b"));
		assertEquals("com.sy.sysdk", post.get("app_identifier"));
		assertEquals("2.0", post.get("vhc"));
		// udid and imei both come from the device id, net_market from the subscriber id, and
		// resolution has the form width*height. debug is "0" because setDebug was never called.
		assertEquals("860000000000001", post.get("udid"));
		assertEquals("860000000000001", post.get("imei"));
		assertEquals("460001234567890", post.get("net_market"));
		assertEquals("a1b2c3", post.get("android_id"));
		assertTrue(post.get("resolution").matches("\\d+\\*\\d+"));
		assertEquals("0", post.get("debug"));
	}

	@Test
	public void failureAndCancel() throws Exception {
		// The Backend answers the next request on echo with 503.
		backend.unavailable.put("echo", 1);
		SHttpUtils.request(activity, SRequest.POST, URL, collect, false);
		until(() -> answers.size() == 1);
		assertEquals("failure 503", answers.get(0));

		// The 300 ms delay lets cancel land before any answer. After 600 ms and a drained looper
		// there is still only one answer, so the cancelled request called neither method.
		backend.delayMillis = 300;
		SRequest request = SHttpUtils.request(activity, SRequest.POST, URL, collect, false);
		assertTrue(request.cancel());
		Thread.sleep(600);
		until(() -> true);
		assertEquals(1, answers.size());
	}

	@Test
	public void analyticsListenerOnlyOnErrnoZero() {
		init();
		SHttpEntityBase[] delivered = new SHttpEntityBase[1];
		// A successful answer hands the parsed entity to the listener.
		SAnalytics.sendData(activity, "stat", map("k", "v"), httpEntity -> delivered[0] = httpEntity);
		until(() -> delivered[0] != null);
		assertEquals("v", backend.last("stat").get("k"));

		delivered[0] = null;
		com.sy.core.common.SLog.isDebug = true;
		// A refused answer only logs, and it does so only because debug logging is on. The
		// listener is never called. Null params are accepted.
		backend.refusedPaths.add("stat");
		SAnalytics.sendData(activity, "stat", null, httpEntity -> delivered[0] = httpEntity);
		until(() -> ShadowLog.getLogsForTag("SYSDK").stream().anyMatch(l -> l.msg.equals("Analytics stat 提交失败，error is refused")));
		assertNull(delivered[0]);
	}

	@Test
	public void requestCache() throws Exception {
		SRequestCacheManager cache = SRequestCacheManager.getInstance();
		cache.init(activity);
		assertTrue(cache.addRequest("r1", new SRequest(SRequest.GET, URL, map("a", "1"), null)));
		// A second add with id r1 replaces the first entry in place. The list stays at two entries
		// with r1 first, holding the POST and its params.
		assertTrue(cache.addRequest("r1", new SRequest(SRequest.POST, URL, map("a", "1", "b", "x=2, c={3}"), null)));
		assertTrue(cache.addRequest("r2", new SRequest(SRequest.GET, URL, null, null)));
		List<SRequestCache> caches = cache.getRequestCaches();
		assertEquals(2, caches.size());
		SRequestCache first = caches.get(0);
		assertEquals("r1", first.id);
		assertEquals(SRequest.POST, first.method);
		assertEquals(URL, first.url);
		// A value containing "=", ", " and braces must come back unchanged. Null params come back
		// as an empty map, and retryCount starts at 0.
		assertEquals(map("a", "1", "b", "x=2, c={3}"), first.params);
		assertEquals(0, first.retryCount);
		assertTrue(caches.get(1).params.isEmpty());
		cache.remove("r1");
		assertEquals("r2", cache.getRequestCaches().get(0).id);
		assertEquals(1, cache.getRequestCaches().size());

		backend.delayMillis = 300;
		SRequest running = SHttpUtils.request(activity, SRequest.POST, URL, collect, false);
		// The first removeFromTemp returns true, clears the listener and cancels the running
		// handle. A second call returns false because the request is gone.
		cache.addTempRequest(running);
		assertTrue(cache.removeFromTemp(running));
		assertNull(running.listenner);
		until(() -> running.handle.isCancelled());
		assertFalse(cache.removeFromTemp(running));
	}
}
