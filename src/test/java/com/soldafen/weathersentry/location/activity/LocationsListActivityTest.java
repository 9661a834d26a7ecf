/*
 * Robolectric tests of the saved-locations list, together with static helpers that
 * LocationsAddActivityTest also uses. home signs in and clears the disclaimer.
 * openFromAlertsSettings goes Home, Alerts, Settings and hands back the Alerts screen through a
 * one-element array. open taps a button, takes the list it starts and waits for rows. names, beans
 * and row read the list's adapter in order. The tests cover the settings list opening a location's
 * alert settings, deleting a location on the service, and picking a location for the forecast
 * screen that opened the list.
 */
package com.soldafen.weathersentry.location.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.activity.AlertsActivity;
import com.soldafen.weathersentry.alerts.settings.activity.AlertsSettings;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.LocationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationsListActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	/** Signs demo in and accepts the disclaimer, which the home buttons wait for. */
	static HomeScreenActivity home() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		// After sign-in the disclaimer is the latest dialog. Its negative button is pressed, and
		// the looper is idled because the click is handled in a posted task.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Home, Alerts, Settings: the locations list in settings mode, once the service's list shows. */
	static LocationsListActivity openFromAlertsSettings(AlertsActivity[] alertsOut) {
		HomeScreenActivity home = home();
		home.findViewById(R.id.home_screen_alerts).performClick();
		AlertsActivity alerts = Jobs.next(home, AlertsActivity.class);
		alertsOut[0] = alerts;
		return open(alerts, alerts.findViewById(R.id.titlebar_right_button));
	}

	static LocationsListActivity open(android.app.Activity from, View button) {
		button.performClick();
		LocationsListActivity list = Jobs.next(from, LocationsListActivity.class);
		// Rows arrive from the service later, so this waits for the first one. It can only succeed
		// for an account that has at least one location.
		Jobs.await("the locations", () -> !names(list).isEmpty());
		return list;
	}

	static List<String> names(LocationsListActivity list) {
		List<String> out = new ArrayList<>();
		for (AddedLocationsBean b : beans(list)) out.add(b.getName());
		return out;
	}

	static List<AddedLocationsBean> beans(LocationsListActivity list) {
		ListView view = (ListView) list.findViewById(R.id.location_list);
		List<AddedLocationsBean> out = new ArrayList<>();
		// Every adapter item is cast to AddedLocationsBean, so the adapter must hold only beans.
		for (int i = 0; i < view.getAdapter().getCount(); i++) out.add((AddedLocationsBean) view.getAdapter().getItem(i));
		return out;
	}

	/** The row the list shows for the named location, as its adapter makes it. */
	static View row(LocationsListActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.location_list);
		// A name not in the list gives position -1, so callers should ask only for names already
		// present.
		int position = names(list).indexOf(name);
		// A null convertView makes the adapter build a fresh row; its buttons still run the
		// adapter's listeners, which is how the delete test reaches the delete button.
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void settingsListsTheAccountsLocationsAndOpensTheirAlertSettings() {
		LocationsListActivity list = openFromAlertsSettings(new AlertsActivity[1]);
		assertEquals(Arrays.asList("Omaha Depot", "Lincoln Yard"), names(list));

		ListView view = (ListView) list.findViewById(R.id.location_list);
		// Lincoln Yard is the second row, so position and id are both 1.
		view.performItemClick(row(list, "Lincoln Yard"), 1, 1);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(AlertsSettings.class.getName(), started.getComponent().getClassName());
		// The location's id travels to AlertsSettings as the LocationId extra; 3002 is the id the
		// map tests also use for Lincoln Yard.
		assertEquals("3002", started.getStringExtra("LocationId"));
	}

	@Test
	public void deleteRemovesTheLocationOnTheService() {
		AlertsActivity[] alerts = new AlertsActivity[1];
		LocationsListActivity list = openFromAlertsSettings(alerts);

		row(list, "Omaha Depot").findViewById(R.id.imgButton_delete_item_locations_professional).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.message_confirm_delete_location), String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row goes only after the delete has been handled, so the check is polled until only
		// Lincoln Yard remains.
		Jobs.await("the row to go", () -> names(list).equals(Arrays.asList("Lincoln Yard")));

		// The left button leaves the list. Opening a new list from Alerts loads the rows again,
		// which shows the delete reached the service and was not only removed from the old
		// adapter.
		list.findViewById(R.id.titlebar_left_imagebutton).performClick();
		LocationsListActivity again = open(alerts[0], alerts[0].findViewById(R.id.titlebar_right_button));
		assertEquals(Arrays.asList("Lincoln Yard"), names(again));
	}

	@Test
	public void pickMakesTheLocationCurrentOnTheScreenThatOpenedTheList() {
		HomeScreenActivity home = home();
		home.findViewById(R.id.home_screen_forecast).performClick();
		CurrentObservationActivity screen = Jobs.next(home, CurrentObservationActivity.class);
		LocationsListActivity list = open(screen, screen.findViewById(R.id.titlebar_search_location_bookmark_icon));

		// The toast count is taken before the click so the assertion below can show the pick
		// raised no new toast.
		int toasts = ShadowToast.shownToastCount();
		ListView view = (ListView) list.findViewById(R.id.location_list);
		view.performItemClick(row(list, "Lincoln Yard"), 1, 1);
		Jobs.await("the list to close", list::isFinishing);
		assertEquals("no could-not-find toast", toasts, ShadowToast.shownToastCount());
		Jobs.back(screen, list);

		// The picked name must show in the search field of the screen that opened the list.
		assertEquals("Lincoln Yard", ((EditText) screen.findViewById(R.id.titlebar_location_search)).getText().toString());
		// The pick also updates the application's shared LocationUtil and the static
		// Constants.locationID, so other screens see the same current location.
		LocationUtil current = ((WeatherApplication) WeatherApplication.getAppContext()).getLocationUtil();
		assertEquals("40.8136", current.getLatitude());
		assertEquals("-96.7026", current.getLongitude());
		assertEquals("3002", current.getLocationId());
		assertEquals("3002", Constants.locationID);
	}
}
