/*
 * Collects user name and password, sends a login request once both are non-empty, and on success
 * stores the session data and hotel list before replacing itself with the main tab screen.
 */
package com.velralio.pms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velralio.baseframe.net.UIData;
import com.velralio.pms.PMSApplication;
import com.velralio.pms.R;
import com.velralio.pms.bin.LoginResponse;
import com.velralio.pms.connect.ConnectFactory;
import com.velralio.pms.data.PMSSharedPreferences;

/**
 * 登录页（启动页）
 */
public class LoginActivity extends PMSBaseActivity {

	private EditText username;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = username.getText().toString();
		String pwd = password.getText().toString();
		// Empty fields are rejected with a toast and no request is sent.
		if (name.equals("")) {
			Toast.makeText(this, R.string.username_null, Toast.LENGTH_SHORT).show();
		} else if (pwd.equals("")) {
			Toast.makeText(this, R.string.password_null, Toast.LENGTH_SHORT).show();
		} else {
			// The result comes back through onConnectFinish, with this activity as the callback.
			ConnectFactory.login(name, pwd, this);
		}
	}

	@Override
	public void onConnectFinish(UIData uiData) {
		LoginResponse response = (LoginResponse) uiData.getResponseObj();
		// A non-zero errorCode means the login was refused: show the server's message and stay on
		// this screen.
		if (response.errorCode != 0) {
			Toast.makeText(this, response.errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		PMSSharedPreferences.putString(PMSSharedPreferences.TOKEN, response.token);
		PMSSharedPreferences.putString(PMSSharedPreferences.USER, username.getText().toString());
		PMSSharedPreferences.putInt(PMSSharedPreferences.HOTELID, response.hotelID);
		PMSSharedPreferences.putString(PMSSharedPreferences.HOTELNAME, response.hotelName);
		// Replaces the list object rather than filling the old one.
		PMSApplication.pmsApplicationInstance.hotelList = response.hotelList;
		startActivity(new Intent(this, MainTabActivity.class));
		// Finishing takes login off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}
}
