package com.velralio.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.velralio.baseframe.net.CommandEnumInterface;
import com.velralio.baseframe.net.HttpCommand;
import com.velralio.baseframe.net.HttpManager;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.crmapi.BaseAPI;
import com.velralio.pms.PmsTestBase;
import com.velralio.pms.data.PMSSharedPreferences;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BaseLibraryTest extends PmsTestBase {

	@Test
	public void preferencesKeepTypedValuesAndDefaultWhenAbsent() {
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
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			seen.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.equals("/hold")) {
				try {
					hold.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			byte[] body = "{\"errorCode\":0}".getBytes(StandardCharsets.UTF_8);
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
			HttpManager.getInstance().addCommand(command("ui", HttpPriority.UIPriority, replies, base));
			hold.countDown();
			await(() -> replies.size() == 3);
		} finally {
			http.stop(0);
		}
		assertEquals("/hold?name=%E5%80%BC", seen.get(0));
		assertEquals("/ui?name=%E5%80%BC", seen.get(1));
		assertEquals("/fail?name=%E5%80%BC", seen.get(2));
		assertEquals("500", replies.get(2).getString("responseCode"));
		assertEquals("true", replies.get(2).getString("isNetError"));
		assertEquals(0, replies.get(1).getIntValue("errorCode"));
	}
}
