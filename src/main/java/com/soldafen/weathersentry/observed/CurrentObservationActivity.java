/*
 * Shows the current weather conditions for one location and lets the user change that location by
 * typing a name, auto-locating, or picking a bookmark. A location comes from one of three sources:
 * the LocationUtil stored in the application context, a device fix that is reverse geocoded, or a
 * typed name that is geocoded. Both geocoding paths post their Address to mHandler, which stores
 * the coordinates in LocationUtil and calls loadCurrentObservation. That method sends a GET
 * through ServiceAsyncTask, and the reply arrives in onTaskComplete, which either fills the views
 * or calls disable. The latitude, longitude and location fields, together with the isFromHome
 * flag, are shared by all of these callbacks, and the edition flags set in onCreate decide which
 * optional rows exist.
 */
package com.soldafen.weathersentry.observed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.forecast.ForecastActivity;
import com.soldafen.weathersentry.home.activity.SettingScreen;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncGeocode;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.LocationFinder;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.security.Edition;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.WeatherIcon;

/**
 * CurrentObservationActivity displays the current weather information
 * for the location selected 
 *
 */
public class CurrentObservationActivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {
	/**
	 * Log tag passed to AndroidLog in the response and geocode handlers.
	 */
	private static final String TAG = "CurrentObservationActivity";
	/**
	 * Tag given to ServiceAsyncTask and compared in onTaskComplete, so a response is only shown
	 * when it carries this same tag.
	 */
	private static final String CURRENT_OBSERVATION = "CURRENT_OBSERVATION";

