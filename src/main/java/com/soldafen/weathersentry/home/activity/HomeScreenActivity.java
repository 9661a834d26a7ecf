/*
 * Builds the home screen from the stored user. The user's flags decide which navigation buttons
 * are shown and wired to one shared click listener. Every navigation is held back until the
 * disclaimer is accepted, and declining starts a loop: a notice is shown, and three seconds later
 * the disclaimer returns. Accepting persists the flag and starts the alerts alarm and location
 * service. While the screen is started, a broadcast receiver keeps the unread alerts badge
 * current. The static isClickedOnMenu flag in Constants is shared with other screens and decides
 * whether destroying this screen stops the alarm.
 */
package com.soldafen.weathersentry.home.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.activity.AlertsActivity;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.consultation.activity.ConsultationActivity;
import com.soldafen.weathersentry.dashboard.DashboardActivity;
import com.soldafen.weathersentry.location.LocationService;
import com.soldafen.weathersentry.map.MapActivity;
import com.soldafen.weathersentry.observed.CurrentObservationActivity;
import com.soldafen.weathersentry.registration.DeviceRegistrationService;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.UserPreferences;

/**
 * The activity where home screen on successful login is shown to the users, which shows various
 * buttons to navigate to desired task based on the users roaming services.
 */

public class HomeScreenActivity extends BaseActivity {
	private final static String TAG = "HomeScreenActivity";

	private static final String IS_DISCLAIMER_SHOWN = "IS_DISCLAIMER_SHOWN";

	static int count = 0;

	private Button mapBtn;
	private Button forecastBtn;
	private Button dashboardBtn;
	private Button alertBtn;
	private Button consultationBtn;
	private Button preferenceBtn;
	/**
	 * The disclaimer dialog last created; kept so a second request while it is showing does not
	 * stack another copy.
	 */
	private AlertDialog dialog;
	/**
	 * Set only when a stored user was loaded; while it is null, the click listener skips the
	 * disclaimer check and onStart never starts location.
	 */
	private SharedPreferences disclaimerPreferences = null;

	/**
	 * Registered anew in each onStart and unregistered in onStop, so badge broadcasts arrive only
	 * while the screen is started.
	 */
	private AlertsResponseReceiver receiver = null;

	/**
	 * The LOGIN_FILE preferences hold isAlertsclick, which becomes true when the alerts button is
	 * pressed and from then on keeps the badge hidden.
	 */
	private SharedPreferences alertPreferences = null;

	private AlertDialog disclaimerNotAllowedDialog = null;
	private TextView alertCounter = null;

	/**
	 * The pending task that re-shows the disclaimer after a decline; onDestroy removes it so it
	 * cannot run on a destroyed screen.
	 */
	private RunDialog runDialog = null;

	private static final int DISCLAIMER_NOT_ALLOWED = 0;

	private static final int SHOW_DISCLAIMER_NOT_ALLOWED_DIALOG = 1;

	private Handler handler;

	/**
	 * Set to Constants.ALERTSTAG only when the alerts button is shown. The unread badge is made
	 * visible only while it is ALERTSTAG.
	 */
	private int posAle = 0;

	public float density = 0;

