/*
 * Tests the way from sign-in to the alert settings menu, the criteria list for one location, and
 * the Temperature editor. It also holds the static helpers the other alert settings tests import.
 * openSettings signs in, dismisses the disclaimer and walks Home, Alerts and the locations list to
 * AlertsSettings. openCriteria, openCategory and save then each touch one control and wait for the
 * screen or dialog it leads to. Because dialogs are found through ShadowAlertDialog's latest
 * dialog, openCriteria and save reset that record first. The text, selected and message readers
 * turn views and dialogs into strings for the assertions.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.activity.AlertsActivity;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertsSettingsTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void menuThenTheLocationsCriteriaByCategoryThenTheEditor() {
		AlertsSettings settings = openSettings();
		assertEquals(settings.getString(R.string.label_alert_settings), title(settings));

		AlertCriteriaActivity criteria = openCriteria(settings);
		// The criteria screen holds the location id in a static field, which must equal the id
		// passed to AlertsSettings.
		assertEquals(settings.getIntent().getStringExtra("LocationId"), AlertCriteriaActivity.locId);
		// Names are compared exactly, including the trailing space of "Road Conditions ".
		assertEquals(Arrays.asList("Temperature", "Wind", "Severe Weather", "Precipitation Timer", "Lightning",
				"Road Conditions "), categories(criteria));

		AlertsDyanmicactivity editor = openCategory(criteria, "Temperature", AlertsDyanmicactivity.class);
		assertEquals("Temperature", title(editor));
		LinearLayout rows = (LinearLayout) editor.findViewById(R.id.alertsrows);
		// The Temperature editor builds exactly three rows; the next lines check the first two.
		assertEquals(3, rows.getChildCount());
		View above = rows.getChildAt(0);
		assertEquals("Temperature Above", text(above, R.id.alert_settings_detail_name));
		assertTrue(((CheckBox) above.findViewById(R.id.alert_settings_detail_checkbox)).isChecked());
		assertEquals("98", text(above, R.id.alert_settings_detail_textbox1));
		assertEquals("\u00b0F", text(above, R.id.alert_settings_detail_units1));
		assertEquals("3", selected(above, R.id.alert_settings_detail_leadtime));
		View below = rows.getChildAt(1);
		assertEquals("Temperature Below", text(below, R.id.alert_settings_detail_name));
		assertFalse(((CheckBox) below.findViewById(R.id.alert_settings_detail_checkbox)).isChecked());
		assertEquals("2", selected(below, R.id.alert_settings_detail_leadtime));
	}

	// The way to the alert settings, shared by the tests of the screens behind it.

	/** Signs in as demo, accepts the disclaimer, then Home, Alerts, Settings and the first location of the list. */
	static AlertsSettings openSettings() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		// The disclaimer is the latest dialog shown after sign-in. Its negative button is the one
		// that lets the walk go on to Home.
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.home_screen_alerts).performClick();
		AlertsActivity alerts = Jobs.next(home, AlertsActivity.class);
		alerts.findViewById(R.id.titlebar_right_button).performClick();
		LocationsListActivity list = Jobs.next(alerts, LocationsListActivity.class);
		ListView locations = (ListView) list.findViewById(R.id.location_list);
		// The list fills asynchronously, so the first item can only be read once the adapter has
		// at least one entry.
		Jobs.await("the locations", () -> locations.getAdapter().getCount() > 0);
		// The id is read before the click so the intent extra of the next screen can be checked
		// against it.
		String id = ((AddedLocationsBean) locations.getAdapter().getItem(0)).getId();
		// performItemClick needs a row view, so one is built from the adapter for position 0.
		locations.performItemClick(locations.getAdapter().getView(0, null, locations), 0, 0);
		AlertsSettings settings = Jobs.next(list, AlertsSettings.class);
		assertEquals(id, settings.getIntent().getStringExtra("LocationId"));
		return settings;
	}

	/** The "Alert Criteria" row, then the categories once both calls are answered. */
	static AlertCriteriaActivity openCriteria(AlertsSettings settings) {
		// Clears earlier dialogs so that no dialog from before this point is seen as the latest
		// one.
		ShadowAlertDialog.reset();
		Jobs.touch(settings.findViewById(R.id.txtAlertCriteria));
		AlertCriteriaActivity criteria = Jobs.next(settings, AlertCriteriaActivity.class);
		LinearLayout rows = (LinearLayout) criteria.findViewById(R.id.layoutAlertCriteria);
		// The category rows are added only after the service answers, so an empty layout means not
		// loaded yet.
		Jobs.await("the alert categories", () -> rows.getChildCount() > 0);
		return criteria;
	}

	static List<String> categories(AlertCriteriaActivity criteria) {
		LinearLayout rows = (LinearLayout) criteria.findViewById(R.id.layoutAlertCriteria);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(text(rows.getChildAt(i), R.id.txtAlertCriteriaRow));
		}
		return out;
	}

	/** Touches the category's row and opens the screen it starts. */
	static <T extends Activity> T openCategory(AlertCriteriaActivity criteria, String category, Class<T> screen) {
		LinearLayout rows = (LinearLayout) criteria.findViewById(R.id.layoutAlertCriteria);
		// indexOf gives -1 for an unknown name, which the next assertion reports with the name.
		int i = categories(criteria).indexOf(category);
		assertTrue("no category " + category, i >= 0);
		// The touch goes to the inner layoutalertRow view of the row, not to the row itself.
		Jobs.touch(rows.getChildAt(i).findViewById(R.id.layoutalertRow));
		T opened = Jobs.next(criteria, screen);
		// Lets the new screen's posted work run before callers read its views.
		ShadowLooper.idleMainLooper();
		return opened;
	}

	/** Taps the screen's Done button and waits for the message dialog that answers the save. */
	static AlertDialog save(Activity screen) {
		// Reset so that the dialog waited for can only come from this save.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.titlebar_right_imagebutton).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the progress dialog shown during the
		// save is skipped until the answer replaces it.
		Jobs.await("the answer to the save", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		// A dialog without a message gives the string "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String selected(View parent, int id) {
		// A spinner with no selection likewise reads as "null".
		return String.valueOf(((Spinner) parent.findViewById(id)).getSelectedItem());
	}
}
