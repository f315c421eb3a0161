/*
 * Exercises the shared framework on Robolectric: typed preferences, the HTTP queue and stream
 * commands against a local HttpServer, the top drawer through synthetic touch events, and
 * CrashAPI's network type codes. The HTTP tests record what the server saw and what each BaseAPI
 * received, then compare the two in order; the drawer test reads the menu container as child 0 and
 * the content as child 1.
 */
package com.velralio.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.velralio.baseframe.net.CommandEnumInterface;
import com.velralio.baseframe.net.HttpCommand;
import com.velralio.baseframe.net.HttpManager;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.HttpStreamCommand;
import com.velralio.baseframe.menudrawer.DraggableDrawer;
import com.velralio.baseframe.menudrawer.TopDrawer;
import com.velralio.baseframe.net.crmapi.BaseAPI;
import com.velralio.baseframe.net.crmapi.BaseConfig;
import com.velralio.baseframe.net.crmapi.CrashAPI;
import com.velralio.pms.PmsTestBase;
import com.velralio.pms.data.PMSSharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BaseLibraryTest extends PmsTestBase {

	@Test
	public void preferencesKeepTypedValuesAndDefaultWhenAbsent() {
		// With nothing stored, the getters return "", 0 and true; writing and then reading each
		// type returns the written value.
		assertEquals("", PMSSharedPreferences.getString(PMSSharedPreferences.TOKEN));
		assertEquals(0, PMSSharedPreferences.getInt(PMSSharedPreferences.HOTELID));
		assertTrue(PMSSharedPreferences.getBoolean(PMSSharedPreferences.FIRSTUSE));
		PMSSharedPreferences.putString(PMSSharedPreferences.TOKEN, "t1");
		PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, 7);
		PMSSharedPreferences.putBoolean(PMSSharedPreferences.FIRSTUSE, false);
		assertEquals("t1", PMSSharedPreferences.getString(PMSSharedPreferences.TOKEN));
		assertEquals(7, PMSSharedPreferences.getInt(PMSSharedPreferences.HOTELID));
		assertFalse(PMSSharedPreferences.getBoolean(PMSSharedPreferences.FIRSTUSE));
	}

	/**
	 * Builds a POST command whose path is appended to the base URL and which sends one form field
	 * with a non-ASCII value at the given priority; replies land in the shared list.
	 */
	private static HttpCommand command(String path, HttpPriority priority, List<JSONObject> replies, String base) {
		BaseAPI api = new BaseAPI() {
			public void onDataResponse(JSONObject response, CommandEnumInterface commandType) {
				replies.add(response);
			}
		};
		api.setHttpPriority(priority);
		HttpCommand command = new HttpCommand(() -> path, api);
		command.setRequestUrl(base);
		command.setRequestType(HttpCommand.TYPE_POST_APPEND);
		command.setRequestParams(new ArrayList<NameValuePair>(List.of(new BasicNameValuePair("name", "值"))));
		return command;
	}

	@Test
	public void queueRunsUiPriorityFirstPostsTheFormAndTurnsHttpErrorsIntoErrorJson() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch hold = new CountDownLatch(1);
		// Port 0 lets the system choose a free port, read back below to build the base URL.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			seen.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Holding the first request open keeps it in flight, so the next two have to wait in
			// the queue together.
			if (path.equals("/hold")) {
				try {
					hold.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			byte[] body = "{\"errorCode\":0}".getBytes(StandardCharsets.UTF_8);
			// /fail gets status 500 with a normal body, so the test can show that the error reply
			// replaces the body.
			exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		List<JSONObject> replies = Collections.synchronizedList(new ArrayList<JSONObject>());
		try {
			HttpManager.getInstance().addCommand(command("hold", HttpPriority.UIPriority, replies, base));
			await(() -> seen.size() == 1);
			HttpManager.getInstance().addCommand(command("fail", HttpPriority.ServicePriority, replies, base));
			// Queued after the service-priority command, yet expected to run before it.
			HttpManager.getInstance().addCommand(command("ui", HttpPriority.UIPriority, replies, base));
			hold.countDown();
			await(() -> replies.size() == 3);
		} finally {
			http.stop(0);
		}
		// Server order hold, ui, fail shows the UI-priority command overtaking the earlier
		// service-priority one; the form value arrives URL-encoded as UTF-8.
		assertEquals("/hold?name=%E5%80%BC", seen.get(0));
		assertEquals("/ui?name=%E5%80%BC", seen.get(1));
		assertEquals("/fail?name=%E5%80%BC", seen.get(2));
		// The 500 reply reaches the API as JSON with responseCode 500 and isNetError true instead
		// of the server's body.
		assertEquals("500", replies.get(2).getString("responseCode"));
		assertEquals("true", replies.get(2).getString("isNetError"));
		assertEquals(0, replies.get(1).getIntValue("errorCode"));
	}

	@Test
	public void streamCommandPostsJsonToTheRootGetsWithoutABodyAndMarksAnErrorReply() throws Exception {
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("command") + " " + body);
			byte[] reply = (body.contains("bad") ? "{\"responseCode\":\"7\"}" : "{\"responseCode\":\"0\",\"n\":2}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		http.start();
		BaseConfig.URL_ROOT = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		List<JSONObject> replies = new ArrayList<JSONObject>();
		try {
			for (String q : new String[] { "good", "bad", "get" }) {
				HttpStreamCommand command = new HttpStreamCommand(() -> "stream", new BaseAPI() {
					public void onDataResponse(JSONObject response, CommandEnumInterface commandType) {
						replies.add(response);
					}
				});
				JSONObject data = new JSONObject();
				data.put("q", q);
				command.setRequestData(data);
				command.setRequestType(q.equals("get") ? HttpStreamCommand.TYPE_GET : HttpStreamCommand.TYPE_POST);
				// run() is called directly, so each request finishes on the test thread before the
				// next starts and no waiting is needed.
				command.run();
			}
		} finally {
			http.stop(0);
		}
		// The first record has the form "POST <command header> <body>"; the part after that prefix
		// is parsed back as JSON to check the field that was sent and the added Header.
		JSONObject sent = JSONObject.parseObject(seen.get(0).substring("POST 0 ".length()));
		assertEquals("good", sent.getString("q"));
		assertEquals("ew", sent.getJSONObject("Header").getString("channelId"));
		assertEquals(2, replies.get(0).getIntValue("n"));
		assertFalse(replies.get(0).containsKey("isError"));
		// A responseCode other than "0" marks the reply with isError "true", while the successful
		// reply carries no isError key.
		assertEquals("true", replies.get(1).getString("isError"));
		assertEquals("GET 1 ", seen.get(2));
		assertEquals(2, replies.get(2).getIntValue("n"));
	}

	@Test
	public void topDrawerOpensByADragFromTheTopEdgeAndClosesByADragBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TopDrawer drawer = new TopDrawer(activity, new TextView(activity), new TextView(activity));
		activity.setContentView(drawer);
		// Runs the pending layout, so the drawer has a real height before any sizes are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Expects the menu to be a quarter of the drawer's height when no size has been set.
		int menu = drawer.getHeight() / 4;
		assertEquals(menu, drawer.getChildAt(0).getHeight());

		// Starts 2px from the top, inside the edge strip, and drags past the menu height;
		// onMoveEvent clamps the offset at the menu size, so the release's openMenu has nothing to
		// animate and the state is OPEN at once.
		drag(drawer, 2, menu + 60);
		assertTrue(drawer.isMenuVisible());
		assertEquals(DraggableDrawer.STATE_OPEN, drawer.getDrawerState());
		assertEquals(menu, (int) drawer.getChildAt(1).getTranslationY());

		// An open menu can be dragged from anywhere; this drag moves up by more than the menu
		// height, so the release falls below half and closes.
		drag(drawer, menu + 50, 40);
		// One second outlasts the longest close animation, which is 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(drawer.isMenuVisible());
		assertEquals(DraggableDrawer.STATE_CLOSED, drawer.getDrawerState());
		assertEquals(0, (int) drawer.getChildAt(1).getTranslationY());
	}

	private static void drag(TopDrawer drawer, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// Sends a down event, four evenly spaced moves 10 ms apart, then an up at the target, all
		// at x = 50.
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 4, 0));
		}
		drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void networkTypeCodesForWifiMobileApnAndNoNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi, a mobile network with extra info CMNET, and no active network each map to their
		// own CrashAPI constant.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(CrashAPI.TYPE_WIFI, CrashAPI.checkNetworkType(context));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("CMNET");
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		assertEquals(CrashAPI.TYPE_CM_NET_2G, CrashAPI.checkNetworkType(context));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(CrashAPI.TYPE_NET_WORK_DISABLED, CrashAPI.checkNetworkType(context));
	}
}
