/*
 * Tests the quiet periods screen. It covers the loaded time zone and two periods, saving changes
 * to them, and saving after the stub service has expired the login tokens. A save is confirmed by
 * a toast, not a dialog, so the tests wait on ShadowToast's latest text. open and choose are
 * shared with QuietPeriodChartTest. choose matches spinner items by the value of their
 * QuietPeriods.MyData, not by position, so it keeps working if the option order changes.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class QuietPeriodsTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void timeZoneAndTwoPeriodsLoadAndSave() {
		AlertsSettings settings = openSettings();
		QuietPeriods screen = open(settings);
		assertTrue(((RadioButton) screen.findViewById(R.id.rdSpecifyQuitePeriods)).isChecked());
		assertTrue(((CheckBox) screen.findViewById(R.id.cbwarningOveride)).isChecked());
		assertEquals("US/Central", value(screen, R.id.sptimeZone));
		assertEquals("22", value(screen, R.id.spqp1starthour));
		assertEquals("6", value(screen, R.id.spqp1endhour));
		assertEquals("Every Day", value(screen, R.id.spqp1periods));
		assertEquals("All Day", value(screen, R.id.spqp2starthour));
		assertEquals("Weekends", value(screen, R.id.spqp2periods));
		// With an "All Day" start, the second period's end hour spinner is disabled.
		assertFalse(screen.findViewById(R.id.spqp2endhour).isEnabled());

		Spinner timeZone = (Spinner) screen.findViewById(R.id.sptimeZone);
		// Takes the zone after US/Central in the list, assuming it is not the last entry. The new
		// zone is kept to compare after the reload.
		timeZone.setSelection(timeZone.getSelectedItemPosition() + 1);
		String zone = value(screen, R.id.sptimeZone);
		assertNotEquals("US/Central", zone);
		choose(screen, R.id.spqp1periods, "Weekdays");
		choose(screen, R.id.spqp1starthour, "21");
		choose(screen, R.id.spqp1endhour, "7");
		// Night and weekend from an all-day start: the screen moves the hours to 5 PM - 8 AM.
		choose(screen, R.id.spqp2periods, "Night and Weekend");
		assertEquals("17", value(screen, R.id.spqp2starthour));
		assertEquals("8", value(screen, R.id.spqp2endhour));
		screen.findViewById(R.id.cbwarningOveride).performClick();
		// Done on the title bar saves the screen.
		screen.findViewById(R.id.titlebar_right_imagebutton).performClick();
		Jobs.await("the saved message", () -> "Your quiet periods have been saved.".equals(ShadowToast.getTextOfLatestToast()));

		QuietPeriods again = open(settings);
		assertEquals(zone, value(again, R.id.sptimeZone));
		assertEquals("21", value(again, R.id.spqp1starthour));
		assertEquals("7", value(again, R.id.spqp1endhour));
		assertEquals("Weekdays", value(again, R.id.spqp1periods));
		assertEquals("17", value(again, R.id.spqp2starthour));
		assertEquals("8", value(again, R.id.spqp2endhour));
		assertEquals("Night and Weekend", value(again, R.id.spqp2periods));
		assertFalse(((CheckBox) again.findViewById(R.id.cbwarningOveride)).isChecked());
	}

	@Test
	public void periodsAreSavedAfterTheTokenHasExpired() {
		QuietPeriods screen = open(openSettings());
		// The save after this must still succeed with the expired tokens; the test passes only if
		// the saved toast appears.
		WeatherService.expireTokens();
		screen.findViewById(R.id.titlebar_right_imagebutton).performClick();
		Jobs.await("the saved message", () -> "Your quiet periods have been saved.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The "Quiet Periods" row of the alert settings menu, once the quiet periods are loaded and shown. */
	static QuietPeriods open(AlertsSettings settings) {
		Jobs.touch(settings.findViewById(R.id.txtQuietPeriod));
		QuietPeriods screen = Jobs.next(settings, QuietPeriods.class);
		Spinner period2 = (Spinner) screen.findViewById(R.id.spqp2periods);
		// The second period's spinner gets its adapter only after the periods are loaded; the idle
		// after it lets the selection callbacks settle.
		Jobs.await("the quiet periods", () -> period2.getAdapter() != null);
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** Picks the option with this value, as a user would from the list. */
	static void choose(QuietPeriods screen, int spinner, String value) {
		Spinner s = (Spinner) screen.findViewById(spinner);
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			// Each item is a QuietPeriods.MyData, and the match is on its value string.
			if (((QuietPeriods.MyData) s.getAdapter().getItem(i)).getValue().equals(value)) {
				s.setSelection(i);
				// Runs the selection callbacks, which can change other spinners, such as the hours
				// moved for "Night and Weekend".
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// No item carries the value, so the test fails with the value asked for.
		throw new AssertionError("no option " + value);
	}

	static String value(QuietPeriods screen, int spinner) {
		return ((QuietPeriods.MyData) ((Spinner) screen.findViewById(spinner)).getSelectedItem()).getValue();
	}
}
