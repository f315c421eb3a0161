package com.velralio.pms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velralio.baseframe.config.BaseSPConfig;
import com.velralio.baseframe.net.crmapi.BaseConfig;
import com.velralio.baseframe.net.HttpPriority;
import com.velralio.baseframe.net.UICallback;
import com.velralio.baseframe.net.UIData;
import com.velralio.pms.bin.LoginResponse;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import pmsserver.PmsServer;

/** Starts the PMS server stand-in on a free port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PmsTestBase {

	protected static PmsServer server;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = PmsServer.start(0);
		}
		BaseConfig.URL_ROOT = server.url();
		BaseConfig.CRASH_URL = server.url() + PmsServer.CRASH_PATH;
		// BaseSPConfig keeps the first application context it sees; each test has a new one.
		Field instance = BaseSPConfig.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the condition holds (the network worker answers on it). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Points the app at a server that takes each request and answers none until it is closed. */
	protected static ServerSocket silentServer() throws IOException {
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		BaseConfig.URL_ROOT = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		return silent;
	}

	/** Keeps the reply that a connect hands to its callback. */
	public static class Reply implements UICallback {
		public volatile UIData data;

		public void onUIStart(HttpPriority priority) {
		}

		public void onFail(UIData errorInfo) {
		}

		public void onNetError(UIData netErrorInfo) {
		}

		public void onNetCancel() {
		}

		public void onSucess(UIData succeedInfo) {
			data = succeedInfo;
		}

		public Object await() {
			PmsTestBase.await(() -> data != null);
			return data.getResponseObj();
		}
	}

	/** Logs in as the server's admin and stores what the login screen stores. */
	protected static void login() {
		Reply reply = new Reply();
		ConnectFactory.login("admin", "123456", reply);
		LoginResponse response = (LoginResponse) reply.await();
		PMSSharedPreferences.putString(PMSSharedPreferences.TOKEN, response.token);
		PMSSharedPreferences.putString(PMSSharedPreferences.USER, "admin");
		PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, response.hotelID);
		PMSApplication.pmsApplicationInstance.hotelList = response.hotelList;
	}
}
