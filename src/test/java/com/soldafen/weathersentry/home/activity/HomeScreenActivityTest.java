/*
 * Covers the home screen and what it sets going: the buttons that follow the account's roles, the
 * disclaimer and its recorded agreement, the unread-alert badge, and the settings popup's screens
 * and logout. It also covers the repeating alerts poll, including a new sign-in after the token
 * has expired, a push after the poll, and device registration and roaming updates sent to the stub
 * service. Tests sign in through Jobs and call the stub WeatherService's static methods to raise
 * alerts, expire tokens or read what the app sent. Alarms and background services are fired and
 * run by hand in the test.
 */
package com.soldafen.weathersentry.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.receiver.AlarmReceiver;
import com.soldafen.weathersentry.alerts.service.AlertsCollectorService;
import com.soldafen.weathersentry.location.LocationService;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;
import com.soldafen.weathersentry.registration.AlertInstanceIDListenerService;
import com.soldafen.weathersentry.registration.DeviceRegistrationService;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import stubservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void buttonsFollowTheAccountsRoles() {
		HomeScreenActivity demo = Jobs.signIn("demo", "demo123");
		for (int id : new int[] { R.id.home_screen_maps, R.id.home_screen_forecast, R.id.home_screen_dashboard,
				R.id.home_screen_alerts, R.id.home_screen_consultations, R.id.home_screen_preferences }) {
			assertEquals(View.VISIBLE, demo.findViewById(id).getVisibility());
		}
		// Deleting the stored credential lets the next signIn log in as another user instead of
		// resuming demo.
		UserCredential.getInstance(demo).deleteCredential();
		HomeScreenActivity basic = Jobs.signIn("basic", "basic123");
		assertEquals(View.VISIBLE, basic.findViewById(R.id.home_screen_maps).getVisibility());
		assertEquals(View.GONE, basic.findViewById(R.id.home_screen_alerts).getVisibility());
		assertEquals(View.GONE, basic.findViewById(R.id.home_screen_consultations).getVisibility());
		UserCredential.getInstance(basic).deleteCredential();
		HomeScreenActivity viewer = Jobs.signIn("viewer", "viewer123"); // one of its roles has no priority
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.home_screen_alerts).getVisibility());
		// The viewer account sees alerts but not preferences.
		assertEquals(View.GONE, viewer.findViewById(R.id.home_screen_preferences).getVisibility());
	}

	@Test
	public void aDeclinedDisclaimerIsNotAskedAgainOnceHomeIsGone() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // No
		ShadowLooper.idleMainLooper();
		// Declining shows a second dialog that carries the disagreement message.
		assertEquals(home.getString(R.string.message_user_disagree_with_soldafen_disclaimer),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Instrumentation drives the lifecycle directly, so home is destroyed while its delayed
		// follow-up is still pending.
		android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(home);
		host.callActivityOnStop(home);
		host.callActivityOnDestroy(home); // rotated or left within the three seconds
		int shown = ShadowDialog.getShownDialogs().size();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Moving three seconds forward would run any pending delayed dialog; an unchanged count of
		// shown dialogs means nothing was shown after home was destroyed.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void acceptingTheDisclaimerRecordsTheAgreement() {
		Jobs.signInAndAgree("demo", "demo123");
		// The agreement is sent in the background, so the test waits for the stub to record it.
		Jobs.await("the agreement", () -> !WeatherService.agreements().isEmpty());
		Map<String, String> agreement = WeatherService.agreements().get(0);
		assertEquals("yes", agreement.get("agree"));
	}

	@Test
	public void badgeShowsTheUnreadAlerts() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		TextView badge = (TextView) home.findViewById(R.id.home_screen_alerts_counter);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The demo account has three unread alerts in the service's data.
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void settingsPopupOpensItsScreensAndLogsOut() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		home.findViewById(R.id.home_screen_forecast).performClick();
		CurrentObservationActivity screen = Jobs.next(home, CurrentObservationActivity.class);

		openSettingsAndTap(screen, R.id.btnAbout);
		Jobs.next(screen, AboutScreenActivity.class);
		openSettingsAndTap(screen, R.id.btnService);
		Jobs.next(screen, CustomerServiceActivity.class);
		openSettingsAndTap(screen, R.id.btnPolicy);
		PrivacyPolicyScreenActivity policy = Jobs.next(screen, PrivacyPolicyScreenActivity.class);
		// The web view is found by walking the decor view instead of by an id.
		WebView page = findWebView(policy.getWindow().getDecorView());
		assertEquals("file:///android_asset/Legal-en.htm", shadowOf(page).getLastLoadedUrl());

		openSettingsAndTap(screen, R.id.btnLogout);
		Jobs.next(screen, LoginScreenActivity.class);
		// Logout clears the stored credential as well as opening the login screen.
		assertFalse(UserCredential.getInstance(screen).isAlreadyLogin());
	}

	@Test
	public void pollingFindsARaisedAlertAndTheBadgeShowsIt() throws Exception {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		// An alert raised after sign-in reaches the badge only once the poll runs.
		WeatherService.raiseAlert("demo", windAlert());
		fireAlertsAlarm();
		// The alarm fires the receiver, and the collector service on that path is then run through
		// Jobs.runService.
		Jobs.runService(AlertsCollectorService.class);
		TextView badge = (TextView) home.findViewById(R.id.home_screen_alerts_counter);
		// The three unread alerts plus the raised one give 4.
		Jobs.await("the new unread count", () -> "4".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());

		// A push after the poll counts from the list that the poll handed on
		Jobs.tap(Jobs.push(WeatherService.raiseAlert("demo", windAlert()), windAlert().get("message")));
		// The 4 counted after the poll plus the pushed alert give 5.
		Jobs.await("the pushed alert counted", () -> "5".equals(badge.getText().toString()));
	}

	@Test
	public void pollingSignsInAgainWhenTheTokenHasExpired() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		WeatherService.raiseAlert("demo", windAlert());
		// With tokens expired, the badge still reaching 4 shows that the poll got through by
		// signing in again.
		WeatherService.expireTokens();
		fireAlertsAlarm();
		Jobs.runService(AlertsCollectorService.class);
		TextView badge = (TextView) home.findViewById(R.id.home_screen_alerts_counter);
		Jobs.await("the new unread count", () -> "4".equals(badge.getText().toString()));
	}

	@Test
	public void homeRegistersTheDeviceForPushAndATokenRefreshRegistersItAgain() {
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The provider is on and a last known position is set before sign-in, so registration has
		// a position to send without waiting for a new one.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 41.2565, -95.9345));
		Jobs.signIn("demo", "demo123");
		Jobs.runService(DeviceRegistrationService.class);
		Jobs.await("the device's registration", () -> WeatherService.devices().size() == 1);
		Map<String, String> device = WeatherService.devices().get(0);
		// Registration sends the stored push token and the device id.
		assertEquals(UserPreferences.getPushToken(), device.get("dev_token"));
		assertEquals(UserPreferences.getDeviceId(), device.get("dev_id"));
		assertEquals("41.2565", device.get("lat"));
		// loc_id is awaited instead of asserted, and it ends as the roaming location id.
		Jobs.await("the loc_id kept", () -> device.get("loc_id").equals(Constants.ROAMING_LOCATION_ID));

		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 40.8136, -96.7026));
		// Clears the record of started services, so only what the token refresh starts is left to
		// run.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Intent refresh = new Intent("com.google.android.gms.iid.InstanceID");
		// A token-refresh intent sent to the listener service leads to registration running again
		// with the new last known position.
		Robolectric.buildService(AlertInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
		Jobs.runService(DeviceRegistrationService.class);
		// The first device entry's lat changing to the new position shows that the refresh
		// registered the device again.
		Jobs.await("the registration again", () -> "40.8136".equals(WeatherService.devices().get(0).get("lat")));
	}

	@Test
	public void roamingSendsTheDevicesFixesAndKeepsTheLocId() {
		Jobs.signInAndAgree("demo", "demo123");
		Jobs.runService(LocationService.class);
		// Starts the location service and idles the looper, so it registers for updates before the
		// GPS position is simulated.
		ShadowLooper.idleMainLooper();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Uses the GPS provider, unlike the network provider that the registration test uses.
		shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 41.2565, -95.9345));
		Jobs.await("the fix sent", () -> WeatherService.devices().size() == 1);
		Map<String, String> device = WeatherService.devices().get(0);
		assertEquals("41.2565", device.get("lat"));
		assertEquals("-95.9345", device.get("lon"));
		Jobs.await("the loc_id kept", () -> device.get("loc_id").equals(Constants.ROAMING_LOCATION_ID));
	}

	/**
	 * Returns a new map on each call; every field is a string, the coordinates included, and the
	 * message is also what the push test taps.
	 */
	private static Map<String, String> windAlert() {
		Map<String, String> alert = new HashMap<>();
		alert.put("eventType", "Obs Wind Speed Above");
		alert.put("eventValue", "52 mph");
		alert.put("locationId", "3002");
		alert.put("locationName", "Lincoln Yard");
		alert.put("latitude", "40.8136");
		alert.put("longitude", "-96.7026");
		alert.put("message", "Observed wind speed of 52 mph at Lincoln Yard is above your limit of 40 mph.");
		return alert;
	}

	/** Fires the repeating alarm that Home set, as the alarm manager would when it is due. */
	private static void fireAlertsAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// peekNextScheduledAlarm leaves the alarm scheduled; the checks make sure it is the
		// AlarmReceiver alarm before it is fired.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// AlarmManager intervals are in milliseconds, so 300000 repeats every five minutes.
		assertEquals(300000, alarm.interval);
		alarms.fireAlarm(alarm);
		// Idles the looper so the receiver's work on the main thread runs.
		ShadowLooper.idleMainLooper();
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Each position gets an accuracy and the current time, as a provider's reading would have.
		location.setAccuracy(20);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static void openSettingsAndTap(CurrentObservationActivity screen, int button) {
		screen.findViewById(R.id.titlebar_seach_settings_button).performClick();
		// The popup is taken as the latest one that the application's shadow recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Asserted so that a tap is never sent into a closed popup.
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(button).performClick();
	}

	/**
	 * Depth-first search that returns the first WebView in the tree, or null when the tree holds
	 * none.
	 */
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
