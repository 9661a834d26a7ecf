package com.soldafen.weathersentry.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;
import com.soldafen.weathersentry.user.UserCredential;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import stubservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	/** Accepts the disclaimer that a first sign-in shows. */
	static HomeScreenActivity signInAndAgree(String username, String password) {
		HomeScreenActivity home = Jobs.signIn(username, password);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.label_soldafen_disclaimer), shadowOf(disclaimer).getTitle().toString());
		disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	@Test
	public void buttonsFollowTheAccountsRoles() {
		HomeScreenActivity demo = Jobs.signIn("demo", "demo123");
		for (int id : new int[] { R.id.home_screen_maps, R.id.home_screen_forecast, R.id.home_screen_dashboard,
				R.id.home_screen_alerts, R.id.home_screen_consultations, R.id.home_screen_preferences }) {
			assertEquals(View.VISIBLE, demo.findViewById(id).getVisibility());
		}
		UserCredential.getInstance(demo).deleteCredential();
		HomeScreenActivity basic = Jobs.signIn("basic", "basic123");
		assertEquals(View.VISIBLE, basic.findViewById(R.id.home_screen_maps).getVisibility());
		assertEquals(View.GONE, basic.findViewById(R.id.home_screen_alerts).getVisibility());
		assertEquals(View.GONE, basic.findViewById(R.id.home_screen_consultations).getVisibility());
	}

	@Test
	public void acceptingTheDisclaimerRecordsTheAgreement() {
		signInAndAgree("demo", "demo123");
		Jobs.await("the agreement", () -> !WeatherService.agreements().isEmpty());
		Map<String, String> agreement = WeatherService.agreements().get(0);
		assertEquals("yes", agreement.get("agree"));
	}

	@Test
	public void badgeShowsTheUnreadAlerts() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		TextView badge = (TextView) home.findViewById(R.id.home_screen_alerts_counter);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void settingsPopupOpensItsScreensAndLogsOut() {
		HomeScreenActivity home = signInAndAgree("demo", "demo123");
		home.findViewById(R.id.home_screen_forecast).performClick();
		CurrentObservationActivity screen = Jobs.next(home, CurrentObservationActivity.class);

		openSettingsAndTap(screen, R.id.btnAbout);
		Jobs.next(screen, AboutScreenActivity.class);
		openSettingsAndTap(screen, R.id.btnService);
		Jobs.next(screen, CustomerServiceActivity.class);
		openSettingsAndTap(screen, R.id.btnPolicy);
		PrivacyPolicyScreenActivity policy = Jobs.next(screen, PrivacyPolicyScreenActivity.class);
		WebView page = findWebView(policy.getWindow().getDecorView());
		assertEquals("file:///android_asset/Legal-en.htm", shadowOf(page).getLastLoadedUrl());

		openSettingsAndTap(screen, R.id.btnLogout);
		Jobs.next(screen, LoginScreenActivity.class);
		assertFalse(UserCredential.getInstance(screen).isAlreadyLogin());
	}

	private static void openSettingsAndTap(CurrentObservationActivity screen, int button) {
		screen.findViewById(R.id.titlebar_seach_settings_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
