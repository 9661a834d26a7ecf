/*
 * Tests that the chart button of the quiet periods screen starts the chart screen with a URL built
 * from the currently chosen periods. The test also checks that the chart image is then loaded into
 * its ImageView. It changes the first period to Weekdays before tapping, so the URL must carry the
 * changed value.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openSettings;
import static com.soldafen.weathersentry.alerts.settings.activity.QuietPeriodsTest.choose;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuietPeriodChartTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void chartButtonShowsTheChartOfTheChosenPeriods() {
		QuietPeriods periods = QuietPeriodsTest.open(openSettings());
		choose(periods, R.id.spqp1periods, "Weekdays");
		periods.findViewById(R.id.btnChart).performClick();
		QuietPeriodChart chart = Jobs.next(periods, QuietPeriodChart.class);
		String url = chart.getIntent().getStringExtra("QuietPeriodChartUrl");
		// The query carries both periods' start and end hours and their names. "All+Day" is the
		// form-encoded start of the second period, whose end hour is 0.
		assertTrue(url, url.contains("startHour1=22&endHour1=6&startHour2=All+Day&endHour2=0&period1=Weekdays&period2=Weekends"));

		ImageView image = (ImageView) chart.findViewById(R.id.img_quietPeriodChart);
		// The image is decoded asynchronously and counts as shown once the drawable is a
		// BitmapDrawable.
		Jobs.await("the chart image", () -> image.getDrawable() instanceof BitmapDrawable);
	}
}
