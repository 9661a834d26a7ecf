/*
 * Exercises the dashboard screen against the stub weather service. The cases are forecast rows,
 * bulletins, lightning and the precipitation timer at a device position; a saved place for an
 * account with fewer roles and other units; and places found by text search or picked from the
 * saved-locations list. The messages for a place outside bulletin coverage, or with winds too
 * light to time the rain, are checked too. Each test signs in through Jobs and opens the dashboard
 * from home. It then waits on child counts and visibilities, because the sections fill after the
 * screen's requests come back.
 */
package com.soldafen.weathersentry.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void showsForecastBulletinsLightningAndPrecipAtTheDevicesFix() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		// Location is turned on before the dashboard opens, so the screen asks for a position,
		// which fixArrives then supplies.
		Jobs.locationOn();
		home.findViewById(R.id.home_screen_dashboard).performClick();
		DashboardActivity dashboard = Jobs.next(home, DashboardActivity.class);
		Jobs.fixArrives(41.60, -93.61); // Des Moines

		ViewGroup hourly = (ViewGroup) dashboard.findViewById(R.id.dashboard_hourlyforecast_ll);
		ViewGroup daily = (ViewGroup) dashboard.findViewById(R.id.dashboard_dailyforecast_ll);
		ViewGroup bulletins = (ViewGroup) dashboard.findViewById(R.id.dashboard_bulletin_summary_ll);
		ViewGroup lightning = (ViewGroup) dashboard.findViewById(R.id.dashboard_lightning_row_ll);
		ViewGroup precip = (ViewGroup) dashboard.findViewById(R.id.dashboard_precip_timer_row_ll);
		// The expected counts are 7 hourly children, 4 daily ones, 2 bulletin summaries, at least
		// one lightning row and two precipitation rows: start, then end.
		Jobs.await("the dashboard's sections", () -> hourly.getChildCount() == 7 && daily.getChildCount() == 4
				&& bulletins.getChildCount() == 2 && lightning.getChildCount() > 0 && precip.getChildCount() == 2);

		// The first hour: thunderstorms, 68°F, 70%; its icon found through WeatherIcon.forecastIcons.
		View firstHour = hourly.getChildAt(1);
		// The hourly section's first hour is child 1, while the daily section's first day below is
		// child 0.
		assertEquals("68°F", text(firstHour, R.id.dashboard_hourlyforecast_temp));
		assertEquals("70%", text(firstHour, R.id.dashboard_hourlyforecast_precip));
		// getCreatedFromResId names the drawable resource that the icon's background was inflated
		// from.
		assertEquals(R.drawable.thunderstorms,
				shadowOf(firstHour.findViewById(R.id.dashboard_hourlyforecast_icon).getBackground()).getCreatedFromResId());
		assertEquals("74°F", text(daily.getChildAt(0), R.id.dashboard_dailyforecast_hightemp));
		assertEquals("57°F", text(daily.getChildAt(0), R.id.dashboard_dailyforecast_lowtemp));

		// The bulletin header names the region that contains the position.
		assertEquals("Central Iowa", ((TextView) dashboard.findViewById(R.id.dashboard_bulletin_header_tv)).getText().toString());
		assertEquals("Severe Thunderstorm Warning", text(bulletins.getChildAt(0), R.id.bulletin_summary));

		// Strikes of the last 30 minutes in the demo account's 10/20/30 mile bands.
		assertEquals("2 " + dashboard.getString(R.string.label_warning_strikes_within) + " 10 mi",
				text(lightning.getChildAt(0), R.id.dashboard_lightning_summary));
		// The lightning container is shown for this account; the basic account's test expects it
		// to be gone.
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_lightning_ll).getVisibility());

		// Rain starts in 40 minutes, within the account's one-hour lead time.
		String start = text(precip.getChildAt(0), R.id.dashboard_precip_timer_summary);
		// Only the start and the end of the sentence are fixed; the text between them is not
		// checked.
		assertTrue(start, start.startsWith("Rain " + dashboard.getString(R.string.label_is_estimated_to_begin)));
		assertTrue(start, start.endsWith("(moderate " + dashboard.getString(R.string.label_at_times) + ")."));
		// The second precipitation row reports when the rain ends.
		assertTrue(text(precip.getChildAt(1), R.id.dashboard_precip_timer_summary)
				.startsWith("Rain " + dashboard.getString(R.string.label_estimated_to_end_at)));
	}

	@Test
	public void savedLocationInTheAccountsUnitsWithoutSectionsItsRolesLack() {
		// Current conditions keeps the device's place (Denver); the dashboard opens on it.
		HomeScreenActivity home = Jobs.signInAndAgree("basic", "basic123");
		Jobs.locationOn();
		home.findViewById(R.id.home_screen_forecast).performClick();
		CurrentObservationActivity current = Jobs.next(home, CurrentObservationActivity.class);
		Jobs.fixArrives(39.74, -104.99);
		TextView temperature = (TextView) current.findViewById(R.id.current_observation_temperature);
		// The temperature leaves its "-" placeholder once observations arrive, which shows the
		// device's place has been taken up before the dashboard opens.
		Jobs.await("current conditions", () -> !"-".equals(temperature.getText().toString()));

		home.findViewById(R.id.home_screen_dashboard).performClick();
		DashboardActivity dashboard = Jobs.next(home, DashboardActivity.class);
		ViewGroup hourly = (ViewGroup) dashboard.findViewById(R.id.dashboard_hourlyforecast_ll);
		ViewGroup bulletins = (ViewGroup) dashboard.findViewById(R.id.dashboard_bulletin_ll);
		// Moves the looper past the dashboard's short delay before it loads.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the dashboard loads just after it opens
		Jobs.await("the saved place's forecast", () -> hourly.getChildCount() == 7 && bulletins.getVisibility() == View.VISIBLE);

		// Celsius here, where the demo account's readings were Fahrenheit: the units follow the
		// account.
		assertEquals("-3°C", text(hourly.getChildAt(1), R.id.dashboard_hourlyforecast_temp));
		// With no bulletins for this place, the section shows the all-clear label.
		assertEquals(dashboard.getString(R.string.label_all_clear),
				((TextView) dashboard.findViewById(R.id.dashboard_bulletin_allclear_tv)).getText().toString());
		// Lightning and the precipitation timer are both hidden for this account, whose roles lack
		// them.
		assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_lightning_ll).getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_preciptimer_ll).getVisibility());
	}

	@Test
	public void aSearchedPlaceThenAPickFromTheLocationsListLoadTheirNearestStations() {
		// openDashboard never supplies a device position, so the place comes only from the search
		// box or the saved list.
		DashboardActivity dashboard = openDashboard();
		EditText search = (EditText) dashboard.findViewById(R.id.titlebar_location_search);
		ViewGroup hourly = (ViewGroup) dashboard.findViewById(R.id.dashboard_hourlyforecast_ll);
		TextView region = (TextView) dashboard.findViewById(R.id.dashboard_bulletin_header_tv);
		View bulletins = dashboard.findViewById(R.id.dashboard_bulletin_ll);
		// A new place clears the rows and hides the bulletins; its answers fill them again.
		BooleanSupplier loaded = () -> hourly.getChildCount() == 7 && bulletins.getVisibility() == View.VISIBLE
				&& !region.getText().toString().equals(dashboard.getString(R.string.label_bulletins));

		// Geocoded to Denver, CO; the nearest station is Denver's.
		search.setText("Denver");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's Done key: no key event
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The box is rewritten with the geocoded name, so "Denver, CO" shows that the geocode has
		// finished, and loaded shows that the station's data arrived too.
		Jobs.await("the searched place's weather", () -> search.getText().toString().equals("Denver, CO") && loaded.getAsBoolean());
		assertEquals("27°F", text(hourly.getChildAt(1), R.id.dashboard_hourlyforecast_temp));
		assertEquals("Denver Metro", region.getText().toString());

		// The bookmark button, then a saved location near Omaha.
		dashboard.findViewById(R.id.titlebar_search_location_bookmark_icon).performClick();
		LocationsListActivity list = Jobs.next(dashboard, LocationsListActivity.class);
		ListView locations = (ListView) list.findViewById(R.id.location_list);
		Jobs.await("the saved locations", () -> locations.getAdapter() != null && !locations.getAdapter().isEmpty());
		// The row at position 0 is picked with item id 0, and its name becomes the search text.
		locations.performItemClick(locations.getAdapter().getView(0, null, locations), 0, 0); // Omaha Depot
		Jobs.await("the list to close", list::isFinishing);
		// Once the list has closed, control goes back to the dashboard, and the looper is moved
		// forward so its reload can run.
		Jobs.back(dashboard, list);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Jobs.await("the picked place's weather", () -> search.getText().toString().equals("Omaha Depot") && loaded.getAsBoolean());
		assertEquals("41°F", text(hourly.getChildAt(1), R.id.dashboard_hourlyforecast_temp));
		// A region header different from Denver's shows that the bulletins were loaded again for
		// the new place.
		assertEquals("Eastern Nebraska", region.getText().toString());

		// London is outside the bulletin coverage area: the bulletin section says so.
		TextView message = (TextView) dashboard.findViewById(R.id.dashboard_bulletin_allclear_tv);
		search.setText("London");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The bulletin section stays visible and carries the outside-coverage text instead of
		// bulletins.
		Jobs.await("the outside-coverage message", () -> bulletins.getVisibility() == View.VISIBLE
				&& dashboard.getString(R.string.error_location_outside_coverage_area).equals(message.getText().toString()));
	}

	@Test
	public void aPlaceWhoseWindsAreTooLightSaysSoInThePrecipitationTimer() {
		DashboardActivity dashboard = openDashboard();
		EditText search = (EditText) dashboard.findViewById(R.id.titlebar_location_search);
		TextView message = (TextView) dashboard.findViewById(R.id.dashboard_preciptimer_header_summary);

		search.setText("Ames"); // the station at Ames has rain on the way and winds too light to time it
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only the timer's header summary is checked; its rows are not.
		Jobs.await("the winds-too-light message",
				() -> dashboard.getString(R.string.label_winds_too_light).equals(message.getText().toString()));
	}

	/** Home, then the dashboard, for the demo account with no device position. */
	private static DashboardActivity openDashboard() {
		// Location is never turned on here, so the dashboard has no device position to start from.
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		home.findViewById(R.id.home_screen_dashboard).performClick();
		DashboardActivity dashboard = Jobs.next(home, DashboardActivity.class);
		// Moves past the dashboard's delayed first load.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return dashboard;
	}

	private static String text(View row, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// row does not hold that id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
