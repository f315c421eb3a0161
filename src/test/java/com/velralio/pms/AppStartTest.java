/*
 * Drives the login screen under Robolectric against the test server that the base class starts.
 * The first test walks the form through each of its checks in order: an empty username, then an
 * empty password, then a wrong password that the server refuses, then the right one. After the
 * right password the screen finishes, starts the main tabs and has stored the token, hotel id,
 * hotel name and user. The second test lets the login reply arrive before the activity is ever
 * drawn, then checks that no popup window is left once it is.
 */
package com.velralio.pms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velralio.pms.activity.LoginActivity;
import com.velralio.pms.activity.MainTabActivity;
import com.velralio.pms.data.PMSSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AppStartTest extends PmsTestBase {

	@Test
	public void loginChecksFieldsRefusesAndOpensMainTabs() {
		// setup() runs create, start, resume and visible, so clicks reach a laid-out screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_login).performClick();
		// An empty username is refused before any request, so the toast is already set and needs
		// no await.
		assertEquals(login.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_username)).setText("admin");
		login.findViewById(R.id.login_login).performClick();
		assertEquals(login.getString(R.string.password_null), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_login).performClick();
		// The wrong password goes to the server, and the reply is handled on the main looper, so
		// await idles the looper until the toast matches.
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_login).performClick();
		// The screen finishes itself once a correct login is handled, so isFinishing becoming true
		// marks that the reply has been processed.
		await(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(PMSSharedPreferences.getString(PMSSharedPreferences.TOKEN).length() > 0);
		// These values are what the test server returns for the admin account.
		assertEquals(1, PMSSharedPreferences.getInt(PMSSharedPreferences.HOTELID));
		assertEquals("西湖店", PMSSharedPreferences.getString(PMSSharedPreferences.HOTELNAME));
		assertEquals("admin", PMSSharedPreferences.getString(PMSSharedPreferences.USER));
	}

	@Test
	public void aLoginAnsweredBeforeTheFirstDrawLeavesNoLoadingPopup() {
		// Only create() runs here, so the click and the reply both happen before the activity is
		// started, resumed or visible.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_username)).setText("admin");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_login).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		controller.start().resume().visible();
		// Idling two seconds of main-looper time runs any delayed posts before the popup check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
