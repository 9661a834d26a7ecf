/*
 * Shows a weather forecast screen for one location, with three tab views: hourly, daily and, in
 * the transportation edition, pavement. Rows are rebuilt from parsed service replies. The location
 * comes from one of four sources: alert coordinates in the launching intent, the LocationUtil
 * stored on appContext, a device fix from LocationFinder, or a typed name geocoded in the
 * background. Geocoding results come back through handler under message codes 1, 3 and 6, and each
 * path ends in loadForecast. loadForecast sends one GET request, whose reply reaches
 * onTaskComplete, which picks a renderer from the callback name and the current label. Because
 * label, method, latitude, longitude and the alert coordinates are shared state read by every
 * step, a tab click must set them before loadData runs.
 */
package com.soldafen.weathersentry.forecast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.i18n.DateFormatter;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncGeocode;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.LocationFinder;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.security.Edition;
import com.soldafen.weathersentry.units.UnitsFactory;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.IndicatorColor;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.TransformField;
import com.soldafen.weathersentry.utils.WeatherIcon;

import java.util.List;

/**
 * Acts as the completion listener for its own service calls, so ServiceCallHelper delivers replies
 * to onTaskComplete on this activity.
 */
public class ForecastActivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {

	/**
	 * Used by the daily renderer's error logging.
	 */
	private static final String TAG = "ForecastActivity";

	/**
	 * Receives one inflated row per hourly item; it is emptied by clearView and again before each
	 * re-render.
	 */
	private LinearLayout hourlyForecastTab;

	/**
	 * Receives pavement rows and is only filled when label is pavement.
	 */
	private LinearLayout pavementForecastTab;

	private LinearLayout dailyForecastTab;

	/**
	 * Current tab name: hourly, daily or pavement. It decides which URL loadForecast builds, which
	 * header addHeader inflates and how onTaskComplete draws an hourly reply. It starts empty and
	 * is replaced from the intent extra in onCreate.
	 */
	private String label = "";

	private Button dailyForecastBtn;

	private Button pavementForecastBtn;

	private Button hourlyForecastBtn;

	private ImageButton autoLocateBtn = null;

	/**
	 * One-element array that carries the service callback name, hourlyForecast or dailyForecast,
	 * into ServiceAsyncTask. Pavement also uses hourlyForecast because it reads the same hourly
	 * data, so only label tells the two apart.
	 */
	private String method[] = new String[1];

	private LocationFinder locationFinder = null;

	/**
	 * Decimal-degree strings for the location being shown, filled from a device fix, a geocoded
	 * search or the stored LocationUtil. Daily requests and non-alert hourly requests send them.
	 */
	private String latitude = null;

	private String longitude = null;

	private EditText locationSearchField = null;

	private LayoutInflater inflater = null;

	private LocationUtil locationUtil = null;

	/**
	 * Holds the header row in addHeader, then each data row's root while rows are built, so after
	 * rendering it points at the last row rather than the header.
	 */
	private LinearLayout forecastHeaderLayout = null;

	private ImageButton locationBookmarkBtn = null;

	private ImageButton settingsBtn = null;

	private ImageButton backBtn = null;

	private LinearLayout headerLayout = null;
	
	/**
	 * Alert coordinates and display name, read from the intent only when the screen is launched
	 * with label hourly. While both coordinates are non-null, loadData reverse geocodes them and
	 * hourly requests use them instead of latitude/longitude. Any button click other than back
	 * clears the coordinates but leaves the name.
	 */
	private String alertLat = null;
	private String alertLon = null;
	private String alertLocationName = null;
	
