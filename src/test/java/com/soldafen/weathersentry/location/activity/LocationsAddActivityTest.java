/*
 * Robolectric tests of the add-location screen. setUp reaches the locations list through Alerts
 * settings and taps its add button, leaving the list and add screens in fields that every test
 * uses. Three tests add a location by device position, by geocoded place name and by typed
 * coordinates, and each ends in saveAndFind, which saves, waits for the add screen to close,
 * returns to the list and reads the new row's bean. The other two check that a missing name gives
 * a data-entry dialog and that a place the geocoder cannot find gives a toast, and in both cases
 * the screen stays open.
 */
package com.soldafen.weathersentry.location.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.activity.AlertsActivity;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationsAddActivityTest {

	/**
	 * Both screens are made fresh by setUp for each test. The list stays below the add screen so
	 * saveAndFind can return to it and read its rows.
	 */
	private LocationsListActivity list;
	private LocationsAddActivity add;

	@Before
	public void setUp() {
		Jobs.serviceUp();
		// A new one-element array is passed only because the helper needs an out slot; the Alerts
		// screen it receives is not used here.
		list = LocationsListActivityTest.openFromAlertsSettings(new AlertsActivity[1]);
		list.findViewById(R.id.titlebar_right_imagebutton).performClick();
		add = Jobs.next(list, LocationsAddActivity.class);
	}

	private void type(int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	/** Saves, waits for the add screen to close, goes back to the list and waits for the named row. */
	private AddedLocationsBean saveAndFind(String name) {
		add.findViewById(R.id.titlebar_right_imagebutton).performClick();
		Jobs.await("the add screen to close", add::isFinishing);
		Jobs.back(list, add);
		Jobs.await(name + " in the list", () -> LocationsListActivityTest.names(list).contains(name));
		// names and beans both walk the same adapter in order, so the index of the name in one is
		// the index of its bean in the other.
		return LocationsListActivityTest.beans(list).get(LocationsListActivityTest.names(list).indexOf(name));
	}

	@Test
	public void addByDevicePositionNamesItByReverseGeocoding() {
		LocationManager manager = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
		// The fix below is delivered on the network provider, so that provider is switched on
		// first.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		add.findViewById(R.id.btn_use_current_location).performClick();

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(41.2611);
		fix.setLongitude(-95.9402);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		// The fix is stamped with the current wall-clock time and elapsed realtime, so it is as
		// fresh as the clock allows.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(manager).simulateLocation(fix);
		EditText name = (EditText) add.findViewById(R.id.edittext_enter_location_name);
		// The name is filled only after reverse geocoding of the fix, which is asynchronous, so it
		// is polled. The zip code below is filled from the same result.
		Jobs.await("the reverse-geocoded name", () -> name.getText().toString().equals("Omaha, NE"));
		assertEquals("68102", ((EditText) add.findViewById(R.id.editText_addlocation_zipcode)).getText().toString());

		// Asked again, with no new fix before the wait ends: the last known position is taken
		add.findViewById(R.id.btn_use_current_location).performClick();
		// Right after the second tap the name falls back to the unknown-location label while the
		// screen waits for a fix.
		assertEquals(add.getString(R.string.label_unknown_location), name.getText().toString());
		// Advancing the main looper 5 seconds with no new fix lets that wait run out, after which
		// the screen uses the last known position, which is the fix simulated above.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Jobs.await("the name from the last known position", () -> name.getText().toString().equals("Omaha, NE"));

		AddedLocationsBean saved = saveAndFind("Omaha, NE");
		// Coordinates are stored as strings and keep the digits of the fix exactly.
		assertEquals("41.2611", saved.getLatitude());
		assertEquals("-95.9402", saved.getLongitude());
	}

	@Test
	public void addByPlaceNameTakesTheGeocodedCoordinates() {
		type(R.id.edittext_enter_location_name, "Des Moines Office");
		type(R.id.editText_addlocation_city, "Des Moines");

		// No coordinates are typed, so the saved latitude and longitude can only come from
		// geocoding the city.
		AddedLocationsBean saved = saveAndFind("Des Moines Office");
		assertEquals("41.5868", saved.getLatitude());
		assertEquals("-93.625", saved.getLongitude());
	}

	@Test
	public void addByTypedLatitudeAndLongitude() {
		// The lat/long button switches the form to typed coordinates, and the name field must
		// still be visible in that mode.
		add.findViewById(R.id.btn_lat_long).performClick();
		assertTrue(add.findViewById(R.id.edittext_enter_location_name).isShown());
		type(R.id.edittext_enter_location_name, "Field 7");
		type(R.id.editText_addlocation_latitude, "43.51");
		type(R.id.editText_addlocation_longitude, "-96.72");

		AddedLocationsBean saved = saveAndFind("Field 7");
		assertEquals("43.51", saved.getLatitude());
		assertEquals("-96.72", saved.getLongitude());
	}

	@Test
	public void anEmptyNameGivesTheDataEntryDialog() {
		type(R.id.editText_addlocation_city, "Omaha");
		add.findViewById(R.id.titlebar_right_imagebutton).performClick();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns the dialog's CharSequence title and message into Strings before
		// comparing them with the resources.
		assertEquals(add.getString(R.string.label_data_entry_error), String.valueOf(shadowOf(dialog).getTitle()));
		assertEquals(add.getString(R.string.error_enter_location_name), String.valueOf(shadowOf(dialog).getMessage()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper(); // the button's click is posted
		// OK only closes the dialog; the add screen stays open so the name can be typed.
		assertFalse(add.isFinishing());
	}

	@Test
	public void aPlaceGeocodingCannotFindIsNotSaved() {
		type(R.id.edittext_enter_location_name, "Lost");
		type(R.id.editText_addlocation_city, "Atlantis");
		add.findViewById(R.id.titlebar_right_imagebutton).performClick();

		Jobs.await("the not-found toast",
				() -> add.getString(R.string.error_could_not_find_location).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}
}
