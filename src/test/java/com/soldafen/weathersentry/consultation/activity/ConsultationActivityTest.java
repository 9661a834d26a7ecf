/*
 * Drives the consultations screen end to end under Robolectric. Each test starts from freshStart
 * and signs in and clears the disclaimer through home. Then open clicks the Consultations button,
 * builds the activity from the intent it captured, and hands it a network position through fixAt.
 * The row helpers render a row through the list's adapter and read its header, its content text
 * and its unread marker, so the assertions see what the list would draw. The other consultation
 * tests reuse these helpers and this reset.
 */
package com.soldafen.weathersentry.consultation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.consulation.helper.ConsulationHelper;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConsultationActivityTest {

	/** Near Omaha: the Midwest region of the service's blogs. */
	static final double LAT = 41.26, LON = -95.94;

	@Before
	public void setUp() {
		freshStart();
	}

	/**
	 * The service with its seeded state, the device's network location on, and the screen's
	 * process-wide state (region choice, read flags) as a new process has it.
	 */
	static void freshStart() {
		Jobs.serviceUp();
		// These statics are not reset when a new activity is built, so without this step a region
		// chosen or a list cached in one test would carry into the next.
		ConsultationActivity.bean = null;
		ConsultationActivity.allRegions = "";
		ConsulationHelper.cacheAlertJsonArray = null;
		// The network provider is enabled so that the screen's location request is made against an
		// enabled provider and the position simulated in fixAt can be delivered.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Signs in as demo (the consultations role), accepts the disclaimer, and is home. */
	static HomeScreenActivity home() {
		HomeScreenActivity home = Jobs.signIn("demo", "demo123");
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		// Here the negative button accepts, while HomeScreenActivityTest declines with the
		// positive one; the looper is idled so the acceptance is handled before the caller goes
		// on.
		disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Home, Consultations; the device reports its position when the screen asks; the list loads. */
	static ActivityController<ConsultationActivity> open(HomeScreenActivity home, double lat, double lon) {
		home.findViewById(R.id.home_screen_consultations).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// Fails early if the button started another screen, instead of building the wrong
		// activity.
		assertEquals(ConsultationActivity.class.getName(), started.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the screen has resumed and scheduled
		// its delayed location request before fixAt moves the clock.
		ActivityController<ConsultationActivity> screen = Robolectric.buildActivity(ConsultationActivity.class, started).setup();
		fixAt(screen.get(), lat, lon);
		return screen;
	}

	/** The screen asks for the device's location 100 ms after it resumes; a fix arrives; the list fills. */
	static void fixAt(ConsultationActivity screen, double lat, double lon) {
		// Moves the main looper 100 ms forward so the delayed request runs; a position simulated
		// before that would find no listener to deliver to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Stamped with the current time, as a provider's reading would be.
		fix.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(fix);
		// The wait ends as soon as the adapter holds any row, so a caller that expects a
		// particular count must wait for that count itself.
		Jobs.await("the comments", () -> list(screen).getAdapter().getCount() > 0);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static ListView list(ConsultationActivity screen) {
		return (ListView) screen.findViewById(R.id.BlogList);
	}

	/** The row as the list draws it. */
	static View row(ConsultationActivity screen, int position) {
		ListView list = list(screen);
		// Asks the adapter for a new view with no recycled one, so the row shows the adapter's
		// current data even if the ListView has not been laid out.
		return list.getAdapter().getView(position, null, list);
	}

	static String header(ConsultationActivity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.txtView_blogHeader)).getText().toString();
	}

	static String content(ConsultationActivity screen, int position) {
		return ((TextView) row(screen, position).findViewById(R.id.txtView_blogSubHeader)).getText().toString();
	}

	static boolean unread(ConsultationActivity screen, int position) {
		// Unread is taken from the visibility of the status_notRead marker, not from any model
		// field.
		return row(screen, position).findViewById(R.id.status_notRead).getVisibility() == View.VISIBLE;
	}

	static void tap(ConsultationActivity screen, int position) {
		ListView list = list(screen);
		ListAdapter adapter = list.getAdapter();
		// performItemClick calls the list's item-click listener with the same view, position and
		// id that a real tap would pass.
		list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
	}

	@Test
	public void showsTheCommentsForTheDevicesLocation() {
		ConsultationActivity screen = open(home(), LAT, LON).get();

		// The position near Omaha selects the Midwest comments, three of them in the service's
		// data.
		assertEquals(3, list(screen).getAdapter().getCount());
		// Only the part up to " at " is fixed; the rest of the header is not checked.
		assertTrue(header(screen, 0), header(screen, 0).startsWith("Dana Whitfield at "));
		assertEquals("Soil temperatures reached 50 F at 4 inches across southern Iowa.", content(screen, 0));
		assertEquals("Is Thursday still dry enough to plant corn near Ames?", content(screen, 1));
		assertEquals("Hail up to 1 inch is possible east of Omaha after 6 PM Saturday.", content(screen, 2));
		for (int i = 0; i < 3; i++) {
			assertTrue(unread(screen, i));
		}
		// The left title-bar button leads to the region picker that RegionActivityTest covers.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.titlebar_left_button).getVisibility());
	}

	@Test
	public void aCommentReadStaysMarkedReadOnTheNextVisit() {
		HomeScreenActivity home = home();
		ActivityController<ConsultationActivity> first = open(home, LAT, LON);
		tap(first.get(), 1);
		// The detail screen is closed and the first list is destroyed, so the second open builds a
		// new activity and the read flag has to come from state that outlives the instance.
		Jobs.next(first.get(), CommentDetailActivity.class).finish();
		first.pause().stop().destroy();

		ConsultationActivity again = open(home, LAT, LON).get();
		// This is awaited rather than asserted because the flags can be applied after the list
		// first fills.
		Jobs.await("the read flags", () -> !unread(again, 1));
		assertTrue(unread(again, 0));
		assertTrue(unread(again, 2));
	}
}
