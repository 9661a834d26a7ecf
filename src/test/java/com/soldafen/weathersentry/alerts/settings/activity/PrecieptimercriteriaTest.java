/*
 * Tests the precipitation timer screen reached through its category. The test checks the loaded
 * labels, lead time, intensity, type and checkbox. It then changes each spinner by position and
 * switches the checkbox off. After saving, it reopens the screen from the same AlertsSettings and
 * checks the new values by their shown text. open treats the type spinner getting an adapter as
 * the sign that the settings have loaded.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrecieptimercriteriaTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void timerSettingsLoadChangeSaveAndComeBack() {
		AlertsSettings settings = openSettings();
		Precieptimercriteria screen = open(settings);
		assertEquals("Precipitation Timer", ((TextView) screen.findViewById(R.id.tvpricip)).getText().toString());
		assertEquals("Early warning lead time", ((TextView) screen.findViewById(R.id.tvEarlymorngleadtimelabel)).getText().toString());
		// Loaded values before any change.
		assertEquals("1 hour", selected(screen, R.id.spEarlywarningleadtime));
		assertEquals("Moderate", selected(screen, R.id.spPrecipIntensity));
		assertEquals("Rain", selected(screen, R.id.spPreceiptype));
		assertTrue(((CheckBox) screen.findViewById(R.id.cbPricip)).isChecked());

		((Spinner) screen.findViewById(R.id.spEarlywarningleadtime)).setSelection(1);
		((Spinner) screen.findViewById(R.id.spPrecipIntensity)).setSelection(2);
		((Spinner) screen.findViewById(R.id.spPreceiptype)).setSelection(2);
		// The box starts checked, so this click turns the timer off.
		screen.findViewById(R.id.cbPricip).performClick();
		// Lets the spinner selection callbacks run so that the save sees the new positions.
		ShadowLooper.idleMainLooper();
		AlertDialog answer = save(screen);
		assertEquals("Your alert settings have been saved.", message(answer));
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());

		Precieptimercriteria again = open(settings);
		// Positions 1, 2 and 2 set above read back as "30 minutes", "Heavy" and "Snow".
		assertEquals("30 minutes", selected(again, R.id.spEarlywarningleadtime));
		assertEquals("Heavy", selected(again, R.id.spPrecipIntensity));
		assertEquals("Snow", selected(again, R.id.spPreceiptype));
		assertFalse(((CheckBox) again.findViewById(R.id.cbPricip)).isChecked());
	}

	private static Precieptimercriteria open(AlertsSettings settings) {
		Precieptimercriteria screen = openCategory(openCriteria(settings), "Precipitation Timer", Precieptimercriteria.class);
		Spinner type = (Spinner) screen.findViewById(R.id.spPreceiptype);
		// The adapter is set only once the service's answer is shown, so a null adapter means not
		// loaded yet.
		Jobs.await("the precipitation timer settings", () -> type.getAdapter() != null);
		return screen;
	}

	private static String selected(Precieptimercriteria screen, int id) {
		return String.valueOf(((Spinner) screen.findViewById(id)).getSelectedItem());
	}
}
