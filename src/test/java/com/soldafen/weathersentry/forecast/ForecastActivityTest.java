/*
 * Checks the forecast screen's three tabs. Opened from the Pavement tile of current conditions, it
 * shows the pavement rows first and switches to the hourly and daily tabs on their buttons. Opened
 * from an alert intent, it shows the hourly forecast at the alert's coordinates instead of the
 * stored place. Intents are captured or built and passed to Robolectric.buildActivity, and each
 * tab is checked after waiting for its row count.
 */
package com.soldafen.weathersentry.forecast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;
import com.soldafen.weathersentry.observed.CurrentObservationActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForecastActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void pavementHourlyAndDailyTabsForTheLocation() {
		// Current conditions at Denver, then its Pavement tile; demo has the enhanced treatment role.
		CurrentObservationActivity current = CurrentObservationActivityTest.openAt("demo", "demo123", 39.74, -104.99);
		// The tile's click yields the intent that the forecast screen is started with, carrying
		// the place from current conditions.
		Intent pavement = CurrentObservationActivityTest.tap(current, R.id.current_observation_pavement_forecast_ll);
		ForecastActivity screen = Robolectric.buildActivity(ForecastActivity.class, pavement).setup().get();

		ViewGroup pavementRows = (ViewGroup) screen.findViewById(R.id.forecast_pavement_tab);
		// The pavement tab holds 36 hourly rows; the hourly tab below has the same count.
		Jobs.await("the pavement forecast", () -> pavementRows.getChildCount() == 36);
		View hour = pavementRows.getChildAt(0);
		assertEquals("29°F", text(hour, R.id.forecast_pavement_road_temp));
		assertEquals("24°F", text(hour, R.id.forecast_pavement_bridge_temp));
		assertEquals("60%", text(hour, R.id.forecast_pavement_road_frost));
		assertEquals("85%", text(hour, R.id.forecast_pavement_bridge_frost));
		// The pavement-condition column header is shown for this account's role.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forecast_pavement_header_pave_cond_ll).getVisibility());
		assertEquals("Snow covered", text(hour, R.id.forecast_pavement_pave_cond));
		assertEquals("1.5in", text(hour, R.id.forecast_pavement_snow_depth));
		TextView treatment = (TextView) hour.findViewById(R.id.forecast_pavement_treatment_rec);
		assertEquals("Plow and apply salt", treatment.getText().toString());
		// The treatment cell's background must be a ColorDrawable and its ARGB value is compared
		// exactly, so a change of color or of drawable type fails here.
		assertEquals(0xFFE53935, ((ColorDrawable) treatment.getBackground()).getColor());

		screen.findViewById(R.id.forecast_hourly_button).performClick();
		ViewGroup hourlyRows = (ViewGroup) screen.findViewById(R.id.forecast_hourly_tab);
		Jobs.await("the hourly forecast", () -> hourlyRows.getChildCount() == 36);
		// Switching tabs hides the pavement rows instead of removing them.
		assertEquals(View.GONE, pavementRows.getVisibility());
		assertEquals("27°F", text(hourlyRows.getChildAt(0), R.id.forecast_daily_hourly_temp));
		assertEquals("90%", text(hourlyRows.getChildAt(0), R.id.forecast_daily_hourly_precip));

		screen.findViewById(R.id.forecast_daily_button).performClick();
		ViewGroup dailyRows = (ViewGroup) screen.findViewById(R.id.forecast_daily_tab);
		Jobs.await("the daily forecast", () -> dailyRows.getChildCount() == 4);
		// A daily temperature cell holds two lines, the lower value first: 19 then 31.
		assertEquals("19°F\n31°F", text(dailyRows.getChildAt(0), R.id.forecast_daily_hourly_temp));
		((TextView) screen.findViewById(R.id.titlebar_location_search)).onEditorAction(EditorInfo.IME_ACTION_DONE); // no key event
	}

	@Test
	public void alertNotificationShowsTheHourlyForecastAtTheAlertsPlace() {
		// The screen as notification/AlertReceiverActivity starts it for a forecast alert (at London),
		// while the stored location is elsewhere.
		CurrentObservationActivityTest.openAt("demo", "demo123", 41.60, -93.61);
		// Built by hand with the extras the screen reads for an alert: the coordinates as strings,
		// the tab to open and a place name.
		Intent alert = new Intent(RuntimeEnvironment.getApplication(), ForecastActivity.class);
		alert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		alert.putExtra("alertLat", "51.50");
		alert.putExtra("alertLon", "-0.12");
		// "hourly" chooses the tab that opens first.
		alert.putExtra("label", "hourly");
		alert.putExtra("alertLocationName", "London");
		ForecastActivity screen = Robolectric.buildActivity(ForecastActivity.class, alert).setup().get();

		ViewGroup hourlyRows = (ViewGroup) screen.findViewById(R.id.forecast_hourly_tab);
		Jobs.await("the alert place's hourly forecast", () -> hourlyRows.getChildCount() == 36);
		// 52°F belongs to the alert's place, not to the stored Des Moines place, which shows that
		// the alert coordinates took precedence.
		assertEquals("52°F", text(hourlyRows.getChildAt(0), R.id.forecast_daily_hourly_temp));
	}

	private static String text(View row, int id) {
		// Throws if the id is absent from the row or is not a TextView.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
