/*
 * Robolectric tests of the sign-in screen, each starting after Jobs.serviceUp. They check that the
 * app's launcher entry opens LoginScreenActivity with its fields and a labelled button. They also
 * check that a good sign-in fills UserPreferences and opens home with the account's title-bar
 * color, and that saved credentials sign in again without typing. The failure cases share
 * signInFails, which types both fields, taps the button and waits for the unable-to-login dialog:
 * an empty field gives a toast instead, and no next screen starts.
 */
package com.soldafen.weathersentry.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.utils.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void launcherShowsLoginScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent is what the system starts from its launcher, so checking its
		// component proves the manifest routes the launcher to LoginScreenActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginScreenActivity.class.getName(), launch.getComponent().getClassName());

		// setup() takes the activity through create, start and resume, so its views are attached
		// and their visibility is real.
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, launch).setup().get();
		EditText username = (EditText) login.findViewById(R.id.loginscreen_username);
		EditText password = (EditText) login.findViewById(R.id.loginscreen_password);
		Button button = (Button) login.findViewById(R.id.login_button);
		assertEquals(View.VISIBLE, username.getVisibility());
		assertEquals(View.VISIBLE, password.getVisibility());
		assertTrue(button.isShown());
		assertTrue(button.getText().length() > 0);
	}

	@Test
	public void signInLoadsAccountAndOpensHomeInItsSkin() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		// The user record stored after sign-in must carry the mobile add-on name; the account
		// without it is refused in accountWithoutTheMobileAddOnShowsUnableToLogin.
		assertTrue(UserPreferences.getUser().contains("wx-addon-smartmobile"));
		assertTrue(UserPreferences.getMapDefinition().length() > 0);
		ColorDrawable bar = (ColorDrawable) home.findViewById(R.id.titlebar_ll).getBackground();
		// The title bar's background must hold exactly this packed ARGB value once the account's
		// skin is applied, so any change to the skin colors breaks this line.
		assertEquals(0xFF1E5A96, bar.getColor());
	}

	@Test
	public void emptyFieldAsksForLoginInfo() {
		LoginScreenActivity login = Jobs.launch();
		((EditText) login.findViewById(R.id.loginscreen_username)).setText("demo");
		// Only the username is set, so the password field is empty when the button is pressed.
		login.findViewById(R.id.login_button).performClick();
		assertEquals(login.getString(R.string.message_please_enter_login_info), ShadowToast.getTextOfLatestToast());
		// A null next intent means the click started no activity, so the empty form stopped before
		// any sign-in.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsUnableToLogin() {
		LoginScreenActivity login = signInFails("demo", "wrong");
		// After a refused password the password field is cleared, while the username stays as
		// typed.
		assertEquals("", ((EditText) login.findViewById(R.id.loginscreen_password)).getText().toString());
	}

	@Test
	public void accountWithoutTheMobileAddOnShowsUnableToLogin() {
		LoginScreenActivity login = signInFails("desk", "desk123");
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	private static LoginScreenActivity signInFails(String username, String password) {
		LoginScreenActivity login = Jobs.launch();
		((EditText) login.findViewById(R.id.loginscreen_username)).setText(username);
		((EditText) login.findViewById(R.id.loginscreen_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		String unable = login.getString(R.string.error_unable_to_login);
		// The dialog comes only after the service answers, so the check is polled. String.valueOf
		// turns the CharSequence title into a String, so the comparison is a plain equals.
		Jobs.await("the login failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& unable.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return login;
	}

	@Test
	public void savedCredentialsSignInByThemselves() {
		Jobs.signIn("basic", "basic123");
		LoginScreenActivity again = Jobs.launch();
		// The second launch reuses the credentials saved by the first sign-in and must go on to
		// HomeScreenActivity with nothing typed.
		Jobs.next(again, HomeScreenActivity.class);
	}
}
