/*
 * Tests that a row of the dashboard's bulletin summary opens the bulletin screen with that
 * bulletin's region, summary, color, report, source and attribution. The test signs in and agrees,
 * turns location on, opens the dashboard and then delivers a location fix. After the fix, the
 * dashboard loads two bulletin rows. The second row checks only the start of the summary.
 */
package com.soldafen.weathersentry.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.dashboard.DashboardActivity;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulletinActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void dashboardBulletinRowOpensItsReport() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		// Location is turned on before the dashboard opens; the fix is delivered only after it is
		// showing.
		Jobs.locationOn();
		home.findViewById(R.id.home_screen_dashboard).performClick();
		DashboardActivity dashboard = Jobs.next(home, DashboardActivity.class);
		Jobs.fixArrives(41.60, -93.61); // Des Moines
		ViewGroup rows = (ViewGroup) dashboard.findViewById(R.id.dashboard_bulletin_summary_ll);
		// Waits for exactly two rows, the warning and the flood watch.
		Jobs.await("the bulletins", () -> rows.getChildCount() == 2);

		rows.getChildAt(0).performClick();
		BulletinActivity screen = Jobs.next(dashboard, BulletinActivity.class);

		assertEquals("Polk, Story and Dallas counties", text(screen, R.id.bulletin_detail_region_impact));
		String summary = text(screen, R.id.bulletin_detail_summary);
		// The summary ends with a weekday name in parentheses that depends on the day, so it is
		// matched by pattern.
		assertTrue(summary, summary.matches("Severe Thunderstorm Warning \\((Mon|Tues|Wednes|Thurs|Fri|Satur|Sun)day\\)"));
		// The background is a ColorDrawable whose ARGB value is compared exactly.
		assertEquals(0xFFE53935, ((ColorDrawable) screen.findViewById(R.id.bulletin_detail_summary).getBackground()).getColor());
		assertEquals("Storms with 60 mph gusts and hail up to 1 inch are moving east at 35 mph.", text(screen, R.id.bulletin_detail_report));
		assertEquals("Soldafen Weather Desk", text(screen, R.id.bulletin_detail_source));
		assertEquals("Bulletins by the Soldafen Weather Desk", text(screen, R.id.bulletin_detail_attribution));

		rows.getChildAt(1).performClick(); // the Flood Watch has no color
		// Only the start is checked, since the weekday part varies.
		assertTrue(text(Jobs.next(dashboard, BulletinActivity.class), R.id.bulletin_detail_summary).startsWith("Flood Watch ("));
	}

	private static String text(BulletinActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
