/*
 * Robolectric tests of the row-by-row alert editor behind a category of the criteria list. Each
 * test opens a category and changes checkboxes, text boxes and spinners in its rows. It saves
 * through finishSaved, then opens the category twice: once from the same criteria screen and once
 * from a freshly opened one, which loads the categories again. It then checks what each copy
 * shows. Rows are reached by index in the alertsrows layout, so every assertion depends on the row
 * order the service returns. Navigation and the text and spinner readers are shared from
 * AlertsSettingsTest.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.message;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openCategory;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openCriteria;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.openSettings;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.save;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.selected;
import static com.soldafen.weathersentry.alerts.settings.activity.AlertsSettingsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertsDyanmicactivityTest {

	@Before
	public void setUp() {
		// Runs before every test, ahead of any sign-in.
		Jobs.serviceUp();
	}

	@Test
	public void valuesAndSwitchesAreSavedAndComeBack() {
		AlertsSettings settings = openSettings();
		AlertCriteriaActivity criteria = openCriteria(settings);
		AlertsDyanmicactivity editor = openCategory(criteria, "Temperature", AlertsDyanmicactivity.class);
		View above = row(editor, 0);
		View below = row(editor, 1);
		// A click toggles the box. The Temperature Above row starts checked and the Below row
		// unchecked, so these two clicks switch Above off and Below on.
		checkbox(above).performClick();
		checkbox(below).performClick();
		// The Below row already shows a value of 32 before it is edited.
		assertEquals("32", text(below, R.id.alert_settings_detail_textbox1));
		((EditText) below.findViewById(R.id.alert_settings_detail_textbox1)).setText("28");
		((Spinner) below.findViewById(R.id.alert_settings_detail_leadtime)).setSelection(4);

		finishSaved(editor);

		// From the same list, the editor shows what the save left there: the switched-off row stays off.
		AlertsDyanmicactivity same = openCategory(criteria, "Temperature", AlertsDyanmicactivity.class);
		assertFalse(checkbox(row(same, 0)).isChecked());
		assertEquals("28", text(row(same, 1), R.id.alert_settings_detail_textbox1));

		// A new criteria screen, so the values here come from a fresh load after the save and not
		// from the first criteria screen.
		AlertsDyanmicactivity again = openCategory(openCriteria(settings), "Temperature", AlertsDyanmicactivity.class);
		assertFalse(checkbox(row(again, 0)).isChecked());
		// After the reload, the switched-off row shows an empty value box rather than its earlier
		// value.
		assertEquals("", text(row(again, 0), R.id.alert_settings_detail_textbox1));
		assertTrue(checkbox(row(again, 1)).isChecked());
		assertEquals("28", text(row(again, 1), R.id.alert_settings_detail_textbox1));
		// The spinner was set to position 4 and reads back as the item "6", so position and shown
		// value differ.
		assertEquals("6", selected(row(again, 1), R.id.alert_settings_detail_leadtime));
		// The third row was never touched and stays off.
		assertFalse(checkbox(row(again, 2)).isChecked());
	}

	@Test
	public void aChoiceWithLeadTimeIsSavedFromTheSpinnerItShows() {
		AlertsSettings settings = openSettings();
		AlertCriteriaActivity criteria = openCriteria(settings);
		AlertsDyanmicactivity editor = openCategory(criteria, "Severe Weather", AlertsDyanmicactivity.class);
		View tornado = row(editor, 0);
		View meteoAlarm = row(editor, 1);
		View hail = row(editor, 2);
		assertEquals("Tornado Risk", text(tornado, R.id.alert_settings_detail_name));
		assertEquals(View.VISIBLE, tornado.findViewById(R.id.alert_settings_detail_spinner1).getVisibility());
		assertTrue(checkbox(hail).isChecked());
		// Before any change, the hail row is on and its first spinner shows "1.0".
		assertEquals("1.0", selected(hail, R.id.alert_settings_detail_spinner1));

		// Switches the tornado row on. Its two spinners are then set to position 2, which the
		// reloads read back as "High" and "2".
		checkbox(tornado).performClick();
		((Spinner) tornado.findViewById(R.id.alert_settings_detail_spinner1)).setSelection(2);
		((Spinner) tornado.findViewById(R.id.alert_settings_detail_leadtime)).setSelection(2);
		checkbox(meteoAlarm).performClick();
		((Spinner) meteoAlarm.findViewById(R.id.alert_settings_detail_meteoalarm)).setSelection(1);
		// Switches the hail row off.
		checkbox(hail).performClick();

		finishSaved(editor);

		AlertsDyanmicactivity same = openCategory(criteria, "Severe Weather", AlertsDyanmicactivity.class);
		// The same criteria screen already shows the new tornado level and the hail row switched
		// off.
		assertEquals("High", selected(row(same, 0), R.id.alert_settings_detail_spinner1));
		assertFalse(checkbox(row(same, 2)).isChecked());

		AlertsDyanmicactivity again = openCategory(openCriteria(settings), "Severe Weather", AlertsDyanmicactivity.class);
		assertTrue(checkbox(row(again, 0)).isChecked());
		assertEquals("High", selected(row(again, 0), R.id.alert_settings_detail_spinner1));
		assertEquals("2", selected(row(again, 0), R.id.alert_settings_detail_leadtime));
		assertTrue(checkbox(row(again, 1)).isChecked());
		// MeteoAlarm position 1 reads back as "Orange".
		assertEquals("Orange", selected(row(again, 1), R.id.alert_settings_detail_meteoalarm));
		assertFalse(checkbox(row(again, 2)).isChecked());
	}

	@Test
	public void aSecondValueUnderItsOwnLabelIsKeptWithAShortLeadTimeSet() {
		AlertCriteriaActivity criteria = openCriteria(openSettings());
		AlertsDyanmicactivity editor = openCategory(criteria, "Wind", AlertsDyanmicactivity.class);
		View between = row(editor, 2);
		assertEquals("Wind Speed Between", text(between, R.id.alert_settings_detail_name));
		// This row starts with lead time "1". The test leaves the lead time alone, so it is saved
		// as it is.
		assertEquals("1", selected(between, R.id.alert_settings_detail_leadtime));
		checkbox(between).performClick();
		((EditText) between.findViewById(R.id.alert_settings_detail_textbox3)).setText("45");

		finishSaved(editor);

		View same = row(openCategory(criteria, "Wind", AlertsDyanmicactivity.class), 2);
		assertTrue(checkbox(same).isChecked());
		// Only the second value box was edited; the first keeps its loaded 20.
		assertEquals("20", text(same, R.id.alert_settings_detail_textbox1));
		assertEquals("45", text(same, R.id.alert_settings_detail_textbox3));
	}

	/** Done: the service's confirmation, whose OK closes the editor. */
	private static void finishSaved(AlertsDyanmicactivity editor) {
		// Lets posted main-thread work, such as spinner selection callbacks, run before Done reads
		// the rows.
		ShadowLooper.idleMainLooper();
		AlertDialog answer = save(editor);
		assertEquals("Your alert settings have been saved.", message(answer));
		// OK on the confirmation; the looper is then idled so the resulting finish runs before it
		// is checked.
		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(editor.isFinishing());
	}

	private static View row(AlertsDyanmicactivity editor, int i) {
		// getChildAt returns null for an index past the last row, so a missing row fails at the
		// next findViewById call.
		return ((LinearLayout) editor.findViewById(R.id.alertsrows)).getChildAt(i);
	}

	private static CheckBox checkbox(View row) {
		return (CheckBox) row.findViewById(R.id.alert_settings_detail_checkbox);
	}
}
