/*
 * Robolectric tests of alerts pushed to a signed-in user. A test raises an alert on
 * stubservice.WeatherService, hands the returned id to Jobs.push to get the posted Notification,
 * and lets Jobs.tap turn that notification into the Intent of the screen it starts. A lightning
 * alert must open MapActivity with radar and lightning on and temperature off in the "layer
 * settings" preferences, and with the alert's place as the selected location. A forecast alert
 * must open ForecastActivity with its location's coordinates and name as extras. The last test
 * calls the GCM listener's onDeletedMessages off the main thread and checks that the toast still
 * appears.
 */
package com.soldafen.weathersentry.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.forecast.ForecastActivity;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.map.MapActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class AlertReceiverActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void aPushedAlertNotifiesAndOpensTheMapWithTheLayersOfItsEvent() throws Exception {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		Map<String, String> alert = new HashMap<>();
		alert.put("eventType", "Ltg Within Warning Range");
		alert.put("locationId", "3002");
		alert.put("locationName", "Lincoln Yard");
		alert.put("latitude", "40.8136");
		alert.put("longitude", "-96.7026");
		alert.put("message", "5 lightning strikes detected within 5 mi of Lincoln Yard.");
		// The id that is returned is what the push carries.
		String id = WeatherService.raiseAlert("demo", alert);

		Notification notification = Jobs.push(id, "5 lightning strikes detected within 5 mi of Lincoln Yard.");
		assertEquals("5 lightning strikes detected within 5 mi of Lincoln Yard.",
				shadowOf(notification).getContentText().toString());

		Intent map = Jobs.tap(notification);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The map is told to use the selected location, which the checks below expect to be the
		// alert's place.
		assertTrue(map.getBooleanExtra("useSelectedLocation", false));
		SharedPreferences layers = RuntimeEnvironment.getApplication().getSharedPreferences("layer settings", 0);
		assertTrue(layers.getBoolean("COMPOSITE_RADAR", false));
		assertTrue(layers.getBoolean("LIGHTNING", false));
		// The default is true, so a key that was never saved fails this check.
		assertFalse(layers.getBoolean("TEMPERATURE", true));
		assertEquals("Lincoln Yard", ((WeatherApplication) WeatherApplication.getAppContext()).getLocationUtil().getAddress());

		TextView badge = (TextView) home.findViewById(R.id.home_screen_alerts_counter);
		// Waits rather than reading once, because the home screen's alert count is expected to
		// change only after the push has been handled.
		Jobs.await("the badge", () -> "4".equals(badge.getText().toString()));
	}

	@Test
	public void aPushedForecastAlertOpensTheForecastOfItsLocation() throws Exception {
		Jobs.signIn("demo", "demo123");
		Intent forecast = Jobs.tap(Jobs.push("1003", "Road temperature at Omaha Depot is forecast to fall to 28 F after midnight."));
		assertEquals(ForecastActivity.class.getName(), forecast.getComponent().getClassName());
		assertEquals("41.2565", forecast.getStringExtra("alertLat"));
		assertEquals("-95.9345", forecast.getStringExtra("alertLon"));
		assertEquals("hourly", forecast.getStringExtra("label"));
		assertEquals("Omaha Depot", forecast.getStringExtra("alertLocationName"));
	}

	@Test
	public void gcmReportingDeletedMessagesOnItsWorkerThreadShowsTheToast() throws Exception {
		GcmAlertListenerService service = Robolectric.buildService(GcmAlertListenerService.class).create().get();
		Throwable[] thrown = new Throwable[1];
		// An exception thrown on another thread would not fail the test, so it is caught and kept
		// in the array for the assertion after join.
		Thread worker = new Thread(() -> {
			try {
				service.onDeletedMessages();
			} catch (Throwable t) {
				thrown[0] = t;
			}
		});
		worker.start();
		worker.join();
		assertNull(thrown[0]);
		// The toast is looked for only after the main looper has run what was posted to it, so a
		// toast posted from the worker thread is counted.
		ShadowLooper.idleMainLooper();
		assertEquals("Message has been deleted by the server", ShadowToast.getTextOfLatestToast());
	}
}
