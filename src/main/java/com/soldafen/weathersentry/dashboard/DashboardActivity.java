/*
 * Drives a weather dashboard screen for one location. The location comes from the saved
 * LocationUtil, a device fix, or a typed place name. It then fetches hourly and daily forecasts,
 * severe bulletins and, depending on the user's flags, the lightning and precipitation rule sets
 * followed by their status, and draws each response into its own panel. Every request reads the
 * latitude and longitude fields when it is built, so those fields are assigned before
 * loadSettings, loadForecast and loadBulletins run. Responses come back through three listeners
 * keyed by callback strings. A status request is only issued after its rule set arrives, because
 * the status renderers read that rule set. The isFromHome flag suppresses one reload when the user
 * returns from a bulletin detail or the settings window.
 */
package com.soldafen.weathersentry.dashboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import com.soldafen.weathersentry.bulletin.Bulletin;
import com.soldafen.weathersentry.bulletin.BulletinActivity;
import com.soldafen.weathersentry.bulletin.BulletinReport;
import com.soldafen.weathersentry.forecast.DailyForecast;
import com.soldafen.weathersentry.forecast.ForecastParser;
import com.soldafen.weathersentry.forecast.HourlyForecast;
import com.soldafen.weathersentry.home.activity.SettingScreen;
import com.soldafen.weathersentry.i18n.DateFormatter;
import com.soldafen.weathersentry.lightning.Lightning;
import com.soldafen.weathersentry.lightning.LightningRuleSet;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncGeocode;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.LocationFinder;
import com.soldafen.weathersentry.location.LocationMgr;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.precip.PrecipRuleSet;
import com.soldafen.weathersentry.precip.PrecipTimer;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.DateUtils;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.IndicatorColor;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.TransformField;
import com.soldafen.weathersentry.utils.WeatherIcon;

import java.util.List;

/**
 * Activity holding the coordinates currently shown, the latest parsed rule sets and precip timer,
 * and references to panel views. The panel views stay null until the matching show method first
 * looks them up.
 */
public class DashboardActivity extends BaseActivity {

    protected static final String TAG = "DashboardActivity";
	/**
	 * Callback names are passed with each request and compared with equals in the listeners to
	 * choose a renderer. A name sent here must match the one tested in the listener, or the
	 * response is ignored.
	 */
	private static final String CALLBACK_DAILY_FORECAST = "DAILY_FORECAST";
	private static final String CALLBACK_HOURLY_FORECAST = "HOURLY_FORECAST";
	private static final String CALLBACK_BULLETIN = "BULLETIN";
	private static final String CALLBACK_PRECIP_SETTING = "PRECIP_SETTING";
	private static final String CALLBACK_PRECIP_STATUS = "PRECIP_STATUS";
	private static final String CALLBACK_LIGHTNING_SETTING = "LIGHTNING_SETTING";
	private static final String CALLBACK_LIGHTNING_STATUS = "LIGHTNING_STATUS";

	/**
	 * Gives a single device location fix; locationResult calls removeUpdates on the first callback
	 * it receives.
	 */
	private LocationFinder locationFinder = null;
	private EditText locationSearchField = null;
	private ImageButton settingsBtn = null;
	private ImageButton autoLocateBtn = null;
	private ImageButton locationBookmarkBtn = null;

	/**
	 * When false, the next onResume skips the reload and resets the flag to true. It is set false
	 * before opening a bulletin detail or the settings window, so coming back does not refetch.
	 */
	private boolean isFromHome = true;

	/**
	 * Hold the last parsed lists. They are replaced on every response, even when the parse yields
	 * nothing.
	 */
	private List<HourlyForecast> hourlyForecasts = null;
	private LinearLayout hourlyForecastLL = null;

	private List<DailyForecast> dailyForecasts = null;
	private LinearLayout dailyForecastLL = null;

	/**
	 * Used only to post the onResume refresh with a delay on the main thread.
	 */
	private Handler serviceCallHandler = null;
	private LocationUtil locationUtil;
	private String locationName = null;

	/**
	 * Bulletin views are looked up inside showBulletin, so they are null until the first bulletin
	 * response arrives. clearView and the auto-locate branch null-check them for this reason.
	 */
	private LinearLayout bulletinLL = null;
	private LinearLayout bulletinDetailLL = null;
	private LinearLayout bulletinAllClearLL = null;
	private TextView bulletinHeaderTV = null;
	private TextView bulletinAllClearTV = null;

	private LinearLayout precipTimerLL = null;
    private LinearLayout precipTimerStatusLL = null;
    private LinearLayout precipTimerRowLL = null;
	private TextView precipTimerHeaderTV = null;
	private TextView precipTimerHeaderSummaryTV = null;
	private TextView precipTimerStatusTV = null;

	private LinearLayout lightningLL = null;
	private LinearLayout lightningStatusLL = null;
    private LinearLayout lightningRowLL = null;
    private TextView lightningHeaderTV = null;
    private TextView lightningStatusTV = null;
    private TextView lightningHeaderSummaryTV = null ;

	/**
	 * Filled by refreshLightningAllClearTimes. A level's text is only overwritten when that level
	 * has strikes, and showLightningStatus only displays it in that case.
	 */
	private String warningDesc = null;
	private String cautionDesc = null;
	private String advisoryDesc = null;


	private SettingScreen settingScreen = null;
	private User user;

	final int NO_PRECIPITATION 	= 0;
	final int LOW_PRECIPITATION 	= 1;
	final int MODERATE_PRECIPITATION= 2;
	final int HEAVY_PRECIPITATION	= 3;

	/**
	 * Matched in getLevelText against the integer part of the timer's level string.
	 */
	final int LEVEL_NONE	= 0;
	final int LEVEL_LIGHT	= 1;
	final int LEVEL_MODERATE= 2;
	final int LEVEL_HEAVY	= 3;

	final String LEVEL_NONE_DECODED			= "";
	static String LEVEL_LIGHT_DECODED		= "";

	/**
	 * Compared against precipTimer.getErrorCode() as text through "" + value. For example
	 * ERROR_NO_START_WITHIN_DATA becomes "5" and ERROR_NO_STOP_WITHIN_DATA becomes "6".
	 */
	final Integer ERROR_NONE					= 0;
	final Integer ERROR_NO_WINDS				= 2;
    final Integer ERROR_NO_MNG 				 = 3;
	final Integer ERROR_WIND_CALM			= 4;
	final Integer ERROR_NO_START_WITHIN_DATA	= 5;
	final Integer ERROR_NO_STOP_WITHIN_DATA 	= 6;

	/**
	 * Codes parsed from the timer's start and stop type strings in getDecodedPrecipType.
	 */
	final int TYPE_RAIN	= 0;
	final int TYPE_MIX	= 1;
	final int TYPE_SNOW	= 2;
	final int TYPE_NO_DATA= 3;
    /**
     * Color names that getPrecipStatusIcon compares with precipTimer.getStatusColor().
     */
    final String ALL_CLEAR_COLOR = "green";
    final String ADVISORY_COLOR  = "yellow";
    final String WARNING_COLOR   = "red";
    /**
     * Status codes compared with lightning.getStatus() to choose the header icon and the
     * strike-count text.
     */
    final Integer LTG_STATUS_ALL_CLEAR  = 0;
    final Integer LTG_STATUS_ADVISORY   = 1;
    final Integer LTG_STATUS_WATCH      = 2;
    final Integer LTG_STATUS_WARNING =3;

    /**
     * Assigned by settingCompletListener before the matching status request is sent.
     * showLightningStatus, the message builders and getNoPrecipMessage all read these rule sets.
     */
    private LightningRuleSet lightningRuleSet = null;
    private PrecipRuleSet precipRuleSet = null;
    private PrecipTimer precipTimer = null;
	/**
	 * Read by every getAPIRequest call. They are updated by locationResult, by the geocode
	 * handler, and by onResume from the saved LocationUtil.
	 */
	private double	latitude	= 0.0;
	private double	longitude	= 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove the title and window bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Load the Layout content
		setContentView(R.layout.dashboard);

