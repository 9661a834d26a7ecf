/*
 * Robolectric tests of the map screen, all run against the stub service. Each test opens the map
 * through Jobs.openMap and keeps its controller in a field, so tearDown can drain background work
 * and close the screen. Helpers set the device's last known position, wait for the GoogleMap, and
 * wait until the static LayerManager.layers holds exactly the named overlays with no load running.
 * The tests cover layers laid on the visible area and reloaded after a drag, search, picking a
 * saved location, moving to the device's position, full screen, radar animation frames, the tap
 * tooltip with its bulletins, and pushed alerts opening the map with their event's layers.
 */
package com.soldafen.weathersentry.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.soldafen.weathersentry.Jobs;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.utils.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubservice.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	/**
	 * The controller is set by each test that opens the map and is null otherwise, so tearDown
	 * skips tests that never opened it; the push test closes each map itself and clears it.
	 */
	private ActivityController<MapActivity> controller;

	@Before
	public void setUp() {
		Jobs.serviceUp();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// What the screen started ends before it is left, and the camera it saves then is written
			Jobs.awaitBackgroundTasks();
			// The controller goes through pause, stop and destroy in lifecycle order.
			controller.pause().stop().destroy();
			// A second wait lets work queued by the lifecycle calls finish before the next test
			// starts.
			Jobs.awaitBackgroundTasks();
		}
	}

	/** The device's last known position, from its network provider. */
	private static void deviceAt(double latitude, double longitude) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// This sets the last known position instead of sending an update, so the screen reads it
		// whenever it asks the network provider.
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	private static GoogleMap googleMap(MapActivity activity) {
		// A one-element array lets the callback lambda store the map, since a lambda can't assign
		// a local variable.
		GoogleMap[] map = new GoogleMap[1];
		((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_mapview))
				.getMapAsync(ready -> map[0] = ready);
		// getMapAsync hands over the map later, so this polls until the callback has run.
		Jobs.await("the map", () -> map[0] != null);
		return map[0];
	}

	/** Waits until the map shows one overlay for each named layer and no load is going on. */
	private static void awaitLayers(MapActivity activity, String... names) {
		Set<String> expected = new HashSet<String>(Arrays.asList(names));
		View busy = activity.findViewById(R.id.map_busy_loading_ll);
		// Equal keys alone could match the overlays of an older load while a new one is still
		// running, so the busy indicator must also be hidden.
		Jobs.await("overlays " + expected, () -> busy.getVisibility() != View.VISIBLE
				&& LayerManager.layers.keySet().equals(expected));
	}

	private static String text(MapActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The static layers' time, sent by the service as their latest 10-minute frame since the time given. */
	private static void assertStaticLayersTime(MapActivity activity, long since) {
		Set<String> times = new HashSet<String>();
		for (long now : new long[] { since, System.currentTimeMillis() }) {
			// 600000 ms is 10 minutes, so now minus now mod 600000 rounds down to the last
			// 10-minute mark: 12:34:56 gives 12:30:00. Both the start time and the current time
			// are rounded, so a test that crosses a mark accepts either frame.
			times.add(DateUtils.getTimeForAnimation(String.valueOf(now - now % 600000L)));
		}
		assertTrue(times.contains(text(activity, R.id.map_layer_timestamp)));
	}

	private static void assertAt(GoogleMap map, double latitude, double longitude) {
		// The camera target must match to within 1e-6 degrees.
		assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-6);
	}

	@Test
	public void enabledLayersAreLaidOnTheVisibleAreaAndLoadedAgainWhenTheMapMoves() {
		deviceAt(41.2586, -95.9378);
		long before = System.currentTimeMillis();
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		GoogleMap map = googleMap(activity);

		Jobs.await("the device's place", () -> "Omaha, Nebraska".equals(text(activity, R.id.titlebar_location_search)));
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
		assertAt(map, 41.2586, -95.9378);
		assertEquals(8f, map.getCameraPosition().zoom, 0f);
		LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
		// Every overlay's bounds must equal the visible region exactly, so each layer covers just
		// the area on screen.
		for (GroundOverlay overlay : LayerManager.layers.values()) {
			assertEquals(visible.southwest, overlay.getBounds().southwest);
			assertEquals(visible.northeast, overlay.getBounds().northeast);
		}
		// Radar has z-index 2 and user locations 9, so the locations draw above the radar.
		assertEquals(2f, LayerManager.layers.get("COMPOSITE_RADAR").getZIndex(), 0f);
		assertEquals(9f, LayerManager.layers.get("USER_LOCATIONS").getZIndex(), 0f);
		// The active-layers label is split on ", " and compared as a set, so the order of names
		// doesn't matter.
		assertEquals(new HashSet<String>(Arrays.asList("My Locations", "Radar")),
				new HashSet<String>(Arrays.asList(text(activity, R.id.map_active_layers).split(", "))));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_layer_timestamp_ll).getVisibility());
		assertStaticLayersTime(activity, before);

		// The copy keeps the overlay objects shown before the drag, so the wait below can tell a
		// reloaded layer by identity.
		Map<String, GroundOverlay> shown = new HashMap<String, GroundOverlay>(LayerManager.layers);
		View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map_mapview).getView();
		// A drag from (100,100) to (300,250) over 50 ms moves the camera, and the new area starts
		// a new load.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 250, 0));
		Jobs.await("the layers for the new area", () -> {
			for (String layer : shown.keySet()) {
				// The same object still in place means that layer has not been reloaded yet, so
				// the wait goes on until every layer has been replaced.
				if (LayerManager.layers.get(layer) == shown.get(layer)) {
					return false;
				}
			}
			return true;
		});
		// A replaced set could still be mid-load, so this also waits for the busy indicator to
		// clear with the same two layers.
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
	}

	@Test
	public void searchingAPlaceMovesTheMapThere() {
		deviceAt(41.2586, -95.9378);
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		GoogleMap map = googleMap(activity);
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");

		EditText search = (EditText) activity.findViewById(R.id.titlebar_location_search);
		search.setText("denver");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Enter sent as a key event must not search: after background work drains, the camera is
		// still at the device's position.
		Jobs.awaitBackgroundTasks();
		assertAt(map, 41.2586, -95.9378);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's Search key: no key event
		// The search text is replaced by the found place's name once the geocoder answers.
		Jobs.await("the place found", () -> "Denver, Colorado".equals(search.getText().toString()));
		// The camera goes to the geocoded place and keeps zoom 8.
		assertAt(map, 39.7392, -104.9903);
		assertEquals(8f, map.getCameraPosition().zoom, 0f);
	}

	@Test
	public void pickingASavedLocationMovesTheMapThere() {
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		GoogleMap map = googleMap(activity);

		activity.findViewById(R.id.titlebar_search_location_bookmark_icon).performClick();
		LocationsListActivity list = Jobs.next(activity, LocationsListActivity.class);
		ListView locations = (ListView) list.findViewById(R.id.location_list);
		Jobs.await("the saved locations", () -> locations.getAdapter() != null && !locations.getAdapter().isEmpty());
		// The map is paused while the list is in front and resumed after the list closes, as the
		// lifecycle would run when returning from the list.
		controller.pause();
		locations.performItemClick(locations.getAdapter().getView(0, null, locations), 0, 0); // Omaha Depot
		Jobs.await("the list to close", list::isFinishing);
		controller.resume();

		Jobs.await("the picked location", () -> "Omaha Depot".equals(text(activity, R.id.titlebar_location_search)));
		// These are Omaha Depot's saved coordinates, and the layers then reload for that area.
		assertAt(map, 41.2565, -95.9345);
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
	}

	@Test
	public void myLocationGoesToTheDevicesPosition() {
		deviceAt(41.2586, -95.9378);
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		GoogleMap map = googleMap(activity);
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");

		// The device moves after the map opened, so the center button must read the new last known
		// position.
		deviceAt(39.75, -105.0);
		activity.findViewById(R.id.titlebar_search_location_center_button).performClick();
		Jobs.await("the device's place", () -> "Denver, Colorado".equals(text(activity, R.id.titlebar_location_search)));
		// The camera lands on the place's coordinates, which differ from the raw fix at 39.75,
		// -105.0, so the map centers on the reverse-geocoded place.
		assertAt(map, 39.7392, -104.9903);
	}

	@Test
	public void fullScreenHidesTheTitleBarAndBringsItBack() {
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		googleMap(activity);
		View titleBar = activity.findViewById(R.id.titlebar_ll);

		activity.findViewById(R.id.map_full_screen_icon).performClick();
		assertEquals(View.GONE, titleBar.getVisibility());
		activity.findViewById(R.id.map_full_screen_icon).performClick();
		assertEquals(View.VISIBLE, titleBar.getVisibility());
	}

	@Test
	public void animationShowsTheFramesOfTheTimelineInTurnUntilStopped() throws InterruptedException {
		deviceAt(41.2586, -95.9378);
		long before = System.currentTimeMillis();
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		GoogleMap map = googleMap(activity);
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
		View play = activity.findViewById(R.id.map_play_animation_icon);
		assertEquals(View.VISIBLE, play.getVisibility());

		play.performClick();
		Set<String> seen = new HashSet<String>();
		// Each poll records the radar frame's time only while an animation overlay is up, and
		// three distinct times show the frames change in turn.
		Jobs.await("three frames in turn", () -> {
			if (LayerManager.animationLayers.containsKey("COMPOSITE_RADAR")) {
				seen.add(text(activity, R.id.map_layer_timestamp));
			}
			return seen.size() >= 3;
		});
		// Radar frames: every 10 minutes over 120 minutes, up to now
		Set<String> frameTimes = new HashSet<String>();
		for (long now : new long[] { before, System.currentTimeMillis() }) {
			// For the last 10-minute mark L the frames are L, L-10 min and on to L-110 min, 12
			// frames spanning 120 minutes. Both the start time and now are used in case a mark
			// passed during the test.
			long last = now - now % 600000L;
			for (int i = 0; i < 12; i++) {
				frameTimes.add(DateUtils.getTimeForAnimation(String.valueOf(last - i * 600000L)));
			}
		}
		assertTrue(seen + " within " + frameTimes, frameTimes.containsAll(seen));
		// While animating, the static radar overlay is removed and only the animation overlay is
		// shown.
		assertFalse(LayerManager.layers.containsKey("COMPOSITE_RADAR"));

		// A frame that comes as the map is dragged lies on the area it was made for
		LatLngBounds requested = map.getProjection().getVisibleRegion().latLngBounds;
		GroundOverlay shown = LayerManager.animationLayers.get("COMPOSITE_RADAR");
		Thread.sleep(2500); // the next frame comes (2 s more after the last frame)
		View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map_mapview).getView();
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, 250, 0));
		// One main-looper task is run, so the waiting frame is applied, and its bounds are checked
		// against the area captured before the drag.
		shadowOf(Looper.getMainLooper()).runOneTask();
		GroundOverlay next = LayerManager.animationLayers.get("COMPOSITE_RADAR");
		// A different overlay object shows a new frame really arrived.
		assertNotSame(shown, next);
		assertEquals(requested.southwest, next.getBounds().southwest);
		assertEquals(requested.northeast, next.getBounds().northeast);

		// Leaving the map takes its overlays off; back on it, the animation goes on
		controller.pause();
		// Pausing removes both static and animation overlays.
		assertTrue(LayerManager.animationLayers.isEmpty() && LayerManager.layers.isEmpty());
		controller.resume();
		Jobs.await("frames again", () -> LayerManager.animationLayers.containsKey("COMPOSITE_RADAR"));

		play.performClick();
		// The second click stops the animation: play is deselected and the static layers come back
		// with their 10-minute time.
		assertFalse(play.isSelected());
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
		assertStaticLayersTime(activity, before);

		// Stopped before the frames' times come back: no frames come later
		play.performClick();
		// Starting and stopping at once leaves frame requests unanswered. The two waits below let
		// those replies and any work they queue finish, and none of them may put an animation
		// overlay back.
		play.performClick();
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");
		Jobs.awaitBackgroundTasks();
		Jobs.awaitBackgroundTasks();
		assertTrue(LayerManager.animationLayers.isEmpty());
		assertTrue(LayerManager.layers.containsKey("COMPOSITE_RADAR"));
	}

	@Test
	public void tappingTheMapShowsConditionsAndBulletinsThereAndABulletinOpens() {
		deviceAt(41.60, -93.61);
		controller = Jobs.openMap("demo", "demo123");
		MapActivity activity = controller.get();
		googleMap(activity);
		awaitLayers(activity, "USER_LOCATIONS", "COMPOSITE_RADAR");

		View mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map_mapview).getView();
		// The middle of the map view is the camera target, which is the device's position near Des
		// Moines.
		float x = mapView.getWidth() / 2f;
		float y = mapView.getHeight() / 2f;
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart form a tap rather than a drag.
		mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		View[] tooltip = new View[1];
		Jobs.await("the tooltip", () -> {
			// The tooltip is a PopupWindow. Polling continues until the latest popup is showing
			// and holds the conditions layout, found by tooltip_temp.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			tooltip[0] = popup != null && popup.isShowing() ? popup.getContentView() : null;
			return tooltip[0] != null && tooltip[0].findViewById(R.id.tooltip_temp) != null;
		});

		assertEquals("Des Moines, Iowa", ((TextView) tooltip[0].findViewById(R.id.tooltip_location)).getText().toString());
		// The temperatures end in the degree sign followed by F.
		assertEquals("68\u00b0F", ((TextView) tooltip[0].findViewById(R.id.tooltip_temp)).getText().toString());
		assertEquals("70\u00b0F", ((TextView) tooltip[0].findViewById(R.id.tooltip_feelslike_temp)).getText().toString());
		assertEquals("78 %", ((TextView) tooltip[0].findViewById(R.id.tooltip_relative_humidity)).getText().toString());
		// The no-station notice is hidden because conditions were found for the tapped point.
		assertEquals(View.GONE, tooltip[0].findViewById(R.id.tooltip_nostation).getVisibility());
		ListView bulletins = (ListView) tooltip[0].findViewById(R.id.tooltip_bulletin);
		// The tapped point carries two bulletins, and each row is built through the adapter to
		// check its summary.
		assertEquals(2, bulletins.getAdapter().getCount());
		View row = bulletins.getAdapter().getView(0, null, bulletins);
		assertEquals("Severe Thunderstorm Warning", ((TextView) row.findViewById(R.id.bulletin_summary)).getText().toString());
		row = bulletins.getAdapter().getView(1, null, bulletins); // the Flood Watch has no color
		assertEquals("Flood Watch", ((TextView) row.findViewById(R.id.bulletin_summary)).getText().toString());
	}

	@Test
	public void aPushedFogOrHailAlertOpensTheMapWithTheLayersOfItsEvent() throws Exception {
		Jobs.signInAndAgree("demo", "demo123");
		// Each entry is an event type followed by the layers its map must show.
		String[][] alerts = { { "Obs Fog", "WX_CONDITIONS" }, { "Obs Hail", "COMPOSITE_RADAR", "STORM_CORRIDORS" } };
		for (String[] alert : alerts) {
			Map<String, String> raised = new HashMap<String, String>();
			raised.put("eventType", alert[0]);
			raised.put("locationId", "3002");
			raised.put("locationName", "Lincoln Yard");
			raised.put("latitude", "40.8136");
			raised.put("longitude", "-96.7026");
			raised.put("message", alert[0] + " at Lincoln Yard.");
			// The alert is raised on the stub service for demo. Jobs.push and Jobs.tap turn it
			// into the Intent that opens the map, matched by the message text.
			Intent opened = Jobs.tap(Jobs.push(WeatherService.raiseAlert("demo", raised), alert[0] + " at Lincoln Yard."));

			// The map is built from the pushed alert's intent, so its layers depend only on the
			// event type.
			controller = Robolectric.buildActivity(MapActivity.class, opened).setup();
			// copyOfRange from index 1 drops the event type and leaves the expected layer names.
			awaitLayers(controller.get(), Arrays.copyOfRange(alert, 1, alert.length));
			// Each map is closed inside the loop, and the controller is cleared so the @After
			// method doesn't close the last one again.
			tearDown();
			controller = null;
		}
	}
}