    /**
     * Runs the decline loop on the main thread. Example: the user taps no,
     * SHOW_DISCLAIMER_NOT_ALLOWED_DIALOG arrives, the notice appears, and 3000 ms later RunDialog
     * dismisses it and shows the disclaimer again. The loop repeats until the user accepts.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(final android.os.Message msg) {
        	switch (msg.what) {
        		case DISCLAIMER_NOT_ALLOWED :
        			dismissDisclaimerNotAllowedPopUp();
    				showDisclaimerPopUp();
        			break;
        		case SHOW_DISCLAIMER_NOT_ALLOWED_DIALOG :
        			showDisclaimerNotAllowedPopUp();
	    			handler = new Handler();
	    			// show the disclaimer again after 3 seconds
	    			runDialog = new RunDialog();
					handler.postDelayed(runDialog, 3000);
        			break;
        	}
        };
    };

	protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before content is set, since Android rejects window features requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.home_screen);
        
        // screen density
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        density = displaymetrics.density;
        // The density is also handed to the application object for use outside this screen.
        appContext.setDensity(density);
		alertPreferences = getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE);

        TextView title = (TextView) findViewById(R.id.titlebar_title);
	    title.setVisibility(View.GONE);
	    mapBtn = (Button) findViewById(R.id.home_screen_maps);
		forecastBtn = (Button) findViewById(R.id.home_screen_forecast);
		dashboardBtn = (Button) findViewById(R.id.home_screen_dashboard);
		alertBtn = (Button) findViewById(R.id.home_screen_alerts);
		consultationBtn = (Button) findViewById(R.id.home_screen_consultations);
		preferenceBtn = (Button) findViewById(R.id.home_screen_preferences);
		alertCounter = (TextView) findViewById(R.id.home_screen_alerts_counter);

		User user = null;
		// A missing or unparsable stored user leaves user null, so no button is wired and no
		// disclaimer is shown.
		try {
			String storedUser = UserPreferences.getUser();
			if (!CommonUtil.isEmpty(storedUser)) {
				user = new User(storedUser);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (null != user) {

			// Smart mobile enables map, forecast and dashboard; preferences also require a user
			// who is not read-only.
			if (user.isSmartMobileEnabled()) {
				mapBtn.setVisibility(View.VISIBLE);
				mapBtn.setOnClickListener(buttonClickListener);
				forecastBtn.setVisibility(View.VISIBLE);
				forecastBtn.setOnClickListener(buttonClickListener);
				dashboardBtn.setVisibility(View.VISIBLE);
				dashboardBtn.setOnClickListener(buttonClickListener);
				if (!user.isReadOnly()) {
				preferenceBtn.setVisibility(View.VISIBLE);
				preferenceBtn.setOnClickListener(buttonClickListener);
				}
				}
		if (user.isRoamingAlertsEnabled()) {
				alertBtn.setVisibility(View.VISIBLE);
				alertBtn.setOnClickListener(buttonClickListener);
				// Lets alertsBatch and the receiver show the badge.
				posAle = Constants.ALERTSTAG;
			}
			if (user.isBlogCommentEnabled()) {
				consultationBtn.setVisibility(View.VISIBLE);
				consultationBtn.setOnClickListener(buttonClickListener);
			}  

	    	// The flag is set only on accept, so it means "accepted", not merely "seen". The alarm
	    	// starts here only when it was accepted on an earlier run.
	    	disclaimerPreferences = getSharedPreferences("PREF_REG", Context.MODE_PRIVATE);
	    	if (null != disclaimerPreferences && !disclaimerPreferences.getBoolean(IS_DISCLAIMER_SHOWN, false)) {
	    		showDisclaimerPopUp();
	    	} else {
	    		startAlertsAlarmManager();
	    	}
		}
	}
	
	protected void onStart() {
		super.onStart();
        // onStart runs after onCreate, so on the first run the disclaimer is still pending and
        // location is not started here; the accept handler starts it instead.
        alertsBatch();
		registerAlertsReceiver();
		registerDevice();
		if (null != disclaimerPreferences) {
    		final boolean isAgreementAlreadySet = disclaimerPreferences.getBoolean(IS_DISCLAIMER_SHOWN, false);
    		if (isAgreementAlreadySet) {
    			startLocationService();
    		}
		}
	}
	
	protected void onResume() {
		super.onResume();
		
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onStop() {
		super.onStop();
		if (null != receiver) {
			unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Stops the alerts alarm unless another screen set isClickedOnMenu to return here. The flag is
	 * consumed here so the next destroy stops the alarm. A disclaimer still due after a decline is
	 * dropped; a new home screen shows the disclaimer again.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (null != handler) {
			handler.removeCallbacks(runDialog);
		}
		if (!Constants.isClickedOnMenu) {
			if (null != appContext) {
				appContext.stopAlertsAlarmManager();
			}
		} else {
			Constants.isClickedOnMenu = false;
		}
	}	
	
	
	/**
	 * Starts LocationService only when no running service of that class is found among all running
	 * services.
	 */
	private void startLocationService() {
		boolean isServiceRunning = false;
		final ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (LocationService.class.getName().equals(service.service.getClassName())) {
				isServiceRunning = true;
			}
		}
		if (!isServiceRunning) {
			final Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}
	}

	/**
	 * Device registration runs only when Google Play services reports SUCCESS. Otherwise the
	 * library's error dialog is shown with request code 10 and cannot be cancelled. A null dialog
	 * means there is nothing to show.
	 */
	private void registerDevice() {
		final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == status) {
			final Intent intent = new Intent(WeatherApplication.getAppContext(), DeviceRegistrationService.class);
			final ComponentName component = startService(intent);
			AndroidLog.i(TAG, component.toString());
		} else {
			final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, 10);
			if (null != dialog) {
		        dialog.setCancelable(false);
		        dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

    /**
     * Shows the disclaimer dialog unless it is already showing.
     */
    private void showDisclaimerPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.label_soldafen_disclaimer));
        builder.setMessage(getString(R.string.message_soldafen_disclaimer_text));
        // The negative button slot carries the yes label and accepts. It persists the flag with
        // commit, which writes synchronously, before starting the alarm and location. Later
        // onStart calls and clicks then see the accepted state.
        builder.setNegativeButton(getString(R.string.label_yes),
				new DialogInterface.OnClickListener() {
                
                	public void onClick(final DialogInterface dialog, final int which) {
                		dialog.dismiss();
                		appContext.setAggrement();
                		if (null != disclaimerPreferences) {
                			SharedPreferences.Editor edit = disclaimerPreferences.edit();
                			edit.putBoolean(IS_DISCLAIMER_SHOWN, true);
                			edit.commit();
                			startAlertsAlarmManager();
                			startLocationService();
                    	}
                	}
        		});
        
        // The positive button slot carries the no label and starts the decline loop through
        // mHandler.
        builder.setPositiveButton(getString(R.string.label_no),
				new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(SHOW_DISCLAIMER_NOT_ALLOWED_DIALOG);
                    }
        		});
 		// On the first call the dialog field is null and isShowing throws. The exception is
 		// swallowed, so a new dialog is built.
 		try{
		    if(dialog.isShowing())
		    {
		    	return;
		    }
		}
		catch(Exception ex)
		{
			// no dialog created yet
		}
		dialog = builder.create();
		// Not cancellable, so back cannot close it; the user must pick yes or no.
		dialog.setCancelable(false);
		dialog.show();
    }

    /**
     * Shows the notice that the disclaimer was not accepted.
     */    
    private void showDisclaimerNotAllowedPopUp() {
    	// The notice has no buttons and cannot be cancelled; only dismissDisclaimerNotAllowedPopUp
    	// closes it, three seconds later.
    	try {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle(getString(R.string.label_soldafen_disclaimer));
	        builder.setMessage(getString(R.string.message_user_disagree_with_soldafen_disclaimer));
	        disclaimerNotAllowedDialog = builder.create();
	        disclaimerNotAllowedDialog.setCancelable(false);
	        disclaimerNotAllowedDialog.show();
    	} catch (Exception e) {
    		AndroidLog.printStackTrace(TAG, e);
    	}
    }

    /**
     * Dismisses the notice that the disclaimer was not accepted.
     */        
    private void dismissDisclaimerNotAllowedPopUp() {
    	try {
	        // Clearing the field after dismissing makes repeated calls do nothing.
	        if (null != disclaimerNotAllowedDialog) {
	        	disclaimerNotAllowedDialog.dismiss();
	        	disclaimerNotAllowedDialog = null;
	        }
    	} catch (Exception e) {
    		AndroidLog.printStackTrace(TAG, e);
    	}
    }

    private void startAlertsAlarmManager() {
		if (null != appContext) {
			appContext.startAlertsAlarmManager(this);
		}
    }
    
	private void registerAlertsReceiver() {
		// Matches only broadcasts with ALERTS as their action, the only action this receiver
		// handles.
		IntentFilter filter = new IntentFilter( AlertsResponseReceiver.ACTION_RESP);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new AlertsResponseReceiver();
		registerReceiver(receiver, filter);
	}
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Any button tap before the disclaimer is accepted reopens the disclaimer instead of
			// navigating.
			if (null != disclaimerPreferences && !disclaimerPreferences.getBoolean(IS_DISCLAIMER_SHOWN, false)) {
	    		showDisclaimerPopUp();
	    	} else {
				int id = view.getId();
				switch (id) {

					case R.id.home_screen_maps:
					    Intent homeMapIntent = new Intent(HomeScreenActivity.this,MapActivity.class);
						// Each screen is started with request code 0, and onActivityResult ignores
						// the code, reacting only to the result.
						startActivityForResult(homeMapIntent, 0);
						break;

					case R.id.home_screen_forecast:
					    Intent forecastIntent = new Intent(HomeScreenActivity.this,CurrentObservationActivity.class);
						startActivityForResult(forecastIntent, 0);
						break;

					case R.id.home_screen_dashboard:
						Intent dashboardIntent = new Intent(HomeScreenActivity.this, DashboardActivity.class);
						startActivityForResult(dashboardIntent, 0);
						break;

					case R.id.home_screen_alerts:
						// Saving isAlertsclick before opening alerts keeps the badge hidden on
						// later refreshes.
						SharedPreferences.Editor editor = alertPreferences.edit();
						editor.putBoolean("isAlertsclick", true);
						editor.commit();
						Intent alertIntent = new Intent(HomeScreenActivity.this, AlertsActivity.class);
						startActivityForResult(alertIntent, 0);
						break;

					case R.id.home_screen_consultations:
						Intent consultationIntent = new Intent(getApplicationContext(),ConsultationActivity.class);
						startActivityForResult(consultationIntent , 0);
						break;
						
					case R.id.home_screen_preferences:
						Intent settingsIntent = new Intent(getApplicationContext(),PrefrenceSettingActivity.class);
						startActivityForResult(settingsIntent , 0);
						break;

				}
	    	}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from any child screen sends the user to login and closes the home
		// screen.
		if(resultCode == 1) {
			Intent login = new Intent(this,LoginScreenActivity.class);
			startActivity(login);
			finish();
		}
	}



	/**
	 * Updates the unread badge. Example: 3 unread, isAlertsclick false, and posAle ALERTSTAG
	 * gives a visible "3". Zero unread always hides it.
	 */
	private void alertsBatch() {
        int alertsCount = AlertsHelper.getUnreadAlerts();
		if (0 == alertsCount) {
			if (null != alertCounter) {
				alertCounter.setVisibility(View.GONE);
			}
		} else {
			// Without alertPreferences a non-zero count leaves the badge unchanged.
			if (null != alertPreferences) {
				boolean isAlertsClicked = alertPreferences.getBoolean("isAlertsclick",false);
				if (!isAlertsClicked) {
					if (posAle == Constants.ALERTSTAG && null != alertCounter) {
						alertCounter.setVisibility(View.VISIBLE);
						alertCounter.setText(alertsCount+"");
					}
					// A user without alerts enabled leaves posAle at 0, so the badge stays hidden
					// even with unread alerts.
					if (posAle == 0 && null != alertCounter) {
						alertCounter.setVisibility(View.GONE);
					}
				} else {
					if (null != alertCounter) {
						alertCounter.setVisibility(View.GONE);
					}
				}
			}
		}
	
	}
	
	private class RunDialog implements Runnable {

		/**
		 * Posted 3000 ms after a decline; replaces the notice with the disclaimer.
		 */
		public void run() {
			dismissDisclaimerNotAllowedPopUp();
			showDisclaimerPopUp();
		}

	}
	/**
	 * Back clears isClickedOnMenu, so the onDestroy that follows stops the alerts alarm. The
	 * search key returns false without calling super, so the activity does no default handling for
	 * it.
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.isClickedOnMenu = false;
		} else {
		
		 if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			 return false;
		 }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * An inner class so it can update this screen's badge views and fields directly.
	 */
	public class AlertsResponseReceiver extends BroadcastReceiver {

		public static final String ACTION_RESP = "com.soldafen.weathersentry.action.ALERTS";

		@Override
		public void onReceive(Context context, Intent intent) {
			// The unread count comes from the ALERTS_UNREAD extra; a missing extra counts as 0 and
			// hides the badge.
			int alertCount = intent.getIntExtra("ALERTS_UNREAD", 0);
			if (0 == alertCount) {
				if (null != alertCounter) {
					alertCounter.setVisibility(View.GONE);
				}
			} else {
				boolean isAlertsClicked = alertPreferences.getBoolean("isAlertsclick",false);
				// Unlike alertsBatch, a true isAlertsclick leaves the badge as it is instead of
				// hiding it.
				if (!isAlertsClicked) {
					if (posAle == Constants.ALERTSTAG && null != alertCounter) {
						alertCounter.setVisibility(View.VISIBLE);
						alertCounter.setText(alertCount+"");
					}
					if (posAle == 0 && null != alertCounter) {
						alertCounter.setVisibility(View.GONE);
					}
				}
			}

		}
	}

}