	/**
	 * Feature flags copied once from the stored user in onCreate; they stay false when there is no
	 * user or no edition.
	 */
	private boolean isEnhancedTreatmentEnabled = false;
	private boolean isTransportationEdition = false;
	private boolean isGlobalEdition = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forecast_tabs);
		
		// The flags must be read before the buttons are wired, because the pavement button is only
		// looked up and shown in the transportation edition. Otherwise pavementForecastBtn stays
		// null, and every later use checks for that.
		User user = appContext.getStoredUser();
		if (user != null) {
			isEnhancedTreatmentEnabled = user.isEnhancedTreatmentEnabled();
			Edition edition = user.getEdition();
			if (edition != null) {
				isGlobalEdition = edition.isGlobalEdition();
				isTransportationEdition = edition.isTransportationEdition();
			}
		}

		hourlyForecastTab = (LinearLayout) findViewById(R.id.forecast_hourly_tab);
		pavementForecastTab = (LinearLayout) findViewById(R.id.forecast_pavement_tab);
		dailyForecastTab = (LinearLayout) findViewById(R.id.forecast_daily_tab);

		hourlyForecastBtn = (Button) findViewById(R.id.forecast_hourly_button);
		hourlyForecastBtn.setOnClickListener(buttonClickListener);
		
		if (isTransportationEdition) {
			pavementForecastBtn = (Button) findViewById(R.id.forecast_pavement_button);
			pavementForecastBtn.setOnClickListener(buttonClickListener);
			pavementForecastBtn.setVisibility(View.VISIBLE);
		}

		dailyForecastBtn = (Button) findViewById(R.id.forecast_daily_button);
		dailyForecastBtn.setOnClickListener(buttonClickListener);

		locationFinder = new LocationFinder(ForecastActivity.this);

		headerLayout = (LinearLayout) findViewById(R.id.forecast_header_layout);

		// The launching intent must carry extras and a label string; both are used without a null
		// check.
		Bundle bundle = getIntent().getExtras();
		label = bundle.getString("label");
		
		// Sets the starting tab. Hourly and pavement both call the hourlyForecast service, daily
		// calls dailyForecast, and the chosen button gets the selected background.
		if (label.equals("hourly")) {
			method[0] = "hourlyForecast";
			hourlyForecastBtn
					.setBackgroundResource(R.drawable.background_button_selected);
			if (pavementForecastBtn != null) {
				pavementForecastBtn
				.setBackgroundResource(R.drawable.background_button_normal);
			}
			dailyForecastBtn
					.setBackgroundResource(R.drawable.background_button_normal);
			
			// Alert extras are only read for the hourly tab, so any other label leaves the alert
			// fields null.
			alertLat = bundle.getString("alertLat");
			alertLon = bundle.getString("alertLon");
			alertLocationName = bundle.getString("alertLocationName");
		}
		// Pavement can only start selected in the transportation edition, where
		// pavementForecastBtn has been looked up.
		if (isTransportationEdition && label.equals("pavement")) {
			method[0] = "hourlyForecast";
			hourlyForecastBtn
			.setBackgroundResource(R.drawable.background_button_normal);
			pavementForecastBtn
			.setBackgroundResource(R.drawable.background_button_selected);
			dailyForecastBtn
			.setBackgroundResource(R.drawable.background_button_normal);
		}

		if (label.equals("daily")) {
			method[0] = "dailyForecast";
			hourlyForecastBtn
					.setBackgroundResource(R.drawable.background_button_normal);
			if (pavementForecastBtn != null) {
				pavementForecastBtn
				.setBackgroundResource(R.drawable.background_button_normal);
			}
			dailyForecastBtn
					.setBackgroundResource(R.drawable.background_button_selected);
		}
		AndroidLog.d("label", label);

		autoLocateBtn = (ImageButton) findViewById(R.id.titlebar_search_location_center_button);
		autoLocateBtn.setOnClickListener(buttonClickListener);

		backBtn = (ImageButton) findViewById(R.id.titlebar_search_left_button);
		backBtn.setOnClickListener(buttonClickListener);
		backBtn.setVisibility(View.VISIBLE);

		locationSearchField = (EditText) findViewById(R.id.titlebar_location_search);
		// Shows a search action on the soft keyboard so editorActionListener receives
		// IME_ACTION_SEARCH.
		locationSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		locationSearchField.setOnEditorActionListener(editorActionListener);

		settingsBtn = (ImageButton) findViewById(R.id.titlebar_seach_settings_button);
		// The title bar's settings button is hidden on this screen.
		settingsBtn.setVisibility(View.GONE);

		locationBookmarkBtn = (ImageButton) findViewById(R.id.titlebar_search_location_bookmark_icon);
		locationBookmarkBtn.setOnClickListener(buttonClickListener);

		// Building the header here also creates inflater, which the row builders use without
		// creating it themselves.
		addHeader(label);
	}

	/**
	 * Replaces the column header for a tab. Pavement gets the pavement header, and any other label
	 * gets the shared daily/hourly header. Optional columns are made visible to match the row
	 * layouts: pavement condition and snow depth with enhanced treatment, and wet bulb outside the
	 * global edition. The inflater is created on first use and kept for the row builders.
	 */
	private void addHeader(String label) {

		// Clearing first keeps exactly one header in headerLayout across the repeated calls from
		// onTaskComplete.
		headerLayout.removeAllViews();
		if (inflater == null) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View v = null;
		if (label.equals("pavement")) {
			v = inflater.inflate(R.layout.forecast_pavement_header, null, false);
			if (isEnhancedTreatmentEnabled) {
				LinearLayout paveConditionLayout = (LinearLayout) v.findViewById(R.id.forecast_pavement_header_pave_cond_ll);
				paveConditionLayout.setVisibility(View.VISIBLE);
				LinearLayout snowDepthLayout = (LinearLayout) v.findViewById(R.id.forecast_pavement_header_snow_depth_ll);
				snowDepthLayout.setVisibility(View.VISIBLE);
			}
			forecastHeaderLayout = (LinearLayout) v
					.findViewById(R.id.forecast_pavement_header_ll);
		} else {
			v = inflater.inflate(R.layout.forecast_daily_hourly_header, null, false);
			if (!isGlobalEdition) {
				LinearLayout wetBulbCol = (LinearLayout) v.findViewById(R.id.forecast_daily_hourly_header_wbgt_ll);
				wetBulbCol.setVisibility(View.VISIBLE);
			} 
			forecastHeaderLayout = (LinearLayout) v
					.findViewById(R.id.forecast_daily_hourly_header_ll);
			
		}
		forecastHeaderLayout
				.setBackgroundResource(R.drawable.forecast_row_label_images);

		headerLayout.addView(v);
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to the screen, including from the bookmark list.
		// Each time it wipes all rows and requests the forecast again from the current state.
		super.onResume();
		clearView();
		loadData();
	}

	/**
	 * Empties the three row containers but leaves their visibility alone; onTaskComplete decides
	 * which one is shown.
	 */
	private void clearView() {
		if (hourlyForecastTab != null) {
			hourlyForecastTab.removeAllViews();
		}

		if (pavementForecastTab != null) {
			pavementForecastTab.removeAllViews();
		}

		if (dailyForecastTab != null) {
			dailyForecastTab.removeAllViews();
		}

	}

	/**
	 * Receives the device fix requested by loadData or by the auto-locate button.
	 */
	private LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {

		@Override
		public void onLocationChanged(Location location) {

			// Updates stop on the first callback, so a single fix drives the lookup.
			if (locationFinder != null) {
				locationFinder.removeUpdates();
			}

			if (location != null) {
				latitude = Double.toString(location.getLatitude());
				longitude = Double.toString(location.getLongitude());
				// GeoPoint takes integer microdegrees, so 12.5 degrees becomes 12500000; the cast
				// truncates toward zero.
				GeoPoint gpt = new GeoPoint(
						(int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				// Message code 1 sends the reverse geocode result to the current-position branch
				// of handler, which stores the place and loads the forecast.
				new AsyncReverseGeocode(ForecastActivity.this, handler,
						1).execute(gpt);
			} else {
				Toast.makeText(ForecastActivity.this,
						getString(R.string.error_could_not_find_location),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Dispatches by view identity. Every button except back first clears the alert coordinates, so
	 * hourly requests use latitude/longitude from then on.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v == backBtn) {
				finish();
			} else {
				alertLat = null;
				alertLon = null;
				if (v == autoLocateBtn) {
					clearView();
					// Rows are cleared at once, and the forecast reloads only after the fix and
					// its reverse geocode arrive.
					locationFinder.getLocation(locationResult);
				} else if (v == locationBookmarkBtn) {
					Intent intent = new Intent(ForecastActivity.this,
							LocationsListActivity.class);
					// Request code 0. This class does not override onActivityResult; onResume
					// reloads from state when the list returns.
					startActivityForResult(intent, 0);
				} else if (v == hourlyForecastBtn) {
					
					// method and label are set before loadData because loadForecast and
					// onTaskComplete both read them.
					method[0] = "hourlyForecast";
					label = "hourly";
					hourlyForecastBtn
							.setBackgroundResource(R.drawable.background_button_selected);
					if (pavementForecastBtn != null) {
						pavementForecastBtn
						.setBackgroundResource(R.drawable.background_button_normal);
					}
					dailyForecastBtn
							.setBackgroundResource(R.drawable.background_button_normal);
					loadData();
				} else if (v == pavementForecastBtn) {
					// Pavement reuses the hourly service, so only the label makes onTaskComplete
					// draw pavement rows.
					method[0] = "hourlyForecast";
					label = "pavement";
					pavementForecastBtn
					.setBackgroundResource(R.drawable.background_button_selected);
					hourlyForecastBtn
					.setBackgroundResource(R.drawable.background_button_normal);
					dailyForecastBtn
					.setBackgroundResource(R.drawable.background_button_normal);
					loadData();
				} else if (v == dailyForecastBtn) {
					label = "daily";
					method[0] = "dailyForecast";
					hourlyForecastBtn
							.setBackgroundResource(R.drawable.background_button_normal);
					if (pavementForecastBtn != null) {
						pavementForecastBtn
						.setBackgroundResource(R.drawable.background_button_normal);
					}
					dailyForecastBtn
							.setBackgroundResource(R.drawable.background_button_selected);
					loadData();
				}

			}
		}
	};

	/**
	 * Handles both the keyboard search action and a hardware Enter key. An empty or blank entry
	 * shows a prompt and hides the keyboard instead of searching. Returning false leaves the event
	 * unconsumed.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Trimming makes a whitespace-only entry count as empty.
			String locationName = locationSearchField.getText().toString()
					.trim();
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				if (!CommonUtil.isEmpty(locationName)) {
					invokeSearchByName();
				} else {
					Toast.makeText(ForecastActivity.this,
							getString(R.string.label_please_enter_location),
							Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			} else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if (!CommonUtil.isEmpty(locationName)) {
					invokeSearchByName();
				} else {
					Toast.makeText(ForecastActivity.this,
							getString(R.string.label_please_enter_location),
							Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			}
			return false;
		}
	};

	/**
	 * Starts a background geocode of the field's untrimmed text, whose result returns to handler
	 * under code 3. The keyboard is hidden either way.
	 */
	public void invokeSearchByName() {
		String searchedText = locationSearchField.getText().toString();
		if (searchedText != null && searchedText != "") {
			new AsyncGeocode(this, handler,
					3, searchedText)
					.execute();
		}
		GeneralUtils.hideSoftKeyboard(locationSearchField);
	}

	/**
	 * Receives geocoding results on the thread that created it; msg.obj is an Address or null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// reverse geocode of the current position
			case 1:
				// Reuses the app-wide LocationUtil, creating and registering one if absent, so the
				// chosen position carries over to the next loadData.
				LocationUtil currentLocationUtil = appContext.getLocationUtil();
				if (currentLocationUtil == null) {
					currentLocationUtil = new LocationUtil();
					appContext.setLocationUtil(currentLocationUtil);
				}
				String currentAddress = "";
				Address currentAdd = (Address) msg.obj;
				// Address text joins locality and admin area with a comma: locality Springfield
				// and admin area Ohio give Springfield, Ohio, while an admin area alone gives just
				// Ohio.
				if (currentAdd != null) {
					if (currentAdd.getLocality() != null) {
						if (CommonUtil.isEmpty(currentAddress)) {
							currentAddress = currentAddress
									+ currentAdd.getLocality();
						} else {
							currentAddress = currentAddress + ", "
									+ currentAdd.getLocality();
						}
					}
					if (currentAdd.getAdminArea() != null) {
						if (CommonUtil.isEmpty(currentAddress)) {
							currentAddress = currentAddress
									+ currentAdd.getAdminArea();
						} else {
							currentAddress = currentAddress + ", "
									+ currentAdd.getAdminArea();
						}
					}
					// These latitude and longitude values were set in onLocationChanged; the
					// Address coordinates are not used in this branch.
					currentLocationUtil.setAddress(currentAddress);
					currentLocationUtil.setLatitude(latitude);
					currentLocationUtil.setLongitude(longitude);
					locationSearchField.setText(currentAddress);
					loadForecast(label);
				} else if (latitude != null && longitude != null) {
					currentLocationUtil.setAddress("");
					currentLocationUtil.setLatitude(latitude);
					currentLocationUtil.setLongitude(longitude);
					loadForecast(label);
				} else {
					if (CommonUtil.isEmpty(currentAddress)) {
						Toast.makeText(
								ForecastActivity.this,
								getString(R.string.label_unknown_location), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			// geocode of a location name typed by the user
			case 3:
				LocationUtil searchLocationUtil = appContext.getLocationUtil();
				if (searchLocationUtil == null) {
					searchLocationUtil = new LocationUtil();
					appContext.setLocationUtil(searchLocationUtil);
				}
				String address = "";
				// Here the coordinates come from the geocoded Address itself and overwrite
				// latitude/longitude.
				Address add = (Address) msg.obj;
				if (add != null) {
					if (add.getLocality() != null) {
						if (CommonUtil.isEmpty(address)) {
							address = address + add.getLocality();
						} else {
							address = address + ", " + add.getLocality();
						}
					}
					if (add.getAdminArea() != null) {
						if (CommonUtil.isEmpty(address)) {
							address = address + add.getAdminArea();
						} else {
							address = address + ", " + add.getAdminArea();
						}
					}
					// Any exception while storing or loading is logged and swallowed, so the
					// forecast is simply not refreshed.
					try {
						latitude = Double.toString(add.getLatitude());
						longitude = Double.toString(add.getLongitude());

						searchLocationUtil.setAddress(address);
						searchLocationUtil.setLatitude(latitude);
						searchLocationUtil.setLongitude(longitude);
						AndroidLog.d("latitutde  longtude=====>>>", new StringBuilder(
								String.valueOf(latitude)).append("===").append(longitude)
								.toString());
						locationSearchField.setText(address);
						loadForecast(label);
					} catch (IllegalStateException ex) {
						AndroidLog.e("ForecastActivity----",
								ex.getStackTrace().toString());
					} catch (Exception e) {
						AndroidLog.e("ForecastActivity----",
								e.getStackTrace().toString());
					}
				} else {
					if (CommonUtil.isEmpty(address)) {
						Toast.makeText(
								ForecastActivity.this,
								getString(R.string.label_unknown_location), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// reverse geocode of an alert position
			case 6:
				// Builds a place name from the alert position but leaves latitude/longitude and
				// the stored LocationUtil untouched.
				String location = "";
				Address locationAddress = (Address) msg.obj;
				if (locationAddress != null) {
					if (locationAddress.getLocality() != null) {
						if (CommonUtil.isEmpty(location)) {
							location = location + locationAddress.getLocality();
						} else {
							location = location + ", "
									+ locationAddress.getLocality();
						}
					}
					if (locationAddress.getAdminArea() != null) {
						if (CommonUtil.isEmpty(location)) {
							location = location + locationAddress.getAdminArea();
						} else {
							location = location + ", "
									+ locationAddress.getAdminArea();
						}
					}
					
					// A name supplied with the alert takes priority over the geocoded text.
					if (!CommonUtil.isEmpty(alertLocationName)) {
						locationSearchField.setText(alertLocationName);
					} else {
						locationSearchField.setText(location);
					}
					loadForecast(label);
				} else if (alertLat != null && alertLon != null) {
					loadForecast(label);
				} else {
					if (CommonUtil.isEmpty(location)) {
						Toast.makeText(
								ForecastActivity.this,
								getString(R.string.label_unknown_location), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds one row per item into hourlyForecastTab; a null or empty list leaves the tab
	 * untouched. Relies on inflater being set, and on headerLayout holding the header from
	 * addHeader.
	 */
	private void showHourlyForecast(List<HourlyForecast> hourlyForecastArray) {
		if (hourlyForecastArray != null && hourlyForecastArray.size() > 0) {
			hourlyForecastTab.removeAllViews();
			int count = 0;
			for (HourlyForecast hourlyForecast : hourlyForecastArray) {
				View convertView = inflater.inflate(R.layout.forecast_daily_hourly, null, 
						false);
				forecastHeaderLayout = (LinearLayout) convertView.findViewById(R.id.forecast_daily_hourly_ll);
				// count++ post-increments, so rows 0, 2 and 4 get the even colour and rows 1, 3
				// and 5 the odd colour.
				if (count++ % 2 == 0) {
					forecastHeaderLayout
							.setBackgroundResource(R.color.evenRowColor);
				} else {
					forecastHeaderLayout
							.setBackgroundResource(R.color.oddRowColor);
				}
				String validUTC = hourlyForecast.getValidDateTime();
				if (!CommonUtil.isEmpty(validUTC)) {
					TextView hourTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_time);
					// Time and date are formatted in the item's own time zone id.
					String time = DateFormatter.getInstance().formatTime(
							validUTC, 4, hourlyForecast.getTimeZoneId());
					hourTV.setText(time);

					TextView dateTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_date);
					String date = DateFormatter.getInstance().formatDate(
							validUTC, 4, hourlyForecast.getTimeZoneId());
					dateTV.setText(date);

				}

				ImageView iconIV = (ImageView) convertView
						.findViewById(R.id.forecast_daily_hourly_icon);
				String wxConditionIcon = hourlyForecast.getWxConditionSymbol();
				// Only the segment after the last underscore is cut, so a symbol a_b_c becomes
				// a_b. An empty symbol is looked up unchanged and falls back to the missing
				// drawable when it is not mapped.
				if (!CommonUtil.isEmpty(wxConditionIcon)) {
					wxConditionIcon = wxConditionIcon.substring(0, wxConditionIcon.lastIndexOf("_")); //Removing the day and night icon suffix 
				}
				if (WeatherIcon.forecastIcons.containsKey(wxConditionIcon)) {
					iconIV.setBackgroundResource(WeatherIcon.forecastIcons.get(wxConditionIcon));
				} else {
					iconIV.setBackgroundResource(R.drawable.missing);
				}

				TextView tempTV = (TextView) convertView
						.findViewById(R.id.forecast_daily_hourly_temp);
				TransformField temp = hourlyForecast.getTemp();
				if (temp != null) {
					// Display value and unit are joined and passed through Html.fromHtml, so any
					// markup in them is rendered rather than shown literally; a missing field
					// shows a dash.
					tempTV.setText(Html.fromHtml(temp.getDisplay() +temp.getUnit()));
				} else {
					tempTV.setText("-");
				}

				TextView feelsLikeTemp = (TextView) convertView
						.findViewById(R.id.forecast_daily_hourly_feelslike_temp);
				TransformField feelsLike = hourlyForecast.getFeelsLikeTemp();
				if (feelsLike != null) {
					feelsLikeTemp.setText(Html.fromHtml(feelsLike.getDisplay() +feelsLike.getUnit()));
				} else {
					feelsLikeTemp.setText("-");
				}
				
				// The wet bulb column is in the row layout but is shown only outside the global
				// edition, matching the header from addHeader.
				if (!isGlobalEdition) {
					LinearLayout wetBulbCol = (LinearLayout) convertView.findViewById(R.id.forecast_daily_hourly_wbgt_ll);
					if (wetBulbCol != null) {
						wetBulbCol.setVisibility(View.VISIBLE);
					}
					
					// When an item is not a wet bulb globe measurement, the header column title is
					// replaced with label_wbg. The lookup goes through headerLayout, so it changes
					// the header currently shown.
					if (!hourlyForecast.isWetBulbGlobeMeasurement()) {
						TextView wbgtHeaderTV = (TextView) headerLayout.findViewById(R.id.forecast_daily_hourly_header_wbgt);
						if (wbgtHeaderTV != null) {
							wbgtHeaderTV.setText(Html.fromHtml(getString(R.string.label_wbg)));
						}
					}
					
					TextView wbgt = (TextView) convertView.findViewById(R.id.forecast_daily_hourly_wbgt);
					if (wbgt != null) {
						TransformField wetBulbTemp = hourlyForecast.getWetBulbTemp();
						if (wetBulbTemp != null) {
							wbgt.setText(Html.fromHtml(wetBulbTemp.getDisplay() +wetBulbTemp.getUnit()));
						} else {
							wbgt.setText("-");
						}
					}
				} 

				TextView windTV = (TextView) convertView
						.findViewById(R.id.forecast_daily_hourly_wind);
				TransformField windSpeed = hourlyForecast.getWindSpeed();
				TransformField windGust = hourlyForecast.getPeakWindGust();
				TransformField windDirection = hourlyForecast.getWindDirection();
				// Speed and gust pass raw values while direction passes its display text; absent
				// fields become empty strings before formatting.
				String wSpeed = "";
				if (windSpeed != null) {
					wSpeed = windSpeed.getValue();
				}
				String wUnit = "";
				if (windSpeed != null) {
					wUnit = windSpeed.getUnit();
				}
				String wGust = "";
				if (windGust != null) {
					wGust = windGust.getValue();
				}
				String wDir = "";
				if (windDirection != null) {
					wDir = windDirection.getDisplay();
				}
				String windString = WeatherIcon.formatWindSpeedGusts(this, wSpeed, wDir, wGust, wUnit, true);
				windTV.setText(windString);

				TextView precipTV = (TextView) convertView
						.findViewById(R.id.forecast_daily_hourly_precip);
				TransformField pop = hourlyForecast.getPop();
				if (pop != null) {
					precipTV.setText(WeatherIcon.formatPOP(pop.getValue()));
				} else {
					precipTV.setText("-");
				}
				
				TransformField qol = hourlyForecast.getQuantityOfLiquid();
				TransformField qos = hourlyForecast.getQuantityOfSnow();
				TransformField qoi = hourlyForecast.getQuantityOfIce();
				
				// formatQOP gets both raw values and display strings for liquid, snow and ice,
				// with missing ones as empty strings. The snow display string first goes through
				// the unit formatter's snow range formatting.
				String qolDouble = "";
				String qosDouble = "";
				String qoiDouble = "";
				if (qol != null) {
					qolDouble = qol.getValue();
				}
				
				if (qos != null) {
					qosDouble = qos.getValue();
				}
				
				if (qoi != null) {
					qoiDouble = qoi.getValue();
				}
				
				String qolValue = "";
				if (qol != null) {
					qolValue = qol.getDisplay();
				} 
				
				String qosValue = "";
				if (qos != null) {
					qosValue =  UnitsFactory.getInstance().getFormatter().formatSnowRange(qos.getDisplay());
				} 
				
				String qoiValue = "";
				if (qoi != null) {
					qoiValue = qoi.getDisplay();
				} 
				
				String quantity = WeatherIcon.formatQOP(this, qolDouble, qosDouble, qoiDouble, qolValue, qosValue, qoiValue);

				TextView quantityTV = (TextView) convertView
						.findViewById(R.id.forecast_daily_hourly_amount);
				// The exact string from formatQOP of a dash followed by two spaces is replaced
				// with label_none.
				if (!quantity.equals("-  ")) {
					quantityTV.setText(quantity);
				} else {
					quantityTV.setText(getString(R.string.label_none));
				}

				hourlyForecastTab.addView(convertView);
			}
		
		}
	}
	
	/**
	 * Same row building as the hourly renderer, but into pavementForecastTab with the pavement
	 * layout, showing road data from each item's RoadForecast.
	 */
	private void showPavementForecast(List<HourlyForecast> hourlyForecastArray) {
		if (hourlyForecastArray != null && hourlyForecastArray.size() > 0) {
			pavementForecastTab.removeAllViews();
			int count = 0;
			for (HourlyForecast hourlyForecast : hourlyForecastArray) {
				View convertView = inflater.inflate(R.layout.forecast_pavement, null, 
						false);
				forecastHeaderLayout = (LinearLayout) convertView.findViewById(R.id.forecast_pavement_ll);
				if (count++ % 2 == 0) {
					forecastHeaderLayout
							.setBackgroundResource(R.color.evenRowColor);
				} else {
					forecastHeaderLayout
							.setBackgroundResource(R.color.oddRowColor);
				}
				String validUTC = hourlyForecast.getValidDateTime();
				if (!CommonUtil.isEmpty(validUTC)) {
					TextView hourTV = (TextView) convertView
							.findViewById(R.id.forecast_pavement_time);
					String time = DateFormatter.getInstance().formatTime(
							validUTC, 4, hourlyForecast.getTimeZoneId());
					hourTV.setText(time);

					TextView dateTV = (TextView) convertView
							.findViewById(R.id.forecast_pavement_date);
					String date = DateFormatter.getInstance().formatDate(
							validUTC, 4, hourlyForecast.getTimeZoneId());
					dateTV.setText(date);
				}

				ImageView iconIV = (ImageView) convertView
						.findViewById(R.id.forecast_pavement_icon);
				String wxConditionIcon = hourlyForecast.getWxConditionSymbol();
				if (!CommonUtil.isEmpty(wxConditionIcon)) {
					wxConditionIcon = wxConditionIcon.substring(0, wxConditionIcon.lastIndexOf("_")); //Removing the day and night icon suffix 
				}
				if (WeatherIcon.forecastIcons.containsKey(wxConditionIcon)) {
					iconIV.setBackgroundResource(WeatherIcon.forecastIcons.get(wxConditionIcon));
				} else {
					iconIV.setBackgroundResource(R.drawable.missing);
				}

				// Every road field is guarded by a roadForecast null check, since an item may
				// carry no road forecast; each missing value shows a dash.
				RoadForecast roadForecast = hourlyForecast.getRoadForecast();
				
				TextView tempTV = (TextView) convertView
						.findViewById(R.id.forecast_pavement_road_temp);
				if (roadForecast != null && roadForecast.getRoadTemp() != null) {
					TransformField roadTemp = roadForecast.getRoadTemp();
					tempTV.setText(Html.fromHtml(roadTemp.getDisplay() +roadTemp.getUnit()));
				} else {
					tempTV.setText("-");
				}
				
				TextView bridgeTempTV = (TextView) convertView.findViewById(R.id.forecast_pavement_bridge_temp);
				if (roadForecast != null && roadForecast.getBridgeTemp() != null) {
					TransformField bridgeTemp = roadForecast.getBridgeTemp(); 
					bridgeTempTV.setText(Html.fromHtml(bridgeTemp.getDisplay() +bridgeTemp.getUnit()));
				} else {
					bridgeTempTV.setText("-");
				}
				
				TextView roadFrostTV = (TextView) convertView.findViewById(R.id.forecast_pavement_road_frost);
				if (roadForecast != null && roadForecast.getRoadFrostProbability() != null) {
					TransformField roadFrostProbability = roadForecast.getRoadFrostProbability();
					// Frost probabilities are set as plain text, not through Html.fromHtml.
					roadFrostTV.setText(
							roadFrostProbability.getDisplay() +	roadFrostProbability.getUnit());
				} else {
					roadFrostTV.setText("-");
				}
				
				TextView bridgeFrostTV = (TextView) convertView.findViewById(R.id.forecast_pavement_bridge_frost);
				if (roadForecast != null && roadForecast.getBridgeFrostProbability() != null) {
					TransformField bridgeFrostProbability = roadForecast.getBridgeFrostProbability();
					bridgeFrostTV.setText(
							bridgeFrostProbability.getDisplay() +	bridgeFrostProbability.getUnit());
				} else {
					bridgeFrostTV.setText("-");
				}
				
				
				// Pavement condition and snow depth columns appear only with enhanced treatment,
				// matching the pavement header.
				if (isEnhancedTreatmentEnabled) {
					LinearLayout paveCond = (LinearLayout) convertView.findViewById(R.id.forecast_pavement_pave_cond_ll);
					paveCond.setVisibility(View.VISIBLE);
					TextView paveCondTV = (TextView) convertView.findViewById(R.id.forecast_pavement_pave_cond);

					if (roadForecast != null && !CommonUtil.isEmpty(roadForecast.getRoadWaterPhaseDesc())) {
						paveCondTV.setText(roadForecast.getRoadWaterPhaseDesc());
						paveCondTV.setGravity(Gravity.CENTER);
					} else {
						paveCondTV.setText("-");
					}

					LinearLayout snowDepth = (LinearLayout) convertView.findViewById(R.id.forecast_pavement_snow_depth_ll);
					snowDepth.setVisibility(View.VISIBLE);
					TextView snowDepthTV = (TextView) convertView.findViewById(R.id.forecast_pavement_snow_depth);
					if (roadForecast != null && roadForecast.getSnowDepth() != null) {
						TransformField snowDepthValue = roadForecast.getSnowDepth();
						snowDepthTV.setText(Html.fromHtml(snowDepthValue.getDisplay() + snowDepthValue.getUnit()));
					} else {
						snowDepthTV.setText("-");
					}
				}

				// With enhanced treatment the cell shows a colour band and an HTML description;
				// otherwise an icon from forecastIcons is attached to the right of the text. A
				// dash appears when there is no road forecast, when neither colour nor description
				// is present, or when the icon name is empty or unmapped.
				TextView treatementRecTV = (TextView) convertView.findViewById(R.id.forecast_pavement_treatment_rec);
				if (roadForecast != null) {
					if (isEnhancedTreatmentEnabled) {
						IndicatorColor indicatorColor = roadForecast.getTreatmentRecommendationColor();
						String treatmentRecDesc = roadForecast.getTreatmentRecommendationDesc();
						if (indicatorColor == null && CommonUtil.isEmpty(treatmentRecDesc)) {
							treatementRecTV.setText("-");
						} else {
							if (indicatorColor != null) {
								// Color.argb packs the indicator's four 0 to 255 channels into one
								// int; for example alpha 255, red 255, green 0 and blue 0 give
								// opaque red.
								treatementRecTV.setBackgroundColor(Color.argb(indicatorColor.getAlpha(), indicatorColor.getRed(), 
										indicatorColor.getGreen(), indicatorColor.getBlue()));
							}
							if (!CommonUtil.isEmpty(treatmentRecDesc)) {
								treatementRecTV.setText(Html.fromHtml(treatmentRecDesc));
								treatementRecTV.setGravity(Gravity.CENTER);
							}
						}
					} else {
						String treatmentIconRec = roadForecast.getTreatmentRecommendationIcon();
						
						if (!CommonUtil.isEmpty(treatmentIconRec)) {
							if (WeatherIcon.forecastIcons.get(treatmentIconRec) != null) {
								// The arguments are left, top, right and bottom drawable resource
								// ids, where 0 means none, so the icon sits at the right edge.
								treatementRecTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, WeatherIcon.forecastIcons.get(treatmentIconRec), 0);
							} else { 
								treatementRecTV.setText("-");
							}
						} else {
							treatementRecTV.setText("-");
						}
					}
				} else {
					treatementRecTV.setText("-");
				}
				pavementForecastTab.addView(convertView);
			}
		
		}
	}
	
	/**
	 * Builds one row per day into dailyForecastTab using the shared daily/hourly row layout. The
	 * loop runs inside a try, so an exception stops adding rows, keeps the rows already added, and
	 * is logged.
	 */
	private void showDailyForecast(List<DailyForecast> dailyForecastArray) {
		if (dailyForecastArray != null && dailyForecastArray.size() > 0) {
			dailyForecastTab.removeAllViews();
			try {
				int count = 0;
				for (DailyForecast dailyForecast : dailyForecastArray) {
					View convertView = inflater.inflate(
							R.layout.forecast_daily_hourly, null, false);
					forecastHeaderLayout = (LinearLayout) convertView
							.findViewById(R.id.forecast_daily_hourly_ll);
					if (count++ % 2 == 0) {
						forecastHeaderLayout
								.setBackgroundResource(R.color.evenRowColor);
					} else {
						forecastHeaderLayout
								.setBackgroundResource(R.color.oddRowColor);
					}
					String validUTC = dailyForecast.getValidDateTime();
					if (!CommonUtil.isEmpty(validUTC)) {
						// Dates are formatted in UTC rather than a per-item zone. The layout's
						// time field shows the date, and its date field, made visible here, shows
						// the day of week.
						TextView dateTV = (TextView) convertView
								.findViewById(R.id.forecast_daily_hourly_time);
						String date = DateFormatter.getInstance().formatDate(
								validUTC, 4, "UTC");
						dateTV.setText(date);

						TextView dayTV = (TextView) convertView
								.findViewById(R.id.forecast_daily_hourly_date);
						dayTV.setVisibility(View.VISIBLE);
						String day = DateFormatter.getInstance().formatDayOfWeek(
								validUTC, 4, "UTC");
						dayTV.setText(day);
					}
					ImageView iconIV = (ImageView) convertView
							.findViewById(R.id.forecast_daily_hourly_icon);

					String wxConditionIcon = dailyForecast.getWxConditionSymbol();
					// Unlike the hourly rows, an empty symbol leaves the icon unset instead of
					// showing the missing drawable.
					if (!CommonUtil.isEmpty(wxConditionIcon)) {
						wxConditionIcon = wxConditionIcon.substring(0, wxConditionIcon.lastIndexOf("_")); //Removing the day and night icon suffix 
						if (WeatherIcon.forecastIcons.containsKey(wxConditionIcon)) {
							iconIV.setBackgroundResource(WeatherIcon.forecastIcons.get(wxConditionIcon));
						} else {
							iconIV.setBackgroundResource(R.drawable.missing);
						}
					}

					TransformField lowTemp = dailyForecast.getLowTemp();
					TransformField highTemp = dailyForecast.getHighTemp();
					
					String lowStr = "";
					String highStr = "";
					if (lowTemp != null) {
						lowStr = lowTemp.getDisplay() + lowTemp.getUnit();
					}
					
					if (highTemp != null) {
						highStr = highTemp.getDisplay() +highTemp.getUnit(); 
					}

					TextView tempTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_temp);
					// Low and high share one cell on two lines, low first in one fixed colour and
					// high second in another; a missing value leaves that line empty.
					tempTV.setText(Html.fromHtml("<font color='#03a4da'>"
							+ lowStr + "</font><br/>" + "<font color='#e64d30'>"
							+ highStr + "</font>"));

					TransformField feelsLikeLowTempTF = dailyForecast.getFeelsLikeLowTemp();
					TransformField feelsLikeHighTempTF = dailyForecast.getFeelsLikeHighTemp();
					
					String feelsLikeLowTemp = "";
					String feelslikeHighTemp = "";
					if (feelsLikeLowTempTF != null) {
						feelsLikeLowTemp = feelsLikeLowTempTF.getDisplay() + feelsLikeLowTempTF.getUnit();
					}
					
					if (feelsLikeHighTempTF != null) {
						feelslikeHighTemp = feelsLikeHighTempTF.getDisplay() +feelsLikeHighTempTF.getUnit(); 
					}
					
					TextView feelsLikeTemp = (TextView) convertView.findViewById(R.id.forecast_daily_hourly_feelslike_temp);
					feelsLikeTemp.setText(Html.fromHtml("<font color='#03a4da'>" + feelsLikeLowTemp 
							+ "</font><br/>" + "<font color='#e64d30'>"	+ feelslikeHighTemp + "</font>"));

					if (!isGlobalEdition) {
						LinearLayout wetBulbCol = (LinearLayout) convertView.findViewById(R.id.forecast_daily_hourly_wbgt_ll);
						if (wetBulbCol != null) {
							wetBulbCol.setVisibility(View.VISIBLE);
						}
						
						if (!dailyForecast.isWetBulbGlobeMeasurement()) {
							TextView wbgtHeaderTV = (TextView) headerLayout.findViewById(R.id.forecast_daily_hourly_header_wbgt);
							if (wbgtHeaderTV != null) {
								wbgtHeaderTV.setText(Html.fromHtml(getString(R.string.label_wbg)));
							}
						}

						TransformField lowWetBulbTemp = dailyForecast.getLowWetBulbTemp();
						TransformField highWetBulbTemp = dailyForecast.getHighWetBulbTemp();

						String lowWetBulb = "";
						if (lowWetBulbTemp != null) {
							lowWetBulb = lowWetBulbTemp.getDisplay() + lowWetBulbTemp.getUnit();
						}

						String highWetBulb = "";
						if (highWetBulbTemp != null) {
							highWetBulb = highWetBulbTemp.getDisplay() +highWetBulbTemp.getUnit(); 
						}

						TextView wbgtTV = (TextView ) convertView.findViewById(R.id.forecast_daily_hourly_wbgt);
						wbgtTV.setText(Html.fromHtml("<font color='#03a4da'>"
								+ lowWetBulb + "</font><br/>" + "<font color='#e64d30'>"
								+ highWetBulb + "</font>"));
					}
					
					TextView windTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_wind);
					TransformField avgWindSpeed = dailyForecast.getAvgWindSpeed();
					TransformField windGust = dailyForecast.getDailyWindGust();
					String wSpeed = "";
					if (avgWindSpeed != null) {
						wSpeed = avgWindSpeed.getValue();
					}
					String wUnit = "";
					if (avgWindSpeed != null) {
						wUnit = avgWindSpeed.getUnit();
					}
					String wGust = "";
					if (windGust != null) {
						wGust = windGust.getValue();
					}
					// Daily rows carry no wind direction, so an empty direction is passed.
					String wDir = "";
					String windString = WeatherIcon.formatWindSpeedGusts(this, wSpeed, wDir, wGust, wUnit, true);
					windTV.setText(windString);

					TextView precipTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_precip);
					TransformField pop = dailyForecast.getPop();
					// Unlike the hourly rows, a pop field with an empty value also shows a dash.
					if (pop != null && !CommonUtil.isEmpty(pop.getValue())) {
						precipTV.setText(WeatherIcon.formatPOP(pop.getValue()));
					} else {
						precipTV.setText("-");
					}
					
					TransformField qol = dailyForecast.getQuantityOfLiquid();
					TransformField qos = dailyForecast.getQuantityOfSnow();
					TransformField qoi = dailyForecast.getQuantityOfIce();
					
					String qolDouble = "";
					String qosDouble = "";
					String qoiDouble = "";
					if (qol != null) {
						qolDouble = qol.getValue();
					}
					
					if (qos != null) {
						qosDouble = qos.getValue();
					}
					
					if (qoi != null) {
						qoiDouble = qoi.getValue();
					}

					String qolValue = "";
					if (qol != null) {
						qolValue = qol.getDisplay();
					} 

					String qosValue = "";
					if (qos != null) {
						qosValue = UnitsFactory.getInstance().getFormatter().formatSnowRange(qos.getDisplay());
					} 

					String qoiValue = "";
					if (qoi != null) {
						qoiValue = qoi.getDisplay();
					} 
					
					String quantity = WeatherIcon.formatQOP(this, qolDouble, qosDouble, qoiDouble, qolValue, qosValue, qoiValue);

					TextView quantityTV = (TextView) convertView
							.findViewById(R.id.forecast_daily_hourly_amount);
					if (quantity.equals("-  ")) {
						quantityTV.setText(getString(R.string.label_none));
					} else {
						quantityTV.setText(quantity);
					}
					
					dailyForecastTab.addView(convertView);
				}

			} catch (Exception e) {
				AndroidLog.e(TAG, e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Sends one GET request, using the daily URL for label daily and the hourly URL otherwise,
	 * which covers both hourly and pavement. The method array goes to the task as the callback
	 * name, and this activity is the completion listener.
	 */
	private void loadForecast(String label) {
		APIRequest[] reqs = new APIRequest[1];
		if (label.equals("daily")) {
			reqs[0] = getDailyForecastURL();
		} else {
			reqs[0] = getHourlyForecastURL();
		}
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, method,
				APIRequest.RequestMethod.GET);
		new ServiceCallHelper(this, this).callServiceAsyncTask(asyncTask, reqs,
				this);

	}

	/**
	 * Daily requests always use latitude/longitude and never the alert coordinates; the Accept
	 * header asks for the v2 JSON form.
	 */
	private APIRequest getDailyForecastURL() {
		APIRequest req = new APIRequest("http://forecast.example/weatherapi/rest/weather/forecast/daily");
		req.addHeader("Accept", "application/json+v2");
		req.addParam("lat", latitude);
		req.addParam("lon", longitude);
		req.addParam("locale",
				appContext.getLocaleString());
		return req;
	}

	private APIRequest getHourlyForecastURL() {
		APIRequest req = new APIRequest("http://forecast.example/weatherapi/rest/weather/forecast/hourly");
		req.addHeader("Accept", "application/json+v2");
		
		// Alert coordinates take precedence while both are set, and a tab click clears them.
		if (alertLat != null && alertLon != null) {
			req.addParam("lat", alertLat);
			req.addParam("lon", alertLon);
		} else {
			req.addParam("lat", latitude);
			req.addParam("lon", longitude);
		}
		// Asks the service for 36 hourly items.
		req.addParam("count", String.valueOf(36));
		req.addParam("locale", appContext.getLocaleString());
		return req;
	}

	/**
	 * Draws a reply only when the response, callback name and data are all present and the
	 * exception type is NONE; anything else leaves the screen as it was. An hourlyForecast reply
	 * becomes hourly or pavement rows, depending on label when the reply arrives, and is ignored
	 * if label is daily. A dailyForecast reply is drawn whatever the label. The chosen tab is
	 * shown, and the other two are emptied and hidden.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String callbackMethod) {
		if (serviceResponse != null) {
			if (callbackMethod != null) {
				if (callbackMethod.equals("hourlyForecast")) {
					if (label.equals("hourly")) {
						if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
							String result = (String) serviceResponse.getData();
							if (!CommonUtil.isEmpty(result)) {
								AndroidLog.i("ForecastActivity",
										"Hourly Forecast Response ===> " + result);
								List<HourlyForecast> hourlyForecastArray = ForecastParser.parseHourlyForecast(result);
								// The header is rebuilt before the rows, so the wet bulb title
								// change made during rendering lands on the new header.
								addHeader(label);
								showHourlyForecast(hourlyForecastArray);
								hourlyForecastTab.setVisibility(View.VISIBLE);
								pavementForecastTab.removeAllViews();
								pavementForecastTab.setVisibility(View.GONE);
								dailyForecastTab.removeAllViews();
								dailyForecastTab.setVisibility(View.GONE);
							}
						}
					} else if (label.equals("pavement")) {
						if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
							String result = (String) serviceResponse.getData();
							if (!CommonUtil.isEmpty(result)) {
								AndroidLog.i("ForecastActivity",
										"Hourly Forecast Response ===> " + result);
								List<HourlyForecast> hourlyForecastArray = ForecastParser.parseHourlyForecast(result);
								// Here the rows are built before the header, since the pavement
								// rows never read the header.
								showPavementForecast(hourlyForecastArray);
								addHeader(label);
								pavementForecastTab.setVisibility(View.VISIBLE);
								hourlyForecastTab.removeAllViews();
								hourlyForecastTab.setVisibility(View.GONE);
								dailyForecastTab.removeAllViews();
								dailyForecastTab.setVisibility(View.GONE);
							}
						}
					}

				} else if (callbackMethod.equals("dailyForecast")) {
					if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							AndroidLog.i("ForecastActivity",
									"Daily Forecast Response ===> " + result);
							List<DailyForecast> dailyForecastArray = ForecastParser.parseDailyForecast(result);
							addHeader(label);
							showDailyForecast(dailyForecastArray);
							dailyForecastTab.setVisibility(View.VISIBLE);
							hourlyForecastTab.removeAllViews();
							hourlyForecastTab.setVisibility(View.GONE);
							pavementForecastTab.removeAllViews();
							pavementForecastTab.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Picks the location source in priority order: alert coordinates, then the stored
	 * LocationUtil, then a fresh device fix. Does nothing when appContext is null.
	 */
	private void loadData() {
		if (appContext != null) {
			if (alertLat != null && alertLon != null) {
				loadAlert();
			} else {
				locationUtil = appContext.getLocationUtil();
				if (locationUtil != null) {
					latitude = locationUtil.getLatitude();
					longitude = locationUtil.getLongitude();
					// Stored coordinates are copied into latitude/longitude before loadForecast
					// reads them.
					locationSearchField.setText(locationUtil.getAddress());
					loadForecast(label);
					AndroidLog.i("label", label);
				} else {
					locationFinder.getLocation(locationResult);
					AndroidLog.i("label", label);
				}
			}
		}
	}
	
	/**
	 * Reverse geocodes the alert coordinates under message code 6; both strings must be decimal
	 * numbers for parseDouble.
	 */
	private void loadAlert() {
		if (alertLat != null && alertLon != null) {
			GeoPoint gpt = getPoint(Double.parseDouble(alertLat), Double.parseDouble(alertLon));
			new AsyncReverseGeocode(this, handler,
					6).execute(gpt);
		}
	}
	
	/**
	 * The menu key sets the shared Constants.isClickedOnMenu flag, returns to HomeScreenActivity
	 * with CLEAR_TOP so activities above it in the task are removed, and finishes this one. Every
	 * key, including menu, is still passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Converts decimal degrees to GeoPoint microdegrees by multiplying by one million and
	 * truncating toward zero: 12.5 becomes 12500000, and -0.0000015 becomes -1.
	 */
	public static GeoPoint getPoint(double lat, double lon) {
		return (new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6)));
	}
}
