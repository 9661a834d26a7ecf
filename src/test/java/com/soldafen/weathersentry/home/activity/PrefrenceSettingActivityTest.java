/*
 * Robolectric tests of the display preferences screen, reached from home after signing in and
 * accepting the disclaimer. The open helper clears old dialogs, taps the home preferences button
 * and waits until the units spinner has entries, which is when the screen's data has arrived. One
 * test saves new spinner choices and reopens the screen to see them loaded back. The other cuts
 * all networks and visits twice, checking that the network error dialog appears every time and
 * that saving with nothing loaded leaves the screen open.
 */
package com.soldafen.weathersentry.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrefrenceSettingActivityTest {

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@Test
	public void displayPreferencesLoadSaveAndComeBack() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		PrefrenceSettingActivity screen = open(home);
		TextView header = (TextView) screen.findViewById(R.id.tvheader);
		TextView message = (TextView) screen.findViewById(R.id.tvmessage);
		assertEquals("Display preferences", header.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Choose the units and the time format used on every screen.", message.getText().toString());
		Spinner units = (Spinner) screen.findViewById(R.id.spDisplayUnit);
		Spinner time = (Spinner) screen.findViewById(R.id.spDisplayTime);
		assertEquals(0, units.getSelectedItemPosition());
		assertEquals(0, time.getSelectedItemPosition());

		// Position 1 is the second entry of each spinner, moved away from the default 0 asserted
		// just above.
		units.setSelection(1);
		time.setSelection(1);
		screen.findViewById(R.id.titlebar_right_imagebutton).performClick();
		// Saving is asynchronous, and the dialog it raises is what shows the save finished before
		// the screen is reopened.
		Jobs.await("the save confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// A new screen loads its values again, so position 1 here shows the saved choices came
		// back rather than lingering in the old views.
		PrefrenceSettingActivity again = open(home);
		assertEquals(1, ((Spinner) again.findViewById(R.id.spDisplayUnit)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spDisplayTime)).getSelectedItemPosition());
	}

	@Test
	public void offlineDoneWaitsForThePreferencesAndTheNetworkAlertShowsEachTime() {
		HomeScreenActivity home = Jobs.signInAndAgree("demo", "demo123");
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null network info for both mobile and wifi leaves the device with no connection at all.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		for (int visit = 0; visit < 2; visit++) {
			// Each visit clears earlier dialogs, so the dialog checked below was raised by this
			// visit and not left from the first one.
			ShadowAlertDialog.reset();
			home.findViewById(R.id.home_screen_preferences).performClick();
			PrefrenceSettingActivity screen = Jobs.next(home, PrefrenceSettingActivity.class);
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(screen.getString(R.string.error_network_error), String.valueOf(shadowOf(alert).getTitle()));
			// The dialog is dismissed without its positive button, and the screen must still stay
			// open.
			alert.onBackPressed(); // closed with the back key, not OK
			ShadowLooper.idleMainLooper();
			screen.findViewById(R.id.titlebar_right_imagebutton).performClick(); // nothing loaded to save
			assertFalse(screen.isFinishing());
		}
	}

	private static PrefrenceSettingActivity open(HomeScreenActivity home) {
		// Clearing dialogs first stops a dialog from an earlier step, such as a save confirmation,
		// from being taken as this visit's dialog.
		ShadowAlertDialog.reset();
		home.findViewById(R.id.home_screen_preferences).performClick();
		PrefrenceSettingActivity screen = Jobs.next(home, PrefrenceSettingActivity.class);
		Spinner units = (Spinner) screen.findViewById(R.id.spDisplayUnit);
		// The spinner's adapter is filled only once the preferences arrive, so reading or changing
		// selections before this would act on an empty spinner.
		Jobs.await("the preferences", () -> units.getAdapter() != null && units.getAdapter().getCount() > 0);
		return screen;
	}
}