		// The settings popup helper for this activity. It is closed on pause and whenever another
		// title-bar control or the search field is used.
		settingScreen = SettingScreen.getSettingScreen(DashboardActivity.this);
		// If appContext is null, user stays null and loadSettings sends nothing, so no lightning
		// or precip panels appear.
		if(appContext != null){
		    user = appContext.getStoredUser();
		}
		locationFinder = new LocationFinder(this);
		// assign handlers to our views and forecast location
		hourlyForecastLL = (LinearLayout) DashboardActivity.this.
				findViewById(R.id.dashboard_hourlyforecast_ll);
		dailyForecastLL = (LinearLayout) DashboardActivity.this.
				findViewById(R.id.dashboard_dailyforecast_ll);
		locationSearchField = (EditText)findViewById(R.id.titlebar_location_search);
		// With the IME search action the keyboard shows a search key, and editorActionListener
		// receives IME_ACTION_SEARCH.
		locationSearchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		locationSearchField.setOnEditorActionListener(editorActionListener);
		autoLocateBtn = (ImageButton)findViewById(R.id.titlebar_search_location_center_button);
		autoLocateBtn.setOnClickListener(buttonClickListener);
		settingsBtn = (ImageButton)findViewById(R.id.titlebar_seach_settings_button);
		settingsBtn.setOnClickListener(buttonClickListener);
		locationBookmarkBtn = (ImageButton)findViewById(R.id.titlebar_search_location_bookmark_icon);
		locationBookmarkBtn.setOnClickListener(buttonClickListener);
		// Created in onCreate, so posted runnables execute on the main thread and may touch views.
		serviceCallHandler = new Handler();


	}

	@Override
	protected void onResume() {
		super.onResume();

		// The refresh runs 100 ms after resume rather than inline.
		serviceCallHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
        		if(isFromHome){
        			// A saved LocationUtil is reused directly. Without one, a device fix is
        			// requested and loading continues in locationResult.
        			locationUtil = appContext.getLocationUtil();
        			if(locationUtil == null){
        				locationFinder.getLocation(locationResult);
        			}else{

        				// The saved address and coordinates are restored first, because all three
        				// loads below build their URLs from latitude and longitude.
        				locationSearchField.setText(locationUtil.getAddress());
        				latitude	= Double.valueOf(locationUtil.getLatitude());
        				longitude	= Double.valueOf(locationUtil.getLongitude());
        				loadSettings();
        				loadForecast();
        				loadBulletins();
        			}
        		}else{
        		    // Returning from a bulletin detail or the settings window skips this one
        		    // refresh and arms the next one.
        		    isFromHome = true;
        		}
            }
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The settings popup is closed whenever the screen leaves the foreground.
		settingScreen.closeSettingWindow();
	}


    /**
     * Builds parallel arrays: apiReq[i] is answered under callbackMethods[i]. For example, with
     * lightning on and precip off it sends one request tagged LIGHTNING_SETTING. With both flags
     * off both arrays stay null and nothing is sent.
     */
    private void loadSettings() {

        if (user != null) {
            APIRequest[] apiReq = null;
            String[] callbackMethods = null;
            if (user.isLightningEnabled() && user.isPrecipTimingEnabled()) {
                apiReq = new APIRequest[2];
                callbackMethods = new String[2];
                apiReq[0] = getAPIRequest("/dtnweather/rest/weather/alerts/lightningruleset");
                apiReq[1] = getAPIRequest("/dtnweather/rest/weather/alerts/precipruleset");
                callbackMethods[0] = CALLBACK_LIGHTNING_SETTING;
                callbackMethods[1] = CALLBACK_PRECIP_SETTING;
            } else if (user.isLightningEnabled() && !user.isPrecipTimingEnabled()) {
                apiReq = new APIRequest[1];
                callbackMethods = new String[1];
                apiReq[0] = getAPIRequest("/dtnweather/rest/weather/alerts/lightningruleset");
                callbackMethods[0] = CALLBACK_LIGHTNING_SETTING;
            } else if (!user.isLightningEnabled() && user.isPrecipTimingEnabled()) {
                apiReq = new APIRequest[1];
                callbackMethods = new String[1];
                apiReq[0] = getAPIRequest("/dtnweather/rest/weather/alerts/precipruleset");
                callbackMethods[0] = CALLBACK_PRECIP_SETTING;
            }

            // The guard covers the case where neither feature is enabled.
            if (apiReq != null && callbackMethods != null) {
                ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET, false);
                ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
                        settingCompletListener);
                // The status requests are not sent here; settingCompletListener chains them once
                // each rule set has been parsed.
                serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq,
                        DashboardActivity.this);
            }
        }
    }

	/**
	 * Only called from settingCompletListener after lightningRuleSet is assigned. The response
	 * goes to bulletinCompleteListener, which routes LIGHTNING_STATUS to showLightningStatus.
	 */
	private void loadLightningStatus() {

		APIRequest[] apiReq = {getAPIRequest("/dtnweather/rest/weather/severe/lightning")};
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_LIGHTNING_STATUS;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET, false);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				bulletinCompleteListener);

		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, DashboardActivity.this);
	}

	/**
	 * Only called after precipRuleSet is assigned. The response is routed by
	 * bulletinCompleteListener to showPrecipTimer.
	 */
	private void loadPrecipStatus() {

		APIRequest[] apiReq = {getAPIRequest("/dtnweather/rest/weather/forecast/precipTimer")};
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_PRECIP_STATUS;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET, false);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				bulletinCompleteListener);

		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, DashboardActivity.this);
	}

	/**
	 * Fetches hourly and daily forecasts in one task, paired by array position with their callback
	 * names.
	 */
	private void loadForecast() {

	    // clearView empties every panel first, so each forecast load, which happens on every
	    // location change, starts from a blank dashboard.
	    clearView();
		APIRequest[] apiReq = {getAPIRequest("/dtnweather/rest/weather/forecast/hourly"),
				getAPIRequest("/dtnweather/rest/weather/forecast/daily")};
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_HOURLY_FORECAST;
		callbackMethods[1] = CALLBACK_DAILY_FORECAST;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				forecastCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, DashboardActivity.this);
	}

	/**
	 * Fetches severe bulletins for the current coordinates. The result is rendered by showBulletin
	 * through bulletinCompleteListener.
	 */
	private void loadBulletins() {

		APIRequest[] apiReq = {getAPIRequest("/dtnweather/rest/weather/severe/bulletins")};
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_BULLETIN;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET, false);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				bulletinCompleteListener);

		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, DashboardActivity.this);
	}

	/**
	 * Get API request with given url
	 *
	 * @param requestURL
	 *            - URL
	 * @return APIRequest object
	 */
	private APIRequest getAPIRequest(String requestURL) {
        // The full URL is a fixed base followed by the endpoint path.
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://weather.example").append(requestURL);
        APIRequest apiReq = new APIRequest(buffer.toString());
        // The Accept version is chosen by exact path match: bulletins ask for v4, the six listed
        // paths ask for v2, and any other path gets plain JSON. A new endpoint needs an entry here
        // to receive a versioned header.
        if (requestURL.equals("/dtnweather/rest/weather/severe/lightning")
                || requestURL.equals("/dtnweather/rest/weather/alerts/lightningruleset")
                || requestURL.equals("/dtnweather/rest/weather/alerts/precipruleset")
                || requestURL.equals("/dtnweather/rest/weather/forecast/hourly")
                || requestURL.equals("/dtnweather/rest/weather/forecast/daily")
                || requestURL.equals("/dtnweather/rest/weather/forecast/precipTimer")) {
            apiReq.addHeader("Accept", "application/json+v2");
        } else if (requestURL.equals("/dtnweather/rest/weather/severe/bulletins")) {
            apiReq.addHeader("Accept", "application/json+v4");
        } else {
            apiReq.addHeader("Accept", "application/json");
        }
        // The parameters take the field values at call time, so every request reflects the
        // coordinates assigned just before it.
        apiReq.addParam("lat", String.valueOf(latitude));
        apiReq.addParam("lon", String.valueOf(longitude));
        apiReq.addParam("locale", appContext.getLocaleString());
        apiReq.addParam("localTZ",DateUtils.getLocatTZ());
        // dev_id is sent only when the coordinates match the last device fix. After auto-locate
        // they do; after a search or a saved location they usually do not.
        if (isPhoneLocation()) {
            apiReq.addParam("dev_id", appContext.getDeviceID());
        }
        return apiReq;
	}

    /**
     *
     * @return true if coordinates match device location
     */
    private boolean isPhoneLocation() {
        // Uses exact double equality, so coordinates that differ in any digit, such as geocoded
        // ones, do not count as the phone's location.
        Location lastKnownLocation = LocationMgr.getInstance().getLastKnownLocation();
        return lastKnownLocation != null && lastKnownLocation.getLatitude() == latitude
                && lastKnownLocation.getLongitude() == longitude;

    }

	/**
	 * listener for setting changed
	 */
	private AsyncTaskCompleteListener<ServiceResponse> settingCompletListener =
			new AsyncTaskCompleteListener<ServiceResponse>() {
		// Null responses, failed responses, or empty data are dropped without feedback, and in
		// that case no status request follows.
		@Override
		public void onTaskComplete(ServiceResponse serviceResponse, String method) {
			if(serviceResponse != null
					&& method != null
					&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
				String result = (String) serviceResponse.getData();
				if (! CommonUtil.isEmpty(result)) {
					AndroidLog.i(TAG, method + " ===> " + result);
					if (method.equals(CALLBACK_PRECIP_SETTING)) {
					    // The rule set is stored before the status request is sent, so it is in
					    // place when the status response is rendered.
					    precipRuleSet = new PrecipRuleSet(result);
						loadPrecipStatus();
					} else if (method.equals(CALLBACK_LIGHTNING_SETTING)) {
					    lightningRuleSet = new LightningRuleSet(result);
						loadLightningStatus();
					}
				}
			}
		}
	};

	/**
	 * listener for bulletin changed
	 */
	private AsyncTaskCompleteListener<ServiceResponse> bulletinCompleteListener =
			new AsyncTaskCompleteListener<ServiceResponse>() {
		// Routes the bulletin, precip status and lightning status responses; failures and empty
		// data are ignored.
		@Override
		public void onTaskComplete(ServiceResponse serviceResponse, String method) {
			if(serviceResponse != null
					&& method != null
					&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
				String result = (String) serviceResponse.getData();
				if (! CommonUtil.isEmpty(result)) {
					AndroidLog.i(TAG, method + " ===> " + result);
					if (method.equals(CALLBACK_BULLETIN)) {
						showBulletin(result);
					} else if (method.equals(CALLBACK_PRECIP_STATUS)) {
						showPrecipTimer(result);
					} else if(method.equals(CALLBACK_LIGHTNING_STATUS)) {
					    showLightningStatus(result);
					}
				}
			}
		}
	};

	/**
	 * Routes hourly and daily forecast data; failures and empty data leave the cleared panels
	 * empty.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> forecastCompleteListener =
			new AsyncTaskCompleteListener<ServiceResponse>() {
		@Override
		public void onTaskComplete(ServiceResponse serviceResponse, String method) {
			if(serviceResponse != null
					&& method != null
					&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
				String result = (String) serviceResponse.getData();
				if (! CommonUtil.isEmpty(result)) {
					AndroidLog.i(TAG, method + " ===> " + result);
					if (method.equals(CALLBACK_HOURLY_FORECAST))
						showHourlyForecast(result);
					else if (method.equals(CALLBACK_DAILY_FORECAST))
						showDailyForecast(result);
				}
			}
		}
	};



	/**
	 * parse daily forecast response
	 * @param response
	 */
    private void showDailyForecast(String response) {

		// A null or empty parse returns before removeAllViews, so the panel keeps whatever it
		// held.
		dailyForecasts = ForecastParser.parseDailyForecast(response);
		if (dailyForecasts == null || dailyForecasts.size() <= 0) {
            return;
        }
		dailyForecastLL.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
	    int size;
		// At most four days are shown. For example, seven parsed days give four rows and three
		// give three rows.
		if(dailyForecasts.size() > 4){
			size = 4;
		}else{
			size = dailyForecasts.size();
		}

		for(int i = 0;i < size;i++){
			DailyForecast dailyForecast = dailyForecasts.get(i);
			if(dailyForecast != null){
				// The row is inflated without a parent and added explicitly at the end of the
				// iteration.
				view = inflater.inflate(R.layout.dashboard_dailyforecast, null , false);
		        TextView dayOfWeekTV = (TextView) view.findViewById(R.id.dashboard_dailiforecast_dayofweek);

				String validDateTime = dailyForecast.getValidDateTime().trim();

				if(CommonUtil.isEmpty(validDateTime)){
					dayOfWeekTV.setText("");
				}else{
				    // The day-of-week text is formatted in the forecast's own time zone.
				    String dayOfWeek =   DateFormatter.getInstance().formatDayOfWeek(validDateTime
				                                             ,1
				                                             ,dailyForecast.getTimeZoneId());
					dayOfWeekTV.setText(dayOfWeek);
				}

		        ImageView dailyIconIV = (ImageView) view.findViewById(R.id.dashboard_dailyforecast_icon);
                // The icon key is the condition symbol cut at its last underscore. For example,
                // "partly_cloudy_day" becomes "partly_cloudy".
                String fileName = dailyForecast.getWxConditionSymbol();
                if (!CommonUtil.isEmpty(fileName)) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("_"));
                }

                // Keys absent from the icon map fall back to the "missing" drawable.
                if (WeatherIcon.forecastIcons.containsKey(fileName)) {
                    dailyIconIV.setBackgroundResource(WeatherIcon.forecastIcons.get(fileName));
                } else {
                    dailyIconIV.setBackgroundResource(R.drawable.missing);
                }

		        TextView highTempTV = (TextView) view.findViewById(R.id.dashboard_dailyforecast_hightemp);
                TransformField highTemp = dailyForecast.getHighTemp();
		        // A display of "-" means no value and is shown as a bare dash. Otherwise display
		        // and unit go through Html.fromHtml, so HTML entities in the unit render as
		        // characters.
		        if (highTemp != null && !highTemp.getDisplay().trim().equals("-")) {
                    highTempTV.setText(Html.fromHtml(highTemp.getDisplay()
                                        + highTemp.getUnit()));
                } else {
                    highTempTV.setText("-");
                }

		        TextView lowTempTV = (TextView) view.findViewById(R.id.dashboard_dailyforecast_lowtemp);
                TransformField lowTemp = dailyForecast.getLowTemp();
                if (lowTemp != null && !lowTemp.getDisplay().trim().equals("-")) {
                    lowTempTV.setText(Html.fromHtml(lowTemp.getDisplay()
                                        + lowTemp.getUnit()));
                } else {
                    lowTempTV.setText("-");
                }

				TextView precipChanceTV = (TextView) view.findViewById(R.id.dashboard_dailyforecast_precipchance);
				TransformField precipChance = dailyForecast.getPop();
				if (precipChance != null && !precipChance.getDisplay().trim().equals("-")) {
                    precipChanceTV.setText(Html.fromHtml(precipChance.getDisplay()
                                        + precipChance.getUnit()));
				} else {
					precipChanceTV.setText("-");
				}

				dailyForecastLL.addView(view);
			}
		}
	}

	/**
	 * parse hourly forecast response
	 * @param response
	 */
    private void showHourlyForecast(String response) {

        // As with the daily list, a null or empty parse keeps the existing rows.
        hourlyForecasts = ForecastParser.parseHourlyForecast(response);
        if (hourlyForecasts == null || hourlyForecasts.size() <= 0) {
            return;
        }

        hourlyForecastLL.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView timeTV = null;
        ImageView iconIV = null;
        TextView tempTV = null;
        TextView precipChanceTV = null;
        View view = null;

        // The first row is a header whose labels come straight from the layout; no forecast data
        // is written into it.
        view = inflater.inflate(R.layout.dashboard_hourlyforecast, null, false);
        timeTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_time);
        iconIV = (ImageView) view.findViewById(R.id.dashboard_hourlyforecast_icon);
        tempTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_temp);
        tempTV.setTypeface(null, Typeface.NORMAL);
        precipChanceTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_precip);
        precipChanceTV.setTypeface(null, Typeface.NORMAL);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int densityDPI = displayMetrics.densityDpi;
        // On screens at or below high density the header's temperature and precip labels are set
        // to 9 sp, capped at 65 px and ellipsized at the end. Only this header row is adjusted.
        if (densityDPI <= DisplayMetrics.DENSITY_HIGH) {
            tempTV.setTextSize(9);
            tempTV.setMaxWidth(65);
            tempTV.setEllipsize(TextUtils.TruncateAt.END);
            tempTV.setPadding(0, 2, 0, 0);

            precipChanceTV.setTextSize(9);
            precipChanceTV.setMaxWidth(65);
            precipChanceTV.setEllipsize(TextUtils.TruncateAt.END);
            precipChanceTV.setPadding(0, 5, 0, 0);
        }

        View verLine = view.findViewById(R.id.verLine);

        // Setting top header for Hourly Forecast
        hourlyForecastLL.addView(view);

        int size;

        // At most six hours are shown after the header.
        if (hourlyForecasts.size() > 6) {
            size = 6;
        } else {
            size = hourlyForecasts.size();
        }

        for (int i = 0; i < size; i++) {
            HourlyForecast hourlyForecast = hourlyForecasts.get(i);
            if (hourlyForecast != null) {
                view = inflater.inflate(R.layout.dashboard_hourlyforecast, null, false);

                timeTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_time);
                iconIV = (ImageView) view.findViewById(R.id.dashboard_hourlyforecast_icon);
                tempTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_temp);
                precipChanceTV = (TextView) view.findViewById(R.id.dashboard_hourlyforecast_precip);
                // The last data row hides its vertical divider. With size 6 that is the row at i
                // == 5.
                if (i == (size - 1)) {
                    verLine = view.findViewById(R.id.verLine);
                    verLine.setVisibility(View.GONE);
                }
                String validDateTime = hourlyForecast.getValidDateTime();
                // Times are formatted in each forecast's own time zone.
                String time = DateFormatter.getInstance().formatTime(validDateTime, 4, hourlyForecast.getTimeZoneId());
                timeTV.setText(time);

                String fileName = hourlyForecast.getWxConditionSymbol();
                if (!CommonUtil.isEmpty(fileName)) {
                    fileName = fileName.substring(0, fileName.lastIndexOf("_"));
                }

                if (WeatherIcon.forecastIcons.containsKey(fileName)) {
                    iconIV.setBackgroundResource(WeatherIcon.forecastIcons.get(fileName));
                } else {
                    iconIV.setBackgroundResource(R.drawable.missing);
                }
               TransformField temp = hourlyForecast.getTemp();
               if (temp != null && !temp.getDisplay().trim().equals("-")) {
                    tempTV.setText(Html.fromHtml(temp.getDisplay()
                            + temp.getUnit()));
                } else {
                    tempTV.setText("-");
                }

                TransformField pop = hourlyForecast.getPop();
                if (pop != null && !pop.getDisplay().trim().equals("-")) {
                    precipChanceTV.setText(Html.fromHtml(pop.getDisplay()
                            + pop.getUnit()));
                } else {
                    precipChanceTV.setText("-");
                }

                hourlyForecastLL.addView(view);

            }
        }

    }

	/**
	 * return precipitation bulletin related data
	 *
	 * @param result
	 *            - response to be parsed
	 */
	private void showBulletin(String result) {

		// The panel views are looked up on each call; the first call assigns the fields that
		// clearView and auto-locate later reset.
		Bulletin bulletin = new Bulletin(result);

		bulletinLL = (LinearLayout) findViewById(R.id.dashboard_bulletin_ll);
		bulletinDetailLL = (LinearLayout) findViewById(R.id.dashboard_bulletin_summary_ll);
		bulletinAllClearLL = (LinearLayout) findViewById(R.id.dashboard_bulletin_allclear_ll);
		bulletinHeaderTV = (TextView) findViewById(R.id.dashboard_bulletin_header_tv);
		bulletinAllClearTV = (TextView) findViewById(R.id.dashboard_bulletin_allclear_tv);

		// Old rows are removed before new ones are built, so repeated responses do not stack.
		bulletinDetailLL.removeAllViews();

		if (bulletin.isInCoverageArea()) {
			bulletinLL.setVisibility(View.VISIBLE);
			bulletinHeaderTV.setText(bulletin.getName());
			List<BulletinReport> reports = bulletin.getBulletins();

			// A non-empty report list gives one clickable row per report; an empty one shows the
			// all-clear line.
			if (!CommonUtil.isEmpty(reports)) {

				for (BulletinReport report : reports) {
					// create a container view
					View viewRowItem = this.getLayoutInflater().inflate(
							R.layout.dashboard_bulletin, bulletinDetailLL, false);

					// update textView
					TextView summaryView = (TextView) viewRowItem.findViewById(R.id.bulletin_summary);
					summaryView.setText(report.getSummaryText());
					summaryView.setTextColor(getResources().getColor(
							R.color.dashbordGray));
					summaryView.setCompoundDrawablesWithIntrinsicBounds(
							getBulletinRowIcon(report), null,
							getDrawableArrow(), null);

					// mapped bulletin
					viewRowItem.setTag(report);
					viewRowItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Prevents onResume from reloading the dashboard when the detail
							// screen closes.
							isFromHome = false;
							Intent intent = new Intent(DashboardActivity.this,
									BulletinActivity.class);
							intent.putExtra(Constants.KEY_EXTRA_BULLETIN,
									(BulletinReport) v.getTag());
							startActivityForResult(intent, 0);
						}
					});
					// append view to container layout
					bulletinDetailLL.addView(viewRowItem);
				}

				bulletinHeaderTV.setCompoundDrawablesWithIntrinsicBounds(
						getBulletinHeaderIcon(bulletin), null, null, null);
				bulletinDetailLL.setVisibility(View.VISIBLE);
				bulletinAllClearLL.setVisibility(View.GONE);
			} else {
				bulletinAllClearTV.setText(getString(R.string.label_all_clear));
				bulletinAllClearLL.setVisibility(View.VISIBLE);
				bulletinDetailLL.setVisibility(View.GONE);
				bulletinHeaderTV.setCompoundDrawablesWithIntrinsicBounds(
						getBulletinHeaderIcon(bulletin), null, null, null);
			}

		} else {
			// Outside the coverage area the header gets the gray icon, and the out-of-coverage
			// message is placed in the all-clear text.
			bulletinHeaderTV.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_gray, 0, 0, 0);
			bulletinAllClearTV.setText(getString(R.string.error_location_outside_coverage_area));
			bulletinLL.setVisibility(View.VISIBLE);
			bulletinDetailLL.setVisibility(View.VISIBLE);
			bulletinAllClearLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * return Drawable icon
	 *
	 * @param report
	 *            - BulletinReport Object
	 * @return return drawable icon
	 */
	private Drawable getBulletinRowIcon(BulletinReport report) {

		// Builds a 15 by 15 filled oval in the report's color. For example alpha 255, red 255,
		// green 0 and blue 0 give opaque red.
		IndicatorColor c = report.getBulletinColor();
		int color = c == null ? Color.BLACK : Color.argb(c.getAlpha(), c.getRed(), c.getGreen(),
				c.getBlue());

		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		// If the color isn't set, the shape uses black as the default.
		drawable.getPaint().setStyle(Paint.Style.FILL);
		drawable.getPaint().setAntiAlias(true);
		drawable.getPaint().setColor(color);
		drawable.setIntrinsicHeight(15);
		drawable.setIntrinsicWidth(15);

		return drawable;
	}

	/**
	 * @return return drawable arrow
	 */
	private Drawable getDrawableArrow() {
		return this.getResources().getDrawable(R.drawable.arrow_right);
	}

	/**
	 * @param bulletin
	 * @return
	 */
	private Drawable getBulletinHeaderIcon(Bulletin bulletin) {
		// When both the bulletin and its header color are present, this gives a 30 by 30 filled
		// oval in that color. Otherwise the oval is returned without any paint or size setup.
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		int color;
		if (bulletin != null) {
			IndicatorColor c = bulletin.getHeaderColor();
			if (c != null) {
				color = Color.argb(c.getAlpha(), c.getRed(), c.getGreen(),
						c.getBlue());

				drawable.getPaint().setStyle(Paint.Style.FILL);
				drawable.getPaint().setAntiAlias(true);
				drawable.getPaint().setColor(color);
				drawable.setIntrinsicHeight(30);
				drawable.setIntrinsicWidth(30);
			}
		}
		return drawable;
	}

	/**
	 * Return wither precip in all clear state
	 *
	 * @return wither precip in all clear state
	 */
	private boolean isPrecipAllClear() {
		// True when any of these holds: no steering wind, MNG unavailable, wind too light, error
		// code "5", or precipitation neither in the area nor forecast. A null error code never
		// matches "5".
		return !precipTimer.isSteeringWindAvailable() ||
				!precipTimer.isMNGAvailable()
				|| precipTimer.isWindTooLight() ||
				("" + ERROR_NO_START_WITHIN_DATA).equals(precipTimer.getErrorCode()) ||
				(!precipTimer.isPrecipInArea() && !precipTimer.isPrecipForecasted());
	}

	/**
	 * parse Lightning related data to show on UI
	 *
	 * @param response
	 *            - response to be parsed
	 */
	private void showLightningStatus(String response) {
		// Only reached after lightningRuleSet is set, because the status request is issued from
		// the rule-set callback.
		AndroidLog.d(TAG, "Lightning Response ==> " + response);
		Lightning lightning = new Lightning(response);
		lightningLL = (LinearLayout) this.findViewById(R.id.dashboard_lightning_ll);
		lightningHeaderTV = (TextView) this.findViewById(R.id.dashboard_lightning_header);
		lightningHeaderSummaryTV = (TextView) this.findViewById(R.id.dashboard_lightning_header_summary);
		lightningRowLL = (LinearLayout) this.findViewById(R.id.dashboard_lightning_row_ll);
        lightningStatusLL = (LinearLayout) this.findViewById(R.id.dashboard_lightning_status_ll);
        lightningStatusTV = (TextView) this.findViewById(R.id.dashboard_lightning_status);
        lightningLL.setVisibility(View.VISIBLE);
        // Text for the gray footer row added when strikes exist.
        String lightningSummary = getString(R.string.label_minutes_potential_all_clear);
        lightningRowLL.removeAllViews();
        // The header icon follows the reported status. An unmatched status yields 0, which removes
        // the icon.
        int indicatorIcon = getLightningStatusIcon(lightning, true);
        lightningHeaderTV.setCompoundDrawablesWithIntrinsicBounds(indicatorIcon, 0, 0, 0);

        // With no strikes, the status line shows the all-clear text inside coverage; outside
        // coverage it shows the out-of-coverage message and the header icon turns gray.
        if (isLightningAllClear(lightning)) {
            if (lightning.isInCoverageArea()) {
                lightningStatusTV.setText(getString(R.string.label_all_clear));
                lightningHeaderSummaryTV.setText("");
                lightningStatusLL.setVisibility(View.VISIBLE);
                getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
            } else {
                lightningHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
                lightningStatusTV.setText(getString(R.string.error_location_outside_coverage_area));
                lightningHeaderSummaryTV.setText("");
                lightningStatusLL.setVisibility(View.VISIBLE);
            }
        } else {
            // Any strike at any level hides the status line, and the detail rows below take its
            // place.
            lightningStatusLL.setVisibility(View.GONE);
        }

        // Rows are added in this order: up to three range summaries (one for each range above
        // zero), the gray footer, then up to three all-clear-time rows for levels that have
        // strikes.
        if (!isLightningAllClear(lightning)) {
            // The header summary shows the strike-count label with the rule set's time period, or
            // nothing when the status is all clear.
            lightningHeaderSummaryTV.setText(getStrikeCount(lightning));
            String warningMessage = getWarningMessage(lightning);
            String cautionMessage = getCautionMessage(lightning);
            String advisoryMessage = getAdvisoryMessage(lightning);

            // A range of zero omits that level's summary row.
            if (lightningRuleSet.getWarningRange() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView warningSummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                warningSummaryTV.setText(warningMessage);
                lightningRowLL.addView(view);
            }

            if (lightningRuleSet.getCautionRange() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView cautionSummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                cautionSummaryTV.setText(cautionMessage);
                lightningRowLL.addView(view);
            }

            if (lightningRuleSet.getAdvisoryRange() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView advisorySummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                advisorySummaryTV.setText(advisoryMessage);
                lightningRowLL.addView(view);
            }

            // The footer row is styled at 14 sp, gray background and black text, to separate the
            // counts from the all-clear times.
            if(!isLightningAllClear(lightning)) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView lightningSummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                lightningSummaryTV.setText(lightningSummary);
                lightningSummaryTV.setTextSize(14);
                lightningSummaryTV.setBackgroundColor(getResources().getColor(R.color.gray));
                lightningSummaryTV.setTextColor(getResources().getColor(R.color.black));
                lightningRowLL.addView(view);
            }

            // Must run before the rows below, because it fills warningDesc, cautionDesc and
            // advisoryDesc for the levels that have strikes.
            refreshLightningAllClearTimes(lightning);

            if (lightning.getWarningStrikes() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView warningSummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                warningSummaryTV.setText(warningDesc);
                lightningRowLL.addView(view);
            }
            if (lightning.getCautionStrikes() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView cautionSummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                cautionSummaryTV.setText(cautionDesc);
                lightningRowLL.addView(view);
            }
            if (lightning.getAdvisoryStrikes() > 0) {
                View view = getLayoutInflater().inflate(R.layout.dashboard_lightning, lightningRowLL, false);
                TextView advisorySummaryTV = (TextView) view.findViewById(R.id.dashboard_lightning_summary);
                advisorySummaryTV.setText(advisoryDesc);
                lightningRowLL.addView(view);
            }
        }
    }

	/**
	 * update Warning/Caution/Advisory last strike time
	 *
	 * @param lightning
	 */
    private void refreshLightningAllClearTimes(Lightning lightning) {
	    // Each last-stroke value is either text containing "Z", which is converted to millis
	    // through DateUtils after replacing "Z" with "+0000", or plain epoch-millis text.
	    long lastAdvisoryStrokeTime = 0;
	    long lastCautionStrokeTime = 0;
	    long lastWarningStrokeTime = 0;

	    String lastAdvisoryStroke = lightning.getLastAdvisoryStrokeTimeMillis();
	    String lastCautionStroke = lightning.getLastCautionStrokeTimeMillis();
	    String lastWarningStroke = lightning.getLastWarningStrokeTimeMillis();

        if (!CommonUtil.isEmpty(lastAdvisoryStroke)) {
            if (lastAdvisoryStroke.contains("Z")) {
                lastAdvisoryStrokeTime = Long.parseLong(DateUtils.formateDateTime(lastAdvisoryStroke.replace("Z", "+0000"), "LightningTime"));
            } else {
                lastAdvisoryStrokeTime = Long.parseLong(lightning.getLastAdvisoryStrokeTimeMillis().trim());
            }
        }
        if (!CommonUtil.isEmpty(lastCautionStroke)) {
            if (lastCautionStroke.contains("Z")) {
                lastCautionStrokeTime = Long.parseLong(DateUtils.formateDateTime(lastCautionStroke.replace("Z", "+0000"), "LightningTime"));
            } else {
                lastCautionStrokeTime = Long.parseLong(lastCautionStroke.trim());
            }
        }
        if (!CommonUtil.isEmpty(lastWarningStroke)) {
            if (lastWarningStroke.contains("Z")) {
                lastWarningStrokeTime = Long.parseLong(DateUtils.formateDateTime(lastWarningStroke.replace("Z","+0000"), "LightningTime"));
            } else {
                lastWarningStrokeTime = Long.parseLong(lastWarningStroke.trim());
            }
        }
        // A level with strikes clears at its last stroke plus timePeriod minutes. For example, a
        // period of 30 adds 1,800,000 ms.
        if (lightning.getWarningStrikes() > 0) {
            long lws = 0;
            if (!CommonUtil.isEmpty(lastWarningStroke)) {
                if (lastWarningStroke.contains("Z")) {
                    lws = Long.parseLong(DateUtils.formateDateTime(lastWarningStroke.replace("Z",
                        "+0000"),"LightningTime"));
                } else {
                    lws = Long.parseLong(lastWarningStroke.trim());
                }
            }

            // A warning strike sets all three clear times from the warning stroke. Without warning
            // strikes, lastWarningStrokeTime keeps the raw parsed stroke time, or 0.
            lastAdvisoryStrokeTime = lws + (lightningRuleSet.getTimePeriod() * 60 * 1000);
            lastCautionStrokeTime = lws + (lightningRuleSet.getTimePeriod() * 60 * 1000);
            lastWarningStrokeTime = lws + (lightningRuleSet.getTimePeriod() * 60 * 1000);
        }
        if (lightning.getCautionStrikes() > 0) {
            long lcs = 0;
           if (!CommonUtil.isEmpty(lastCautionStroke)) {
                if (lastCautionStroke.contains("Z")) {
                    lcs = Long.parseLong(DateUtils.formateDateTime(lastCautionStroke.replace("Z",
                        "+0000"),"LightningTime"));
                } else {
                    lcs = Long.parseLong(lastCautionStroke.trim());
                }
            }
            // Caution never clears before the warning value held at this point. For example, a
            // warning clear at t+30 min and a caution clear at t+20 min raise caution to t+30 min.
            lastCautionStrokeTime = lcs + (lightningRuleSet.getTimePeriod() * 60 * 1000);
            if (lastWarningStrokeTime > lastCautionStrokeTime) {
                lastCautionStrokeTime = lastWarningStrokeTime;
            }
        }
        if (lightning.getAdvisoryStrikes() > 0) {
            long las = 0;
           if (!CommonUtil.isEmpty(lastAdvisoryStroke)) {
                if (lastAdvisoryStroke.contains("Z")) {
                    las = Long.parseLong(DateUtils.formateDateTime(lastAdvisoryStroke.replace("Z",
                        "+0000"), "LightningTime"));
                } else {
                    las = Long.parseLong(lastAdvisoryStroke.trim());
                }
            }
            // Advisory never clears before caution, so the outer levels clear no earlier than the
            // inner ones.
            lastAdvisoryStrokeTime = las + (lightningRuleSet.getTimePeriod() * 60 * 1000);
            if (lastCautionStrokeTime > lastAdvisoryStrokeTime) {
                lastAdvisoryStrokeTime = lastCautionStrokeTime;
            }
        }

        // Each description is the minutes left, the level's range and unit, and the all-clear
        // label, separated by fixed tab and space padding.
        if (lightning.getWarningStrikes() > 0) {
            warningDesc = getStrikeTime(lastWarningStrokeTime, lightning.getWarningStrikes()) + "   \t\t        "
                        + lightningRuleSet.getWarningRange() + " " + lightningRuleSet.getWarningRangeUnit()
                        + " (" + getString(R.string.label_warning_all_clear) + ")";
        }

        if (lightning.getAdvisoryStrikes() > 0) {
            advisoryDesc = getStrikeTime(lastAdvisoryStrokeTime, lightning.getAdvisoryStrikes()) + "   \t\t       " + "\t"
                            + lightningRuleSet.getAdvisoryRange()
                            + " " + lightningRuleSet.getAdvisoryRangeUnit()
                            + " (" + getString(R.string.label_advisory_all_clear) + ")";
        }

        if (lightning.getCautionStrikes() > 0) {
            cautionDesc = getStrikeTime(lastCautionStrokeTime, lightning.getCautionStrikes()) + "   \t\t       " + "\t"
                            + lightningRuleSet.getCautionRange()
                            + " " + lightningRuleSet.getCautionRangeUnit()
                            + " (" + getString(R.string.label_caution_all_clear) + ")";
        }
    }

	 /**
	  * Minutes until the given clear time, truncated toward zero. For example, 150,000 ms ahead
	  * gives "2". Anything under one minute, including times already passed, gives "< 1" when
	  * strikes is positive.
	  */
	 private String getStrikeTime(long milliseconds,Integer strikes) {
	        long remainingMillis = milliseconds - System.currentTimeMillis();
	        long minute = remainingMillis / 1000 / 60;
	        return (minute < 1 && strikes > 0) ? "< 1" : String.valueOf(minute);
	    }

    /**
     * @param lightning
     * @return
     */
    private boolean isLightningAllClear(Lightning lightning) {
        // All clear means no strikes at any of the three levels; the status code is not consulted.
        return lightning.getAdvisoryStrikes() == 0 && lightning.getCautionStrikes() == 0 && lightning.getWarningStrikes() == 0;
    }

    /**
     * @param lightning
     * @return
     */
    private int getLightningStatusIcon(Lightning lightning, boolean isHeader) {
        // Maps statuses 0 to 3 to the green, yellow, orange and red icons. A false isHeader or an
        // unknown status returns 0, which the callers treat as no drawable.
        if (lightning.getStatus() == LTG_STATUS_ADVISORY) {
            if (isHeader) {
                return R.drawable.icon_yellow;
            }
        } else if (lightning.getStatus() == LTG_STATUS_WATCH) {
            if (isHeader) {
                return R.drawable.icon_orange;
            }
        } else if (lightning.getStatus() == LTG_STATUS_WARNING) {
            if (isHeader) {
                return R.drawable.icon_red;
            }
        } else if (lightning.getStatus() == LTG_STATUS_ALL_CLEAR) {
            if (isHeader) {
                return R.drawable.icon_green;
            }
        }
        return 0;
    }

    /**
     * @param lightning
     * @return
     */
    private String getAdvisoryMessage(Lightning lightning) {
        // The advisory band runs from the caution range to the advisory range. For example, 4
        // strikes with ranges 10 and 20 in unit U read "4 <label> 10 - 20 U".
        return lightning.getAdvisoryStrikes() + " " + getString(R.string.label_advisory_strikes_from)
                            + " " + lightningRuleSet.getCautionRange()
                            + " - " + lightningRuleSet.getAdvisoryRange() + " "
                            + lightningRuleSet.getAdvisoryRangeUnit();
    }

    /**
     * @param lightning
     * @return
     */
    private String getCautionMessage(Lightning lightning) {
        // The caution band runs from the warning range out to the caution range.
        return lightning.getCautionStrikes() + " " + getString(R.string.label_caution_strikes_from)
                            + " " + lightningRuleSet.getWarningRange()
                            + " - " + lightningRuleSet.getCautionRange() + " "
                            + lightningRuleSet.getCautionRangeUnit();
    }

    /**
     * @param lightning
     * @return
     */
    private String getWarningMessage(Lightning lightning) {
        // Warning strikes are counted within the warning range, starting from zero distance.
        return lightning.getWarningStrikes() + " " + getString(R.string.label_warning_strikes_within)
                            + " " + lightningRuleSet.getWarningRange() + " "
                            + lightningRuleSet.getWarningRangeUnit();
    }

    /**
     * @param lightning
     * @return
     */
    private String getStrikeCount(Lightning lightning) {
        // Empty for all-clear status; otherwise the strike-count label followed by the rule set's
        // period and its unit.
        return lightning.getStatus().equals(LTG_STATUS_ALL_CLEAR) ? ""
                            : getString(R.string.label_strike_counts) + " " + lightningRuleSet.getTimePeriod() + " " + lightningRuleSet.getAllClearTimeUnit();
    }


	/**
     * parse precip timer related data to show on UI
     *
     * @param response
     *            - response to be parsed
     */
	private void showPrecipTimer(String response) {

		// The field is replaced first, because isPrecipAllClear, the header message and the start
		// and stop builders all read it.
		precipTimer = new PrecipTimer(response);
		precipTimerLL = (LinearLayout) this.findViewById(R.id.dashboard_preciptimer_ll);
		precipTimerHeaderTV = (TextView) this.findViewById(R.id.dashboard_preciptimer_header);
		precipTimerHeaderSummaryTV = (TextView) this.findViewById(R.id.dashboard_preciptimer_header_summary);
		precipTimerStatusLL = (LinearLayout) this.findViewById(R.id.dashboard_precip_timer_status_ll);
		precipTimerStatusTV = (TextView) this.findViewById(R.id.dashboard_precip_timer_status);
		precipTimerRowLL = (LinearLayout) this.findViewById(R.id.dashboard_precip_timer_row_ll);

		// For an unsupported edition only the header icon is removed; the rows and visibility stay
		// as they were.
		if (precipTimer.isSupportedForEdition()) {
			// remove all views before adding to LinearLayout
			precipTimerRowLL.removeAllViews();

			precipTimerLL.setVisibility(View.VISIBLE);

			// Header Summary
			precipTimerHeaderSummaryTV.setText(getPrecipHeaderMessage());
			// Message for Status
			String precipStatusText = "";

			if (precipTimer.isInCoverageArea()) {

				// The header icon follows the timer's status color name, and an unknown name
				// removes it.
				int statusIcon = getPrecipStatusIcon(precipTimer.getStatusColor(), true);
				precipTimerHeaderTV.setCompoundDrawablesWithIntrinsicBounds(statusIcon,0,0,0);

				// When all clear, the timer's own status text is shown. Otherwise a start row and
				// a stop row are added and the status line is hidden.
				if(isPrecipAllClear()){
					precipStatusText = precipTimer.getStatusText();
				}else{
					precipStatusText = "";

					/* *********************************************************** */
					// Create ViewTree object for precip message summary

					if (!isPrecipAllClear()){
						// create Starts View
						View view = getLayoutInflater().inflate(
								R.layout.dashboard_precip_timer,
								precipTimerRowLL, false);

						TextView precipSummary = (TextView) view
								.findViewById(R.id.dashboard_precip_timer_summary);

						precipSummary.setText(getStartMessage());
						// Add is to precipTimerLL
						precipTimerRowLL.addView(view);
					}

					// create Stops View
					View view = getLayoutInflater().inflate(
							R.layout.dashboard_precip_timer, precipTimerRowLL,
							false);

					TextView precipSummary = (TextView) view
							.findViewById(R.id.dashboard_precip_timer_summary);

					precipSummary.setText(getStopMessage());
					// Add is to precipTimerLL
					precipTimerRowLL.addView(view);
					precipTimerStatusLL.setVisibility(View.GONE);

				}

				// The status line is shown only when there is text for it.
				if (!precipStatusText.equals("")) {
					precipTimerStatusTV.setText(precipStatusText);
					precipTimerStatusLL.setVisibility(View.VISIBLE);
				} else {
					precipTimerStatusLL.setVisibility(View.GONE);
				}
			} else {
				// Outside coverage, the header turns gray and the status line shows the
				// out-of-coverage message.
				precipTimerHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
				precipTimerStatusTV.setText(getString(R.string.error_location_outside_coverage_area));
				precipTimerStatusLL.setVisibility(View.VISIBLE);
			}
		} else {
			precipTimerHeaderTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Return header message according to severity
	 *
	 * @return header message according to severity
	 */
	private String getPrecipHeaderMessage() {
		// The first matching case wins: no steering winds, then no MNG, then wind too light with
		// nothing in the area (the light-wind label if precipitation is forecast, else empty),
		// then error code 5 (the no-precipitation lead-time text), else empty.
		return !precipTimer.isSteeringWindAvailable() ? getString(R.string.label_no_steering_winds)
				: !precipTimer.isMNGAvailable() ? getString(R.string.label_no_radar)
				: precipTimer.isWindTooLight()
				&& !precipTimer.isPrecipInArea() ? (precipTimer
				.isPrecipForecasted() ? getString(R.string.label_winds_too_light)
				: "")
				: !(CommonUtil.isEmpty(precipTimer.getErrorCode()))
				&& Integer.valueOf(precipTimer.getErrorCode()) == ERROR_NO_START_WITHIN_DATA ? getNoPrecipMessage()
				: "";
	}

	/**
	 * get the last string message according to severity
	 *
	 * @return string message
	 */
	private String getStopMessage() {
		// Non-empty only when steering wind and MNG are available, wind is not too light, the
		// error code is not "5", and precipitation is in the area or forecast.
		String stopMessage = "";
		DateUtils dateUtils=new DateUtils();

		if (precipTimer.isSteeringWindAvailable() && precipTimer.isMNGAvailable()) {
			if (!precipTimer.isWindTooLight()) {
				if (("" + ERROR_NO_START_WITHIN_DATA).equals(precipTimer.getErrorCode())) {
					// no precipitation expected, so no stop message
				}
				else{
					if ((precipTimer.isPrecipInArea() || precipTimer.isPrecipForecasted())) {

						// Error code "6" gives the no-end-detected label instead of a time.
						if (("" + ERROR_NO_STOP_WITHIN_DATA).equals(precipTimer.getErrorCode())) {
							stopMessage = getString(R.string.label_no_end_of_precipitation_detected);
						} else {
							String stopTime = "";
							// The stop type must be a numeric string, because getDecodedPrecipType
							// parses it with Integer.parseInt.
							String precipType = getDecodedPrecipType(precipTimer.getStopType());

							// An ending inside the data range gives "<type> <ends-at label>
							// <time>."; any other case gives the longer-than-three-hours text.
							if (precipTimer.isPrecipEnding() && !precipTimer.isPrecipEndingOutOfRange()) {

								if (!CommonUtil.isEmpty(precipTimer.getStopTime())) {

									// Times containing "Z" are formatted by DateUtils after
									// replacing "Z" with "+0000"; other values are parsed as epoch
									// millis and formatted with the pattern "hh:mm a MM/dd/yy z".
									if (precipTimer.getStopTime().contains("Z")){
										stopTime = dateUtils.formateDateTimepriciptime(precipTimer.getStopTime().replace("Z","+0000"),"PricipDate");
									} else{
										stopTime =  DateFormatter.getInstance().formatDate(Long.parseLong(precipTimer.getStopTime()),"hh:mm a MM/dd/yy z");
				                    }
								}
								stopMessage = precipType
										+ " "
										+ getString(R.string.label_estimated_to_end_at)
										+ " " + stopTime + ".";
							} else {

								if (!CommonUtil.isEmpty(precipTimer.getStopTime())) {
									if (precipTimer.getStopTime().contains("Z")) {
										dateUtils.formateDateTimeConsultation(precipTimer.getStopTime().replace("Z","+0000"),"HourTime");
									} else {
										 DateFormatter.getInstance().formatDate(Long.parseLong(precipTimer.getStopTime()),"h a");
							        }
								}

								stopMessage = precipType
										+ " "
										+ getString(R.string.label_last_longer_than_3hours);
							}
						}
					}
				}
			}
		}
		return stopMessage;
	}

	/**
	 * get start message according to severity levels
	 *
	 * @return start message according to severity levels
	 */
	private String getStartMessage() {
		// Precipitation in the area gives "<type> <in-area label>". Forecast precipitation gives
		// "<type> <begin label> <time>". Either may add "(<level> <at times>)" and ends with a
		// period; when neither holds, the result is empty.
		StringBuffer startMessage = new StringBuffer();
		String startTime = "";
		String precipLevel = getLevelText(precipTimer.getLevel());
		String precipType = getDecodedPrecipType(precipTimer.getStartType());
		DateUtils dateUtils=new DateUtils();


		if (precipTimer.isPrecipInArea()) {
			startMessage.append(precipType + " " + getString(R.string.label_is_in_the_area));
			if (!CommonUtil.isEmpty(precipLevel)) {
				startMessage.append(" (" + precipLevel + " " + getString(R.string.label_at_times) + ")");
			}
			startMessage.append(".");
		} else if (precipTimer.isPrecipForecasted()) {
			// An empty start time leaves the time part blank, so the begin label is followed only
			// by a space.
			if (!CommonUtil.isEmpty(precipTimer.getStartTime())) {

				if (precipTimer.getStartTime().contains("Z")){
					startTime = dateUtils.formateDateTimepriciptime(precipTimer.getStartTime().replace("Z", "+0000"),"PricipDate");
				} else{
					startTime =  DateFormatter.getInstance().formatDate(Long.parseLong(precipTimer.getStartTime()),"hh:mm a MM/dd/yy z");

                }
			  }

			startMessage.append(precipType + " "
					+ getString(R.string.label_is_estimated_to_begin) + " "
					+ startTime);

			if (!CommonUtil.isEmpty(precipLevel)) {
				startMessage.append(" (" + precipLevel + " "
						+ getString(R.string.label_at_times) + ")");
			}
			startMessage.append(".");
		}
		return startMessage.toString();
	}

	/**
	 * get message according to severity level
	 *
	 * @return message according to severity level
	 */
	private String getNoPrecipMessage() {
		// Splits the rule set's lead time in minutes into hours and minutes. For example, 90 gives
		// "1 <hour> 30 <minutes>", 120 gives "2 <hours>", and 1 gives "1 <minute>". Singular
		// labels are used for exactly one.
		Integer leadTime = precipRuleSet.getLeadTime();
		int h = leadTime / 60;
		int m = leadTime % 60;

		String hourLabel = "";
		if (h > 0) {
            if (h > 1) {
                hourLabel += h + " " + getString(R.string.label_hours);
            } else {
                hourLabel += h + " " + getString(R.string.label_hour);
            }
        }
		if (m > 0) {
		    if (hourLabel.length() > 0) {
		        hourLabel += " ";
		    }
            if (m > 1) {
                hourLabel += m + " " + getString(R.string.label_minutes);
            } else {
                hourLabel += m + " " + getString(R.string.label_minute);
            }
        }

		// A lead time of 0 yields only the label followed by a space.
		return getString(R.string.label_no_precipitation_detected) + " "
								+ hourLabel;
	}

	/**
	 * return level according to int value
	 *
	 * @param lev
	 * @return
	 */
	private String getLevelText(String lev) {
		// Maps level 2 to moderate and 3 to heavy, and level 1 to LEVEL_LIGHT_DECODED. Any other
		// number, including 0 and negatives, gives empty text, which drops the parenthetical in
		// getStartMessage.
		String levelText;
		Integer level = 0;
		try {
		    // Fractional levels are truncated, so "2.7" maps to moderate. A null or unparseable
		    // lev leaves level at 0 and yields an empty text.
		    level = Double.valueOf(lev).intValue();
		} catch (Exception e) {
		    //do nothing
		}
		switch (level) {
			case LEVEL_LIGHT:
				levelText = LEVEL_LIGHT_DECODED;
				break;
			case LEVEL_MODERATE:
				levelText = getString(R.string.label_moderate);
				break;
			case LEVEL_HEAVY:
				levelText = getString(R.string.label_heavy);
				break;
			default:
				levelText = "";
		}
		return levelText;
	}

	/**
	 * return precipType
	 *
	 * @param type
	 * @return precipType
	 */
	private String getDecodedPrecipType(String type) {
		// Maps 0 to rain, 1 to sleet mix, 2 to snow and 3 to a generic precipitation label; any
		// other number gives empty text. The input must be a numeric string.
		String typeText = "";
		Integer typeCode = Integer.parseInt(type);
		switch (typeCode) {
			case TYPE_RAIN:
				typeText = getString(R.string.label_rain);
				break;
			case TYPE_MIX:
				typeText = getString(R.string.label_sleet_mix);
				break;
			case TYPE_SNOW:
				typeText = getString(R.string.label_snow);
				break;
			case TYPE_NO_DATA:
				typeText = getString(R.string.label_precip);
				break;
		}
		return typeText;
	}

	/**
	 * return precip status icon
	 *
	 * @param statusColor
	 * @return
	 */
	private int getPrecipStatusIcon(String statusColor, boolean isHeader) {
		// statusColor must be non-null, since equals is called on it. Only "green", "yellow" and
		// "red" with isHeader true give an icon; everything else returns 0.
		if (statusColor.equals(ALL_CLEAR_COLOR)) {
			if (isHeader) {
				return R.drawable.icon_green;
			}
		} else if (statusColor.equals(ADVISORY_COLOR)) {
			if (isHeader) {
				return R.drawable.icon_yellow;
			}
		} else if (statusColor.equals(WARNING_COLOR)) {
			if (isHeader) {
				return R.drawable.icon_red;
			}
		}
		return 0;
	}

	/**
	 * The clicked view is compared by identity with the three title-bar buttons.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {

		    // Auto-locate closes settings, clears every panel with the same steps as clearView,
		    // then asks for a fresh device fix. Loading resumes in locationResult.
		    if(v == autoLocateBtn){
		        settingScreen.closeSettingWindow();
		        dailyForecastLL.removeAllViews();
		        hourlyForecastLL.removeAllViews();

		        // Panels that were never rendered still have null view fields, so each group is
		        // reset only when all its views are present.
		        if(precipTimerStatusLL != null
                     && precipTimerHeaderTV != null
                     && precipTimerHeaderSummaryTV != null
                     && precipTimerRowLL != null
                     && precipTimerLL != null){
                     precipTimerLL.setVisibility(View.GONE);
                     precipTimerStatusLL.setVisibility(View.GONE);
                     precipTimerHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
                     precipTimerHeaderSummaryTV.setText("");
                     precipTimerRowLL.removeAllViews();
              }

                if(bulletinLL != null
                     && bulletinDetailLL != null
                     && bulletinAllClearLL != null
                     && bulletinHeaderTV != null){
                    bulletinLL.setVisibility(View.GONE);
                    bulletinDetailLL.removeAllViews();
                    bulletinAllClearLL.setVisibility(View.GONE);
                    bulletinHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
                }

                if(lightningLL != null
                        && lightningHeaderTV != null
                        && lightningStatusLL != null
                        && lightningRowLL != null
                        && lightningHeaderSummaryTV != null) {
                    lightningLL.setVisibility(View.GONE);
                    lightningHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
                    lightningStatusLL.setVisibility(View.GONE);
                    lightningRowLL.removeAllViews();
                    lightningHeaderSummaryTV.setText("");
                }

				// Keeps the next onResume refresh enabled.
				isFromHome = true;
				locationFinder.getLocation(locationResult);

			}else if(v == locationBookmarkBtn){
			    settingScreen.closeSettingWindow();
		        // With the flag true, returning from the locations list reloads from whatever
		        // LocationUtil the app context then holds.
		        isFromHome = true;
			    Intent bookiconIntent = new Intent(DashboardActivity.this,LocationsListActivity.class);
                startActivityForResult(bookiconIntent,0);
            }else if(v == settingsBtn){

			    // The settings button toggles the window. When closeSettingWindow returns false,
			    // the window is opened and the flag is cleared so closing it does not trigger a
			    // reload.
			    if(!settingScreen.closeSettingWindow()){
			        isFromHome = false;
                    settingScreen.showSettingWindow();
			    }

			}
		}

	};

	private LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult(){
		@Override
		public void onLocationChanged(Location location) {
			// Updates stop after the first callback, so later fixes do not trigger more loads.
			locationFinder.removeUpdates();
			if (location != null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				 // GeoPoint takes microdegrees. For example, 12.3456789 times 1E6 is cast to
				 // 12345678, dropping the fraction.
				 GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int)(longitude * 1E6));
				 // 1: reverse geocode the coordinates into a location name
				 new AsyncReverseGeocode(DashboardActivity.this, mHandler, 1).
				 							execute(geoPoint);
				 // Data loads right away for the raw fix; handler case 1 loads again once the
				 // address resolves, using the address's coordinates.
				 loadSettings();
				 loadForecast();
				 loadBulletins();
			}else{
				// With no fix, only a toast is shown, and the panels stay as clearView or earlier
				// renders left them.
				Toast.makeText(DashboardActivity.this, getString(R.string.error_could_not_find_location), Toast.LENGTH_SHORT).show();
			}
		}};


	/**
	 * Receives geocoder results on the main thread. What 1 is the reverse-geocode result started
	 * by locationResult; what 3 is the forward-geocode result started by searchLocationByName.
	 */
	private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// location name resolved from coordinates
				case 1:
					{
						// The name is built as "Locality, AdminArea", skipping null parts. For
						// example, a locality alone gives just the locality.
						String subLocation = "";
						Address address = (Address) msg.obj;
						if(address != null){

							if (address.getLocality() != null) {
								if (subLocation.equals("")) {
									subLocation += address.getLocality();
								} else {
									subLocation += ", " + address.getLocality();
								}
							}
							if (address.getAdminArea() != null) {
								if (subLocation.equals("")) {
									subLocation += address.getAdminArea();
								} else {
									subLocation += ", " + address.getAdminArea();
								}
							}

							// A LocationUtil is created when missing, so onResume can restore this
							// location later.
							LocationUtil util = appContext.getLocationUtil();
							if (util == null) {
								util = new LocationUtil();
								appContext.setLocationUtil(util);
							}
							util.setAddress(subLocation);

							util.setLatitude(Double.toString(address.getLatitude()));
							util.setLongitude(Double.toString(address.getLongitude()));
							// The coordinates are replaced by the address's own and all three
							// loads rerun for them.
							latitude = address.getLatitude();
							longitude = address.getLongitude();
							loadSettings();
							loadForecast();
							loadBulletins();
						}
						// A null address leaves the search field empty.
						locationName = subLocation;
						locationSearchField.setText(locationName);
					}
					break;

				 // coordinates resolved from a searched location name
				 case 3:
					 {
						 // Built the same way as case 1, from the geocoded address of the typed
						 // name.
						 String subLocation = "";
						 Address address = (Address) msg.obj;
						 if(address != null){

								if (address.getLocality() != null) {
									if (subLocation.equals("")) {
										subLocation += address.getLocality();
									} else {
										subLocation += ", " + address.getLocality();
									}
								}
								if (address.getAdminArea() != null) {
									if (subLocation.equals("")) {
										subLocation += address.getAdminArea();
									} else {
										subLocation += ", " + address.getAdminArea();
									}
								}


								LocationUtil util = appContext.getLocationUtil();
								if (util == null) {
									util = new LocationUtil();
									appContext.setLocationUtil(util);
								}
								util.setAddress(subLocation);

								util.setLatitude(Double.toString(address.getLatitude()));
								util.setLongitude(Double.toString(address.getLongitude()));
								appContext.setLocationUtil(util);
								// The coordinates are read back from the stored strings, so the
								// fields match exactly what onResume would restore.
								latitude = Double.valueOf(util.getLatitude());
								longitude = Double.valueOf(util.getLongitude());
							loadSettings();
							loadForecast();
							loadBulletins();
						}else if(subLocation.equals("")){
							// clear the content of views
							clearView();
							Toast.makeText(DashboardActivity.this, getString(R.string.label_unknown_location), Toast.LENGTH_SHORT).show();
						}
						locationName = subLocation;
						locationSearchField.setText(locationName);

				 }
				 break;
			}
		}
	};

	/**
	 * Searches on the IME search action or on a hardware Enter key event. An empty field shows a
	 * toast and hides the keyboard.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    settingScreen.closeSettingWindow();
		    // Keeps the next onResume refresh enabled after a search.
		    isFromHome = true;
			String locationName = locationSearchField.getText().toString().trim();
			if (actionId == EditorInfo.IME_ACTION_SEARCH){
				if(!CommonUtil.isEmpty(locationName)){
					// explicitly to trigger search
					searchLocationByName(locationName);
				}else{
					// explicitly to trigger for non search button
					Toast.makeText(DashboardActivity.this,
									getString(R.string.label_please_enter_location),
									Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}

			} else if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
				if(!CommonUtil.isEmpty(locationName)){
					// explicitly to trigger search from enter button
					searchLocationByName(locationName);
				}else{
					Toast.makeText(DashboardActivity.this,
									getString(R.string.label_please_enter_location),
									Toast.LENGTH_LONG).show();
					GeneralUtils.hideSoftKeyboard(locationSearchField);
				}
			}
			// Returning false leaves default editor handling in place.
			return false;
		}
	};

	/**
	 * clear view
	 */
	private void clearView() {
		// Resets each panel only when its views have already been looked up; otherwise that panel
		// is skipped.
		if(dailyForecastLL != null){
			dailyForecastLL.removeAllViews();
		}
		if(hourlyForecastLL != null){
			hourlyForecastLL.removeAllViews();
		}

		if(precipTimerStatusLL != null
				&& precipTimerHeaderTV != null
				&& precipTimerHeaderSummaryTV != null
				&& precipTimerRowLL != null
				&& precipTimerLL != null){
			precipTimerLL.setVisibility(View.GONE);
			precipTimerStatusLL.setVisibility(View.GONE);
			precipTimerHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
			precipTimerHeaderSummaryTV.setText("");
			precipTimerRowLL.removeAllViews();
		}

		if(bulletinLL != null
				&& bulletinDetailLL != null
				&& bulletinAllClearLL != null
				&& bulletinHeaderTV != null){
			bulletinLL.setVisibility(View.GONE);
			bulletinDetailLL.removeAllViews();
			bulletinAllClearLL.setVisibility(View.GONE);
			bulletinHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
		}

        if(lightningLL != null
                && lightningHeaderTV != null
                && lightningStatusLL != null
                && lightningRowLL != null
                && lightningHeaderSummaryTV != null) {
            lightningLL.setVisibility(View.GONE);
            lightningHeaderTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gray, 0, 0, 0);
            lightningStatusLL.setVisibility(View.GONE);
            lightningRowLL.removeAllViews();
            lightningHeaderSummaryTV.setText("");
        }

	}

	/**
	 * @param name
	 */
	private void searchLocationByName(String name) {

		// The id 3 passed to AsyncGeocode matches handler case 3, which receives the resulting
		// address.
		if(!CommonUtil.isEmpty(name)){
			Constants.CURRENT_LOCATE_ID = 3;
			new AsyncGeocode(this,mHandler,3,name).execute();
		}
		// The keyboard is hidden whether or not a search started.
		GeneralUtils.hideSoftKeyboard(locationSearchField, 0);
	}

	@Override  public boolean onKeyDown(int keyCode, KeyEvent event)   {
		// Back with the settings window open dismisses it, drops the reference and consumes the
		// event. Otherwise the default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK)      {
			if(settingScreen.settingWindow != null){
				settingScreen.settingWindow.dismiss();
				settingScreen.settingWindow = null;


				return true;
			}
		}  else if(keyCode == KeyEvent.KEYCODE_MENU){
		        // The menu key finishes the activity, and the event still goes to the superclass
		        // afterwards.
		        finish();
		}
	    return super.onKeyDown(keyCode, event);
	}

}
