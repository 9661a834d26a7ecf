package com.soldafen.weathersentry.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldafen.weathersentry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

	@Test
	public void launcherShowsLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginScreenActivity.class.getName(), launch.getComponent().getClassName());

		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, launch).setup().get();
		EditText username = (EditText) login.findViewById(R.id.loginscreen_username);
		EditText password = (EditText) login.findViewById(R.id.loginscreen_password);
		Button button = (Button) login.findViewById(R.id.login_button);
		assertEquals(View.VISIBLE, username.getVisibility());
		assertEquals(View.VISIBLE, password.getVisibility());
		assertTrue(button.isShown());
		assertTrue(button.getText().length() > 0);
	}
}
