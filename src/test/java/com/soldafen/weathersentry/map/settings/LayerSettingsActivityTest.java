/*
 * Robolectric tests of the layer settings screen reached from the map. openLayerSettings signs in
 * through Jobs, opens the map and clicks its layer picker, then pauses the map under the new
 * screen. Tests read or tap the screen's checkbox rows and check the results in two places: the
 * "layer settings" SharedPreferences, and the map's comma-separated list of active layers after
 * backToMap finishes the screen and resumes the map. The map controller is kept in a field so
 * tearDown can shut it down after every test.
 */
package com.soldafen.weathersentry.map.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.map.MapActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LayerSettingsActivityTest {

	/**
	 * Set only by openLayerSettings; while it is null, tearDown has nothing to shut down.
	 */
	private ActivityController<MapActivity> map;

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@After
	public void tearDown() {
		if (map != null) {
			// What the screen started ends before it is left, and the camera it saves then is written
			Jobs.awaitBackgroundTasks();
			map.pause().stop().destroy();
			Jobs.awaitBackgroundTasks();
		}
	}

	/** Signs in, opens the map and its layer picker; the map is paused under the layer settings. */
	private LayerSettingsActivity openLayerSettings() {
		map = Jobs.openMap("demo", "demo123");
		map.get().findViewById(R.id.map_layer_picker_icon).performClick();
		// The map goes under the new screen; backToMap resumes it.
		map.pause();
		LayerSettingsActivity screen = Jobs.next(map.get(), LayerSettingsActivity.class);
		// Tests start only once the ROAD_TEMP row can be found, so none of them reads a screen
		// that is still filling in.
		Jobs.await("the layers", () -> screen.findPreference("ROAD_TEMP") != null);
		return screen;
	}

	/** Closes the layer settings and shows the map again; the names of the layers it shows. */
	private HashSet<String> backToMap(LayerSettingsActivity screen) {
		screen.finish();
		map.resume();
		ShadowLooper.idleMainLooper();
		String active = ((TextView) map.get().findViewById(R.id.map_active_layers)).getText().toString();
		// The label is one string joined with ", ", so "My Locations, Wind" gives {My Locations,
		// Wind} and order does not matter; an empty label gives a set holding one empty string.
		return new HashSet<String>(Arrays.asList(active.split(", ")));
	}

	/** Taps the row of a preference in the screen's list. */
	private static void tap(LayerSettingsActivity screen, String key) {
		Preference preference = screen.findPreference(key);
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compared by identity with the object findPreference returned; a key with no
			// preference gives null, which matches no row, so the loop ends in fail.
			if (adapter.getItem(i) == preference) {
				// Goes through the list's item click rather than setChecked, so the screen's own
				// click handling runs, saving and rules included; idling the looper then runs
				// whatever that handling posted.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(key + " is not on the screen");
	}

	private static CheckBoxPreference box(LayerSettingsActivity screen, String key) {
		return (CheckBoxPreference) screen.findPreference(key);
	}

	private static SharedPreferences layerSettings(Context context) {
		return context.getSharedPreferences("layer settings", Context.MODE_PRIVATE);
	}

	@Test
	public void aCheckboxForEachLayerKeepsWhatTheMapShows() {
		LayerSettingsActivity screen = openLayerSettings();
		List<String> titles = new ArrayList<String>();
		ListAdapter rows = screen.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((Preference) rows.getItem(i)).getTitle().toString());
		}
		// The rows in adapter order, which is the order on screen.
		assertEquals(Arrays.asList("My Locations", "Radar", "Future Radar", "Lightning", "Temperature", "Wind",
				"Road Temperature", "Weather Conditions", "Storm Corridors", "Satellite", "Wet Bulb Temperature",
				"NWS Bulletins"), titles);
		// These are the defaults: radar on, wind off.
		assertTrue(box(screen, "COMPOSITE_RADAR").isChecked());
		assertFalse(box(screen, "WIND_ARROWS").isChecked());

		tap(screen, "WIND_ARROWS");
		tap(screen, "COMPOSITE_RADAR");
		// Each default passed to getBoolean is the opposite of the expected value, so a key that
		// was never saved fails the check.
		assertTrue(layerSettings(screen).getBoolean("WIND_ARROWS", false));
		assertFalse(layerSettings(screen).getBoolean("COMPOSITE_RADAR", true));
		assertEquals(new HashSet<String>(Arrays.asList("My Locations", "Wind")), backToMap(screen));
	}

	@Test
	public void theLightningRangeRingChoiceShowsWithLightningAndIsKept() {
		LayerSettingsActivity screen = openLayerSettings();
		String ringKey = screen.getString(R.string.key_lightning_rangering_id);
		// The range-ring row is left out while lightning is off.
		assertNull(screen.findPreference(ringKey));

		tap(screen, "LIGHTNING");
		assertTrue(layerSettings(screen).getBoolean("LIGHTNING", false));
		tap(screen, ringKey);
		// Choosing the second item (index 1) stores 2, not its index, and the row's summary
		// becomes label_hide_all.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals(2, layerSettings(screen).getInt(screen.getString(R.string.key_lightning_rangering_selected_value), 0));
		assertEquals(screen.getString(R.string.label_hide_all), screen.findPreference(ringKey).getSummary());

		// Turning lightning off again removes the row.
		tap(screen, "LIGHTNING");
		assertNull(screen.findPreference(ringKey));
	}

	@Test
	public void anNRuleTurnsTheOtherLayerOffForTheMapToo() {
		LayerSettingsActivity screen = openLayerSettings();
		// Road temperature may be on with neither temperature nor wind
		tap(screen, "TEMPERATURE");
		tap(screen, "WIND_ARROWS");
		// With temperature and wind both on, road temperature cannot be chosen; with temperature
		// off again it can.
		assertFalse(box(screen, "ROAD_TEMP").isEnabled());
		tap(screen, "TEMPERATURE");
		assertTrue(box(screen, "ROAD_TEMP").isEnabled());
		tap(screen, "ROAD_TEMP");

		CheckBoxPreference wind = box(screen, "WIND_ARROWS");
		assertFalse(wind.isChecked());
		assertFalse(wind.isEnabled());
		// The summary is message_disabled_by, a space, and the title of the layer that did the
		// disabling.
		assertEquals(screen.getString(R.string.message_disabled_by) + " Road Temperature", wind.getSummary());
		assertTrue(layerSettings(screen).getBoolean("ROAD_TEMP", false));
		assertFalse(layerSettings(screen).getBoolean("WIND_ARROWS", true));
		// Radar is still on from its default, and wind is gone from the map as well as from the
		// settings.
		assertEquals(new HashSet<String>(Arrays.asList("My Locations", "Radar", "Road Temperature")), backToMap(screen));
	}
}