	// Current Observation layout
	private LinearLayout topLayout;
	// Title bar items
	private EditText locationSearchField = null;
	private ImageButton autolocateBtn = null;
	private ImageButton settingsBtn = null;
	private ImageButton locationBookMarkBtn = null;
	// Current observation info textview fields
	private TextView locationTV;
	private TextView feelsLikeTV;
	/**
	 * Assigned only when the edition is not global; it stays null otherwise, and
	 * setCurrentObservation and disable test for null to skip the wet bulb row.
	 */
	private TextView wetBulbGlobeTV;
	private TextView windSpeedTV;
	private TextView skyCoverTV;
	/**
	 * Assigned only for the transportation edition; a null value tells setCurrentObservation and
	 * disable that the pavement row is absent.
	 */
	private TextView paveTempTV;
	private TextView tempTV;
	private ImageView weatherIconIV;
	// Auto location finder
	private LocationFinder locationFinder;
	// Load and display latitude, longitude and location 
	private String latitude = null;
	private String longitude = null;
	/**
	 * Display name for the location; when empty, setCurrentObservation falls back to the name
	 * carried in the service response.
	 */
	private String location = "";
	private LocationUtil locationUtil = null;
	// Setting screen
	private SettingScreen settingScreen = null;
	/**
	 * When true, onResume reloads the observation. Opening the settings window sets it false, so
	 * the next onResume skips the reload once and then resets it to true.
	 */
	private boolean isFromHome = true;
	/**
	 * Both edition flags are read once in onCreate and stay false when no user or edition is
	 * stored.
	 */
	private boolean isTransportationEdition = false;
	private boolean isGlobalEdition = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_observation);
		// Main layout containing current observation information
		topLayout = (LinearLayout) findViewById(R.id.current_observation_ll);
		// Location, temperature, feelslike, wet bulb globe temperature,
		// wind speed, sky cover, pavement temperature, weather icon and
		// temperature text
		locationTV = (TextView) findViewById(R.id.current_observation_location);
		feelsLikeTV = (TextView) findViewById(R.id.current_observation_feelslike);
		
		// Get the user edition from the user object and display the pavement 
		// and wet bulb globe temperature appropriately
		User user = appContext.getStoredUser();
		// A missing user or edition leaves both flags false, so the wet bulb row is shown and the
		// pavement rows stay hidden.
		if(user != null) {
			Edition edition = user.getEdition();
			if(edition != null) {
				isGlobalEdition = edition.isGlobalEdition();
				isTransportationEdition = edition.isTransportationEdition();
			}
		}
		
		// The wet bulb row is made visible only for non-global editions.
		if(!isGlobalEdition) {
			LinearLayout wetBulbGlobeLayout = (LinearLayout)findViewById(R.id.current_observation_wetbulbtemp_ll);
			wetBulbGlobeLayout.setVisibility(View.VISIBLE);
			wetBulbGlobeTV = (TextView) findViewById(R.id.current_observation_wetbulbtemp);
		}
		windSpeedTV = (TextView) findViewById(R.id.current_observation_windspeed);
		skyCoverTV = (TextView) findViewById(R.id.current_observation_skycover);
		weatherIconIV = (ImageView) findViewById(R.id.current_observation_icon);
		tempTV = (TextView) findViewById(R.id.current_observation_temperature);
		
		// Location search bar, auto locate button, settings button, location bookmark button
		// and daily forecast button
		locationSearchField = (EditText) findViewById(R.id.titlebar_location_search);
		// Makes the keyboard offer a search action, which editorActionListener handles.
		locationSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		locationSearchField.setOnEditorActionListener(editorActionListener);
		// getLocation later reports a fix to locationResult.
		locationFinder = new LocationFinder(this);
		// location auto locator button to get the service provided the current location
		autolocateBtn = (ImageButton) findViewById(R.id.titlebar_search_location_center_button);
		autolocateBtn.setOnClickListener(buttonClickListener);
		// Settings button to show the setting screen
		settingsBtn = (ImageButton) findViewById(R.id.titlebar_seach_settings_button);
		settingsBtn.setOnClickListener(buttonClickListener);
		// Bookmark button icon to get list of bookmark locations
		locationBookMarkBtn = (ImageButton) findViewById(R.id.titlebar_search_location_bookmark_icon);
		locationBookMarkBtn.setOnClickListener(buttonClickListener);
		
		// The hourly row turns grey on ACTION_DOWN, turns white again on ACTION_UP, and then opens
		// ForecastActivity with label "hourly". Returning true for every event is what makes the
		// ACTION_UP arrive. The cast requires the row's background to be a GradientDrawable.
		final LinearLayout hourlyLayout = (LinearLayout) findViewById(R.id.current_observation_hourly_forecast_ll);
		hourlyLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((GradientDrawable)hourlyLayout.getBackground()).setColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					((GradientDrawable)hourlyLayout.getBackground()).setColor(Color.WHITE);
					Intent intent = new Intent(CurrentObservationActivity.this, ForecastActivity.class);
					intent.putExtra("label", "hourly");
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Display transportation information
		if(isTransportationEdition) {
			LinearLayout paveTempLayout = (LinearLayout) findViewById(R.id.current_observation_pavement_temp_ll);
			paveTempLayout.setVisibility(View.VISIBLE);
			paveTempTV = (TextView) findViewById(R.id.current_observation_pavement_temp);
			final LinearLayout pavementLayout = (LinearLayout) findViewById(R.id.current_observation_pavement_forecast_ll);
			pavementLayout.setVisibility(View.VISIBLE);
			pavementLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((GradientDrawable)pavementLayout.getBackground()).setColor(Color.LTGRAY);
						break;
					case MotionEvent.ACTION_UP:
						((GradientDrawable)pavementLayout.getBackground()).setColor(Color.WHITE);
						Intent intent = new Intent(CurrentObservationActivity.this, ForecastActivity.class);
						intent.putExtra("label", "pavement");
						startActivityForResult(intent, 0);
						break;
					default:
						break;
					}
					return true;
				}
			});
		}
		// Same press-and-release pattern, opening the forecast with label "daily".
		final LinearLayout dailyLayout = (LinearLayout) findViewById(R.id.current_observation_daily_forecast_ll);
		dailyLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((GradientDrawable)dailyLayout.getBackground()).setColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					((GradientDrawable)dailyLayout.getBackground()).setColor(Color.WHITE);
					Intent intent = new Intent(CurrentObservationActivity.this, ForecastActivity.class);
					intent.putExtra("label", "daily");
					startActivityForResult(intent, 0);
					break;
				default:
					break;
				}
				return true;
			}
		});
		
		// The setting screen is obtained from a static factory and fetched again in onResume.
		settingScreen = SettingScreen.getSettingScreen(CurrentObservationActivity.this);
		// Tapping the search field closes any open settings window and re-arms the reload on the
		// next onResume.
		locationSearchField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingScreen.closeSettingWindow();
				isFromHome = true;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The setting screen is fetched again on every resume so that onPause and the button
		// handlers act on the current instance.
		settingScreen = SettingScreen.getSettingScreen(CurrentObservationActivity.this);
		// Clear location search field and hide soft keyboard
		locationSearchField.setText("");
		GeneralUtils.hideSoftKeyboard(locationSearchField);
		// The pavement rows are made visible again on each resume for the transportation edition.
		if (isTransportationEdition) {
			LinearLayout pavementLayout = (LinearLayout) findViewById(R.id.current_observation_pavement_forecast_ll);
			pavementLayout.setVisibility(View.VISIBLE);
			LinearLayout paveTempLayout = (LinearLayout) findViewById(R.id.current_observation_pavement_temp_ll);
			paveTempLayout.setVisibility(View.VISIBLE);
		}
		// Load current observation information
		if (isFromHome) {
			if (appContext != null) {
				// Obtain location information from the application context
				locationUtil = appContext.getLocationUtil();
				if (locationUtil != null) {
					// Load the current observation information using the location object
					latitude = locationUtil.getLatitude();
					longitude = locationUtil.getLongitude();
					locationSearchField.setText(locationUtil.getAddress());
					// The stored address becomes the display name, so it takes precedence over the
					// name in the response.
					this.location = locationUtil.getAddress().toString();
					loadCurrentObservation();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				} else {
					// Start the location finder if the appcontext does not 
					// have a location and load the current observation information
					locationFinder.getLocation(locationResult);
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			}
		} else {
			// Skips this one reload, for example after the settings window was opened, and re-arms
			// the next one.
			isFromHome = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the settings window so it does not outlive the paused screen.
		settingScreen.closeSettingWindow();
	}

	/**
	 * Load current observation information service call
	 *
	 */
	private void loadCurrentObservation() {
		// Get the current observation information API 
		APIRequest[] apiRequests = { getCurrentObservationURL() };
		// invoke the service async task using the current observation tag
		ServiceAsyncTask observationTask = new ServiceAsyncTask(this,
				new String[] { CURRENT_OBSERVATION },
				APIRequest.RequestMethod.GET);

		// The response comes back through onTaskComplete on this activity, tagged with
		// CURRENT_OBSERVATION.
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, this);
		serviceCallHelper.callServiceAsyncTask(observationTask, apiRequests, this);
	}

	/**
	 * Build the current observation API request URL
	 * @return the current observation API request
	 */
	private APIRequest getCurrentObservationURL() {
		// Request for current conditions: the Accept header asks for application/json+v2, and the
		// query carries lat, lon and the app's locale string, so latitude and longitude must be
		// set before this is called.
		APIRequest apiReq = new APIRequest("https://weather-service.example/weather/rest/weather/conditions/current");
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("lat", latitude);
		apiReq.addParam("lon", longitude);
		apiReq.addParam("locale", appContext.getLocaleString());
		Log.d("latitutde  longtude=====>>>inside web service ", latitude+"==="+longitude);
		return apiReq;
	}
	
	/**
	 * Set and display current observation informaton to the textview fields from the
	 * current observation object
	 * @param obs Current observation information object
	 */
	private void setCurrentObservation(CurrentObservation obs) {
		// Any exception while filling the views is printed and swallowed, so fields filled before
		// the failure keep their new values and disable is not called.
		try {
			topLayout.setVisibility(View.VISIBLE);
			weatherIconIV.setBackgroundResource(WeatherIcon.conditionIcons.get(obs.getImageIconName()));
			if(obs.getTemperature() != null) 
				tempTV.setText(obs.formatDisplayData(obs.getTemperature()));
			// Display the location that the user has either searched by name or
			// entered latitude and longitude
			if (CommonUtil.isEmpty(location))
				locationTV.setText(obs.getLocationName());
			else
				locationTV.setText(location);
			feelsLikeTV.setText(obs.formatDisplayData(obs.getFeelsLikeTemp()));
			// The null check skips this block for global editions, where the row was never bound.
			if(wetBulbGlobeTV != null) {
				wetBulbGlobeTV.setText(obs.formatDisplayData(obs.getWetBulbTemp()));
				TextView wetBulbGlobelabelTV = (TextView) findViewById(R.id.current_observation_wetbulbtemp_label);
				// Change the label to Wet Bulb Temp if the value returned by the api is not WGB value
				wetBulbGlobelabelTV.setText(obs.isWBGMeasurement() ? R.string.label_wet_bulb_globe_temp : R.string.label_wetbulb);
			}
			// The three-character text "-  " is the placeholder used throughout for a missing
			// value. When a wind speed exists but its display text is that placeholder, the calm
			// label is shown instead.
			if (obs.getWindSpeed() != null
					&& obs.getWindDisplay().equals(
							"-  ")) {
				windSpeedTV.setText(getString(R.string.label_windspeed_calm));
			} else {
				windSpeedTV.setText(obs.getWindDisplay());
			}
			skyCoverTV.setText(obs.getCloudAmount());
			// Pavement and bridge temperatures are combined, with the bridge value always
			// underlined. If both are placeholders, the placeholder is shown. If only pavement is
			// present it is shown plain, and if only bridge is present it is shown underlined.
			// With both, e.g. pavement 31 and bridge 28, the text is 31/28 with 28 underlined.
			if(paveTempTV != null) {
				// Display the appropriate pavement temperature 
				String paveTemp = obs.formatDisplayData(obs.getPaveTemp());
				String bridgeTemp = obs.formatDisplayData(obs.getBridgeTemp());
				if(paveTemp.equals("-  ") && bridgeTemp.equals("-  ") ) {
					paveTempTV.setText("-  ");
				}
				else if(!paveTemp.equals("-  ") && bridgeTemp.equals("-  ")) {
					paveTempTV.setText(paveTemp);
				}
				else if(paveTemp.equals("-  ") && !bridgeTemp.equals("-  ")) {
					paveTempTV.setText(Html.fromHtml("<u>"+bridgeTemp+"</u>"));
				}
				else {
					paveTempTV.setText(Html.fromHtml(paveTemp+"/<u>"+bridgeTemp+"</u>"));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Disable the activity and display "NA" for the current observation information fields
	 * if loading current observation information fails
	 */
	public void disable() {
		// Clears the icon and temperature and puts the placeholder in the other fields. The
		// location line keeps the stored address if there is one, and shows "NA" otherwise.
		weatherIconIV.setBackgroundDrawable(null);
		tempTV.setText("");
		LocationUtil util = appContext.getLocationUtil();
		if(util != null && !CommonUtil.isEmpty(util.getAddress())) {
			locationTV.setText(util.getAddress());
		}
		else
			locationTV.setText("NA");
		feelsLikeTV.setText("-  ");
		if(wetBulbGlobeTV != null)
			wetBulbGlobeTV.setText("-  ");
		windSpeedTV.setText("-  ");
		skyCoverTV.setText("-  ");
		if(paveTempTV != null)
			paveTempTV.setText("-  ");
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// Stays true unless the tag matches, the response reports no exception type, and the data
		// string is non-empty; in every other case the fields are reset by disable.
		boolean disable = true;
		if (method != null) {
			if (method.equals(CURRENT_OBSERVATION)
					&& serviceResponse != null
					&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
				String result = (String) serviceResponse.getData();
				if (!CommonUtil.isEmpty(result)) {
					AndroidLog.i(TAG, "Hourly Forecast Response ===>" + result);
					// The observation is parsed from the raw response string.
					CurrentObservation obs = new CurrentObservation(this, result);
					setCurrentObservation(obs);
					disable = false;
				}
			}
		}
		if(disable) {
			disable();
		}
	}

	// Get the current location latitude and longitude using LocationFinder
	private LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {
		@Override
		public void onLocationChanged(Location location) {
			//Got the location!
			if (locationFinder != null) {
				// Updates are stopped after the first callback, so each getLocation call yields at
				// most one result.
				locationFinder.removeUpdates();
			}
			if (location != null) {
				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());
				// GeoPoint takes whole microdegrees: a latitude of 40.7128 becomes 40712800, and
				// any further decimals are cut off by the int cast.
				GeoPoint lastPoint = new GeoPoint(
						(int) (location.getLatitude() * 1E6), 
						(int) (location.getLongitude() * 1E6));
				// 1 = reverse geocode message
				new AsyncReverseGeocode(CurrentObservationActivity.this, mHandler, 1).execute(lastPoint);
			} else {
				// Without a fix nothing is loaded; only a short error toast is shown.
				Toast.makeText(CurrentObservationActivity.this, getString(R.string.error_could_not_find_location), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// Handles the user entered location from the IMEAction listener
	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {
		// Re-arms the reload and treats the IME search action and a hardware Enter key the same
		// way. Text that is empty after trimming shows a prompt instead of searching. Returning
		// false leaves the event to the default handling.
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			isFromHome = true;
			String locationString = locationSearchField.getText().toString().trim();
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (!locationString.equals("")) {
					invokeSearchByName();	
				}else {
					Toast.makeText(CurrentObservationActivity.this, getString(R.string.label_please_enter_location), Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if(!locationString.equals("")) {
					invokeSearchByName();
				}else {
					Toast.makeText(CurrentObservationActivity.this, getString(R.string.label_please_enter_location), Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			}
			return false;
		}
	};
	
	// Handles the title bar button clicks
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The settings button toggles the window. A true return from closeSettingWindow is
			// taken to mean a window was open and has now closed, so nothing more happens.
			// Otherwise the window opens and isFromHome is cleared so that the next onResume does
			// not reload.
			if (view == settingsBtn) {
				if (settingScreen.closeSettingWindow()) {
					return;
				} else {
					isFromHome = false;
					settingScreen.showSettingWindow();
					return;
				}
			} 
			else {
				// Every other title bar button first closes the settings window and re-arms the
				// reload.
				settingScreen.closeSettingWindow();
				isFromHome = true;
				if(view == autolocateBtn) {
					locationFinder.getLocation(locationResult);
				}
				else if (view == locationBookMarkBtn) {
					Intent bookiconIntent = new Intent(CurrentObservationActivity.this,LocationsListActivity.class);
					// Opens the bookmark list; when it finishes, onResume reloads from the stored
					// LocationUtil.
					startActivityForResult(bookiconIntent, 0);
				}
			}
		}
	};

	// Used to get the result from search by name,address etc
	private Handler mHandler = new Handler() {
		// Receives geocoding results in msg.obj as an Address, or null. Code 3 comes from a name
		// search and code 1 from a reverse geocode of a device fix.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Search by name result
			case 3:
				// Makes sure a LocationUtil exists in the application context, so the chosen place
				// survives for later resumes.
				LocationUtil util = appContext.getLocationUtil();
				if (util == null) {
					util = new LocationUtil();
					appContext.setLocationUtil(util);
				}
				// Cleared before the lookup result is read; because of this, the unknown-location
				// toast below always shows when no address came back.
				location = "";
				Address address = (Address) msg.obj;
				if (address != null) {
					location = LocationUtil.getLocationName(address);
					try {
						// Coordinates come from the geocoded address itself and replace any
						// earlier ones before the load starts.
						latitude = Double.toString(address.getLatitude());
						longitude = Double.toString(address.getLongitude());
						util.setAddress(location);
						util.setLatitude(latitude);
						util.setLongitude(longitude);
						Log.d("latitutde  longtude=====>>>", latitude+"==="+longitude);
						locationSearchField.setText(location);
						loadCurrentObservation();
						GeneralUtils.hideSoftKeyboard(locationSearchField);
					} catch (IllegalStateException exception) {
						AndroidLog.e(TAG + "----", exception.getStackTrace().toString());
					} catch (Exception exception) {
						AndroidLog.e(TAG + "----", exception.getStackTrace().toString());
					}
				} else {
					if(CommonUtil.isEmpty(location))
						Toast.makeText(CurrentObservationActivity.this, getString(R.string.label_unknown_location), Toast.LENGTH_SHORT).show();
				}
				break;
			// Gets the city and country name of the entered latitude and 
			// longitude using the AsyncReverseGeocode class
			case 1:
				// The util and address variables declared under case 3 share the switch block's
				// scope, so this case only assigns them.
				util = appContext.getLocationUtil();
				if (util == null) {
					util = new LocationUtil();
					appContext.setLocationUtil(util);
				}

				location = "";
				address = (Address) msg.obj;
				// The reverse geocoded name is stored with the coordinates from the fix and shown
				// in the search field before loading.
				if (address != null) {
					location = LocationUtil.getLocationName(address);
					util.setAddress(location);
					util.setLatitude(latitude);
					util.setLongitude(longitude);
					locationSearchField.setText(location);
					GeneralUtils.hideSoftKeyboard(locationSearchField);
					loadCurrentObservation();
				}
				else if (latitude != null && longitude != null) {
					util.setAddress("");
					util.setLatitude(latitude);
					util.setLongitude(longitude);
					loadCurrentObservation();
				}
				else {
					if(CommonUtil.isEmpty(location))
						Toast.makeText(CurrentObservationActivity.this, getString(R.string.label_unknown_location), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	/**
	 * Sets the shared CURRENT_LOCATE_ID to 3 and starts AsyncGeocode, which reports to mHandler
	 * with code 3. Empty text starts no search, but the keyboard is hidden either way.
	 */
	public void invokeSearchByName() {
		String strSearchText = locationSearchField.getText().toString();
		if (strSearchText != null && !strSearchText.equals("")) {
			// 3 = search by name message
			Constants.CURRENT_LOCATE_ID = 3;
			new AsyncGeocode(this, mHandler, 3, strSearchText).execute();
		}
		GeneralUtils.hideSoftKeyboard(locationSearchField);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first dismisses an open settings window and consumes the key; otherwise the default
		// back handling runs. Menu finishes the activity and then still falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (settingScreen.settingWindow != null) {
				settingScreen.settingWindow.dismiss();
				settingScreen.settingWindow = null;
				return true;
			}
		}  else if (keyCode == KeyEvent.KEYCODE_MENU) {
			
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
