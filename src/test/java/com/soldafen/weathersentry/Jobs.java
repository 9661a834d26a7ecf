/*
 * Static helpers that drive the app under Robolectric the way a user and the system would. A test
 * calls serviceUp first, then signs in, follows screens with next and back, runs started services,
 * and feeds in location, touch and push events. The app's service calls finish on other threads,
 * so every wait goes through await, which pumps the main looper until a condition holds or the
 * time runs out. Helpers that open a screen build it from the intent the previous screen started,
 * so each screen sees the extras its opener put in.
 */
package com.soldafen.weathersentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.home.activity.LoginScreenActivity;
import com.soldafen.weathersentry.notification.AlertReceiverActivity;
import com.soldafen.weathersentry.notification.GcmAlertListenerService;
import com.soldafen.weathersentry.utils.Constants;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubservice.WeatherService;

/** Runs the app's jobs as a user would: launch, type, tap, and wait for the app's calls to the service. */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the stand-in weather service (once per JVM) with its seeded state. */
	public static void serviceUp() {
		WeatherService.start();
		// reset runs on every call, so whatever one test changed on the service does not reach the
		// next test.
		WeatherService.reset();
		// Called here so that each test's setUp clears the service state and the app's statics
		// together.
		newProcess();
	}

	/** Runs the main looper until the condition holds, while the app's background calls go on. */
	public static void await(String what, BooleanSupplier done) {
		// The deadline is 20 000 ms from now. A condition still false after that fails the test,
		// naming what it waited for.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for " + what);
			}
			// Runs whatever the background work posted to the main thread, which is usually what
			// makes the condition true.
			ShadowLooper.idleMainLooper();
			try {
				// The short sleep gives the other threads time to run. Without it the loop would
				// spin on the CPU.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more pass, so that work posted together with the result also runs before the caller
		// checks any views.
		ShadowLooper.idleMainLooper();
	}

	/** Starts the manifest's launcher activity. */
	public static LoginScreenActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The package manager's launch intent, so the test starts the screen with the main action
		// and launcher category from the manifest.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup runs create, start, postCreate, resume and visible, so the screen is ready for
		// input.
		return Robolectric.buildActivity(LoginScreenActivity.class, intent).setup().get();
	}

	/** Waits for the activity to start another screen of the given class, and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> to) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes each intent it returns, so each call consumes one start.
		// The array lets the lambda hand the intent out.
		await(to.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		// Fails if the screen started some other class first, because that start has already been
		// consumed.
		assertEquals(to.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(to, started[0]).setup().get();
	}

	/** Signs in on the launcher screen and follows it to the home screen. */
	public static HomeScreenActivity signIn(String username, String password) {
		LoginScreenActivity login = launch();
		((EditText) login.findViewById(R.id.loginscreen_username)).setText(username);
		((EditText) login.findViewById(R.id.loginscreen_password)).setText(password);
		// performClick runs the button's listener on this thread. The change of screen comes
		// later, and next waits for it.
		login.findViewById(R.id.login_button).performClick();
		return next(login, HomeScreenActivity.class);
	}

	/**
	 * Goes back from a screen that has finished to the screen that started it for a result, as the
	 * platform does: the opener stops, gets the result, and starts and resumes again.
	 */
	public static void back(Activity opener, Activity closed) {
		// Only a screen that has called finish has a result to deliver.
		org.junit.Assert.assertTrue(closed.getClass().getSimpleName() + " finished", closed.isFinishing());
		android.app.Instrumentation host = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		// Instrumentation calls the lifecycle methods directly, so the opener's own onPause and
		// onStop run as they would on a device.
		host.callActivityOnPause(opener);
		host.callActivityOnStop(opener);
		// closed.getIntent() is the request intent; the shadow uses it to find the request code
		// the opener used.
		shadowOf(opener).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
				shadowOf(closed).getResultIntent());
		host.callActivityOnRestart(opener);
		host.callActivityOnStart(opener);
		host.callActivityOnResume(opener);
		// Runs what onActivityResult and onResume posted before the test checks the opener.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Waits for the app to start a service of the given class, and runs the latest such start as
	 * the system would (create, then onStartCommand). Clear the started services first to wait
	 * for a new start.
	 */
	public static <T extends Service> T runService(Class<T> service) {
		Intent[] started = new Intent[1];
		await(service.getSimpleName(), () -> {
			for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
				// A start whose intent names no component, such as an implicit start, is skipped.
				if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
					started[0] = intent;
				}
			}
			return started[0] != null;
		});
		// startCommand(0, 1) calls onStartCommand with no flags and start id 1.
		return Robolectric.buildService(service, started[0]).create().startCommand(0, 1).get();
	}

	/**
	 * Puts the app's static state back as a new process starts it. Robolectric keeps the app's
	 * statics from one test to the next, so alerts read or raised, and the roaming location id
	 * answered, in one test would otherwise carry over into the next.
	 */
	public static void newProcess() {
		AlertsHelper.setCache(null);
		AlertsHelper.setUnreadAlerts(0);
		// Cleared here because these plain static fields outlive each test's activities.
		Constants.ROAMING_LOCATION_ID = "";
		Constants.locationID = "";
	}

	/** Signs in and accepts the disclaimer that a first sign-in shows (the home buttons wait for it). */
	public static HomeScreenActivity signInAndAgree(String username, String password) {
		HomeScreenActivity home = signIn(username, password);
		// The disclaimer is taken as the latest dialog shown, so it must be the last dialog opened
		// after sign-in.
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the title first makes a different dialog fail the test here instead of being
		// dismissed.
		assertEquals(home.getString(R.string.label_soldafen_disclaimer), shadowOf(disclaimer).getTitle().toString());
		// In this dialog the negative button is the one that accepts. Only the button's position
		// is used; its label is not checked.
		disclaimer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Turns on the device's network location, which LocationFinder asks. */
	public static void locationOn() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is turned on here, and fixArrives reports on that same
		// provider.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Lets the open screen ask for a fix (some ask after a short delay), then the device reports one. */
	public static void fixArrives(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Advances the main looper by 200 ms, so that location requests made from a delayed post
		// have run before the check.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		// Fails when no request has been made, because a reading with no listener would reach
		// nothing.
		assertFalse("no screen asked for a fix", shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(50);
		// Both the wall time and the elapsed time are set to now, so code that judges a reading's
		// age treats it as fresh.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation delivers the reading to the listeners registered with this manager.
		shadowOf(manager).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
	}

	/** Touches a view with a finger, down then up, for screens that act on touch events rather than clicks. */
	public static void touch(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and then up at (1,1), 50 ms apart, so the touch lands inside the view and reads as
		// a tap, not a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs what the touch handlers posted, such as the click that View posts when a touch
		// ends.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Signs in, accepts the disclaimer, taps Maps on the home screen and opens the map screen; its
	 * controller is returned, so a test can pause and resume it as the screens over it come and go.
	 */
	public static org.robolectric.android.controller.ActivityController<com.soldafen.weathersentry.map.MapActivity> openMap(
			String username, String password) {
		HomeScreenActivity home = signInAndAgree(username, password);
		home.findViewById(R.id.home_screen_maps).performClick();
		// The same wait as in next, except that the activity is built and kept as a controller
		// instead of being returned as an activity.
		Intent[] started = new Intent[1];
		await("MapActivity", () -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(com.soldafen.weathersentry.map.MapActivity.class.getName(), started[0].getComponent().getClassName());
		// setup has already resumed the map screen, so the caller drives any later pause, resume
		// or destroy through the controller.
		return Robolectric.buildActivity(com.soldafen.weathersentry.map.MapActivity.class, started[0]).setup();
	}

	/**
	 * Waits until the background tasks queued so far (AsyncTask's serial queue) have run, e.g. the
	 * camera the map screen saves when it is left, so that none of them reaches the next test.
	 */
	public static void awaitBackgroundTasks() {
		// An empty task added last. Once it reports FINISHED, every task queued before it on the
		// serial executor has also run.
		android.os.AsyncTask<Void, Void, Void> last = new android.os.AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		// FINISHED is set only after onPostExecute, which runs on the main looper, so the pumping
		// in await is what lets the task complete.
		await("the background tasks", () -> last.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	/** Delivers a GCM push for the alert, as GCM hands it to the app's listener service. */
	public static Notification push(String alertId, String message) {
		// The action GCM uses for an incoming message, with the message and its metadata carried
		// as extras.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.putExtra("from", "123456789012");
		push.putExtra("message", message);
		// metadata is JSON text holding the alert id and type. alertId is inserted unescaped, so
		// it must not contain a quote.
		push.putExtra("metadata", "{\"id\":\"" + alertId + "\",\"type\":\"alert\"}");
		// The listener service is started directly, not through a broadcast. It must post its
		// notification before startCommand returns, because no wait follows.
		Robolectric.buildService(GcmAlertListenerService.class, push).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			// Matching is by content text, so when two notifications carry the same message the
			// first one found is returned.
			if (message.equals(shadowOf(notification).getContentText().toString())) {
				return notification;
			}
		}
		throw new AssertionError("no notification: " + message);
	}

	/** Taps the notification, and answers the screen that AlertReceiverActivity opens for the alert. */
	public static Intent tap(Notification notification) throws PendingIntent.CanceledException {
		// send runs the notification's PendingIntent, which must open AlertReceiverActivity, as
		// the next lines check.
		notification.contentIntent.send();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlertReceiverActivity.class.getName(), opened.getComponent().getClassName());
		AlertReceiverActivity receiver = Robolectric.buildActivity(AlertReceiverActivity.class, opened).setup().get();
		Intent[] next = new Intent[1];
		// AlertReceiverActivity forwards to another screen and finishes itself, so the method
		// returns the intent it started rather than the receiver.
		await("the alert's screen", () -> (next[0] = shadowOf(receiver).getNextStartedActivity()) != null);
		assertTrue(receiver.isFinishing());
		return next[0];
	}
}
