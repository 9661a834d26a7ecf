/*
 * Robolectric tests of the current-conditions screen. openAt signs in and agrees through Jobs,
 * turns location on, clicks the home screen's forecast button and feeds a device fix at the given
 * coordinates. It then waits until the temperature field no longer shows its "-" placeholder.
 * Tests read the screen's text views and the resource its icon background was made from, and tap
 * tiles with a touch down/up pair to get the ForecastActivity intent and its "label" extra. The
 * demo account is expected to show Fahrenheit and pavement rows; the basic account shows Celsius
 * with the pavement rows gone.
 */
package com.soldafen.weathersentry.observed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.forecast.ForecastActivity;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrentObservationActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void showsTheConditionsAtTheDevicesFixAndItsTilesOpenTheForecast() {
		CurrentObservationActivity screen = openAt("demo", "demo123", 41.60, -93.61); // Des Moines, transportation edition

		assertEquals("68°F", text(screen, R.id.current_observation_temperature));
		assertEquals("70°F", text(screen, R.id.current_observation_feelslike));
		assertEquals("63°F", text(screen, R.id.current_observation_wetbulbtemp));
		// Direction, label_at, speed, label_windgust_g, gust and unit in that order: "SW <at> 14
		// <g> 26 mph".
		assertEquals("SW " + screen.getString(R.string.label_at) + " 14 " + screen.getString(R.string.label_windgust_g) + " 26 mph",
				text(screen, R.id.current_observation_windspeed));
		assertEquals("Mostly Cloudy", text(screen, R.id.current_observation_skycover));
		assertEquals(R.drawable.thunderstorms_curcon,
				shadowOf(screen.findViewById(R.id.current_observation_icon).getBackground()).getCreatedFromResId());
		// Two pavement temperatures in one field, separated by "/".
		assertEquals("75°F/71°F", text(screen, R.id.current_observation_pavement_temp));
		((TextView) screen.findViewById(R.id.titlebar_location_search)).onEditorAction(EditorInfo.IME_ACTION_DONE); // no key event

		// tap has already asserted that each tile starts ForecastActivity; only the label extra
		// tells them apart.
		assertEquals("hourly", tap(screen, R.id.current_observation_hourly_forecast_ll).getStringExtra("label"));
		assertEquals("pavement", tap(screen, R.id.current_observation_pavement_forecast_ll).getStringExtra("label"));
		assertEquals("daily", tap(screen, R.id.current_observation_daily_forecast_ll).getStringExtra("label"));
	}

	@Test
	public void editionDecidesWetBulbAndPavement() {
		// Agriculture edition at Denver, where the reading is a plain wet bulb; metric units.
		CurrentObservationActivity screen = openAt("basic", "basic123", 39.74, -104.99);
		assertEquals("-3°C", text(screen, R.id.current_observation_temperature));
		assertEquals(screen.getString(R.string.label_wetbulb), text(screen, R.id.current_observation_wetbulbtemp_label));
		assertEquals("-4°C", text(screen, R.id.current_observation_wetbulbtemp));
		// For this account both the pavement reading and its forecast tile are removed from the
		// layout, not just emptied.
		assertEquals(View.GONE, screen.findViewById(R.id.current_observation_pavement_temp_ll).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.current_observation_pavement_forecast_ll).getVisibility());
	}

	@Test
	public void drizzleShowersShowTheirOwnIcons() {
		CurrentObservationActivity screen = openAt("demo", "demo123", 46.84, -92.19); // Duluth: freezing drizzle showers (31)
		// Compares the drawable's resource entry name, not its id.
		assertEquals("freezingdrizzle_curcon", icon(screen));

		EditText search = (EditText) screen.findViewById(R.id.titlebar_location_search);
		search.setText("Fargo"); // passing freezing drizzle showers (40), by day or night
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Waits because the searched place's conditions arrive later; only the name's prefix is
		// checked, since the rest differs by day or night.
		Jobs.await("Fargo's conditions", () -> icon(screen).startsWith("passing_"));
		assertTrue(icon(screen).startsWith("passing_freezing_drizzle_showers_"));
	}

	private static String icon(CurrentObservationActivity screen) {
		return screen.getResources().getResourceEntryName(
				shadowOf(screen.findViewById(R.id.current_observation_icon).getBackground()).getCreatedFromResId());
	}

	/** Home, Current conditions (the "forecast" button), with the device at the given place. */
	public static CurrentObservationActivity openAt(String username, String password, double latitude, double longitude) {
		HomeScreenActivity home = Jobs.signInAndAgree(username, password);
		Jobs.locationOn();
		home.findViewById(R.id.home_screen_forecast).performClick();
		CurrentObservationActivity screen = Jobs.next(home, CurrentObservationActivity.class);
		Jobs.fixArrives(latitude, longitude);
		// "-" is what the temperature field shows before any conditions arrive.
		Jobs.await("current conditions", () -> !"-".equals(text(screen, R.id.current_observation_temperature)));
		return screen;
	}

	/** Presses and lets go of a tile, and returns the screen it starts. */
	public static Intent tap(CurrentObservationActivity screen, int tile) {
		View view = screen.findViewById(tile);
		long now = SystemClock.uptimeMillis();
		// A press and a release at the same point 50 ms apart go through the view's touch handling
		// as a finger tap would; performClick would skip that handling.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// This takes the oldest started activity not yet taken, so each tap returns the screen
		// that this tap started, as long as no earlier start was left unread.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ForecastActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	private static String text(CurrentObservationActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
