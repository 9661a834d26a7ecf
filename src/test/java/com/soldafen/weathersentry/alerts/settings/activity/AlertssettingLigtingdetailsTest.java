/*
 * Tests the lightning ranges screen reached through the "Lightning" category. One test loads the
 * ranges, edits all four fields, switches the all-clear box on and saves. It then reopens the
 * screen from the same AlertsSettings and checks each value came back. The other sets a warning
 * range above the caution range and checks that the service's refusal leaves the screen open. open
 * waits until the warning field is filled, because the values arrive asynchronously after the
 * screen starts.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.message;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openCategory;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openCriteria;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openSettings;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertssettingLigtingdetailsTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void rangesLoadChangeSaveAndComeBack() {
		AlertsSettings settings = openSettings();
		AlertssettingLigtingdetails screen = open(settings);
		assertEquals("10", field(screen, R.id.editWarningRange));
		assertEquals("20", field(screen, R.id.editCautionRange));
		assertEquals("30", field(screen, R.id.editAdvisoryRange));
		assertEquals("30", field(screen, R.id.editAllClearTime));
		// The unit labels are read as plain text next to the fields; only the first range's and
		// the all-clear time's are checked.
		assertEquals("mi", field(screen, R.id.unitWarningRange));
		assertEquals("minutes", field(screen, R.id.unitAllClearTime));
		assertTrue(((CheckBox) screen.findViewById(R.id.cbLighting)).isChecked());
		assertFalse(((CheckBox) screen.findViewById(R.id.cbAllclear)).isChecked());

		((EditText) screen.findViewById(R.id.editWarningRange)).setText("4");
		((EditText) screen.findViewById(R.id.editCautionRange)).setText("9");
		((EditText) screen.findViewById(R.id.editAdvisoryRange)).setText("12");
		((EditText) screen.findViewById(R.id.editAllClearTime)).setText("25");
		// Toggles the all-clear box, which starts unchecked, to on.
		screen.findViewById(R.id.cbAllclear).performClick();
		AlertDialog answer = save(screen);
		assertEquals("Your alert settings have been saved.", message(answer));
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());

		AlertssettingLigtingdetails again = open(settings);
		assertEquals("4", field(again, R.id.editWarningRange));
		assertEquals("9", field(again, R.id.editCautionRange));
		assertEquals("12", field(again, R.id.editAdvisoryRange));
		assertEquals("25", field(again, R.id.editAllClearTime));
		assertTrue(((CheckBox) again.findViewById(R.id.cbLighting)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cbAllclear)).isChecked());
	}

	@Test
	public void rangesTheServiceRefusesKeepTheScreenOpenWithItsMessage() {
		AlertssettingLigtingdetails screen = open(openSettings());
		((EditText) screen.findViewById(R.id.editWarningRange)).setText("30");
		AlertDialog answer = save(screen);
		assertEquals("The warning range must be within the caution range, and the caution range within the advisory range.",
				message(answer));
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After OK on the refusal the screen is still open, unlike after a successful save.
		assertFalse(screen.isFinishing());
	}

	private static AlertssettingLigtingdetails open(AlertsSettings settings) {
		AlertssettingLigtingdetails screen = openCategory(openCriteria(settings), "Lightning", AlertssettingLigtingdetails.class);
		// An empty warning field means the ranges have not arrived yet; this relies on the service
		// sending a non-empty value.
		Jobs.await("the lightning ranges", () -> !field(screen, R.id.editWarningRange).isEmpty());
		return screen;
	}

	private static String field(AlertssettingLigtingdetails screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
