/*
 * Opened from a notification, this activity reads the alert id and other extras; without an id it
 * either shows the message in a dialog (types "rwis" or "alert") or closes. With an id it fetches
 * the alert details asynchronously, re-authenticating and retrying when the token has expired. A
 * parsed alert is added to the application's alert list and cache if it is new, and the change is
 * broadcast. The alert's position then overwrites the shared location, and the activity opens
 * either the forecast screen or the map with layer flags rewritten, then finishes itself.
 */
package com.soldafen.weathersentry.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.alerts.parser.Parser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.forecast.ForecastActivity;
import com.soldafen.weathersentry.home.activity.LoginScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.map.MapActivity;
import com.soldafen.weathersentry.map.bean.MapDefinition;
import com.soldafen.weathersentry.map.bean.MapLayer;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>AlertReceiverActivity</code> extracts the alertId from the extras and sets the content view.
 */
public class AlertReceiverActivity extends Activity {
	
	private static final String TAG = "AlertReceiverActivity";
	
	private static final String COMPOSITE_RADAR = "COMPOSITE_RADAR";
	private static final String LIGHTNING = "LIGHTNING";
	private static final String COMPOSITE_SATELLITE = "COMPOSITE_SATELLITE";
	private static final String WX_CONDITIONS = "WX_CONDITIONS";
	private static final String STORM_CORRIDORS = "STORM_CORRIDORS";
	private static final String WIND_ARROWS = "WIND_ARROWS";
	private static final String TEMPERATURE = "TEMPERATURE";
	private static final String WET_BULB_TEMPERATURE = "WET_BULB_TEMPERATURE";
	private static final String NWS_BULLETINS = "NWS_BULLETINS";
	private static final String EC_WARNINGS = "EC_WARNINGS";
	private static final String AU_BOM_WARNINGS = "AU_BOM_WARNINGS";
	private static final String METEOALARM_BULLETINS = "METEOALARM_BULLETINS";
	
	/**
	 * Counts consecutive token-expired responses; it is reset to 0 on success, and the fourth
	 * expiry in a row closes the activity, so at most three retries happen.
	 */
	private int callCount = 0;
	/**
	 * Kept as a field so the listener can request the same alert again on retry.
	 */
	private String alertId = "";
	
	private SharedPreferences preferences = null;
	private SharedPreferences layerSettings = null;
	
	/**
	 * The application context, not this activity; it is used for credentials, authentication and
	 * the map intent.
	 */
	private Context context = WeatherApplication.getAppContext();
	
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication
			.getAppContext();

	/**
	 * Receives the result of the request started in loadAlertDetails; any outcome other than
	 * success or a retried token expiry ends the activity without navigating.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> alertsCompleteTaskListener = 
		new AsyncTaskCompleteListener<ServiceResponse>() {

		@Override
		public void onTaskComplete(ServiceResponse serviceRes,
				String callbackRequest) {

			if(serviceRes!=null) {
				if (serviceRes.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
					callCount = 0;
					parseAlertResponse(serviceRes);
				} 
				else if (serviceRes.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED
						&& GeneralUtils.isOnline()) {
					// Trace: the first expiry makes callCount 1 and retries, as do 2 and 3; the
					// fourth makes it 4, which fails the check, so finish() runs.
					callCount++;
					AndroidLog.d(TAG, "Token Expired");
					// retry with a fresh token a limited number of times
					if (callCount < 4) {
						// Re-authentication is started before the request is rebuilt, because
						// loadAlertDetails reads the token from the application when it builds the
						// request.
						loadUserToken();
						loadAlertDetails(alertId);	
					}
					else finish();
				}
				else finish();
			}
			else finish();
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setContentView(R.layout.alert_notification);
        preferences  = getSharedPreferences("LOGIN_FILE", Context.MODE_PRIVATE);
        layerSettings = getSharedPreferences("layer settings", Context.MODE_PRIVATE);
        
        Bundle extras = getIntent().getExtras();
        String alertType = "";
        String title = "";
        String message = "";
        
        if (extras != null) {
        	// Without extras, alertId keeps its initial empty string and the no-id branch below
        	// runs.
        	alertId = extras.getString("alertId");
        	alertType = extras.getString("alertType");
        	title = extras.getString("title");
        	message = extras.getString("message");
        }
        
        // No id means there is nothing to fetch, so the method returns here on every path and no
        // request is sent.
        if (CommonUtil.isEmpty(alertId)) {
        // check if the message came from an rwis message
        	if (!CommonUtil.isEmpty(alertType)) {
        		alertType = alertType.trim();
        	}
    		// The literals are on the left so a null alertType gives false instead of throwing.
    		if (("rwis".equals(alertType) || "alert".equals(alertType))
    				&& !CommonUtil.isEmpty(message)) {
    			
    			// For "rwis" the title from the extras is replaced by the localized label; for
    			// "alert" it is kept.
    			if (alertType.equals("rwis")) title = this.getString(R.string.label_rwis_notification);
    			
    			// show a dialog with the alert message
    			CommonUtil.showScrollableDialog(this, title, message, true);
    		}
    		else {
    			finish();
    		}
        	AndroidLog.e(TAG, "alertId is null.  Exiting...");
        	
        	return;
        }
        
        AndroidLog.i(TAG, "Found alertId: " + alertId);
        
        loadAlertDetails(alertId);
        
	}
	
	/**
	 * Missing credentials send the user to login and close this activity; otherwise it
	 * re-authenticates. Exceptions are logged and swallowed so the caller continues either way.
	 */
	private void loadUserToken() {
		try {
			UserCredential credentials = UserCredential.getInstance(context);
			
			if (CommonUtil.isEmpty(credentials.getUsername()) || CommonUtil.isEmpty(credentials.getPassword())) {
				// credentials are not properly saved in shared preferences.  Display login screen
				Intent authScreenIntent = new Intent(context, LoginScreenActivity.class);
				startActivityForResult(authScreenIntent, 0);
				finish();
			}
			else {
				AndroidLog.e(TAG, "Username -> " + credentials.getUsername());
				
				Authenticate.reauthenticate(context);
			}
			
		} catch (Exception e) {
			AndroidLog.e(TAG, "Error loading user token -> " + e.getLocalizedMessage());
			AndroidLog.printStackTrace(TAG, e);
			
		}
	}
	
	
	/**
	 * Sends one GET request tagged "AlertsDetail", and the result comes back through
	 * alertsCompleteTaskListener. An empty token triggers a reload attempt, but the request is
	 * still sent afterwards.
	 */
	private void loadAlertDetails(String alertId)
	{
		AndroidLog.i(TAG, "AlertID " + alertId);

		String token = appContext.getToken();
		if (CommonUtil.isEmpty(token)) {
			// if token is empty attempt to re-load it.
			loadUserToken();
		}
			
		APIRequest[] apiReq = new APIRequest[1];
		apiReq[0] = getAlertAPIRequest(alertId);

		String[] callBackRequest = new String[1];
		callBackRequest[0] = "AlertsDetail";
		
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, null, callBackRequest, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, alertsCompleteTaskListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}
	
	/**
	 * Runs only after a successful response; finish() at the end runs whether parsing succeeds,
	 * fails or finds nothing.
	 */
	private void parseAlertResponse(ServiceResponse serviceRes) {
		String response = (String) serviceRes.getData();
		
		if (!CommonUtil.isEmpty(response)) {
			AndroidLog.i(TAG, "Alert Details Response ==> " + response);
			AlertBean wxAlert = null;
			try {
				wxAlert = Parser.parseAlertDetailResponse(response);
				if (wxAlert != null) {
					try {
						ArrayList<AlertBean> alertArrList = appContext.getAlertArrList();
						
						// A null list or an alert already present skips the cache update, so
						// duplicates are not added and no broadcast is sent.
						if (alertArrList != null && !appContext.isAlertExist(alertArrList, wxAlert)) {
							
							if (preferences != null) {
								SharedPreferences.Editor editor = preferences.edit();
								// A newly received alert resets this flag to false in the login
								// preferences.
								editor.putBoolean("isAlertsclick", false);
								editor.commit();
							}
							// The broadcast comes last, after the list, cache and application
							// state are updated.
							alertArrList.add(wxAlert);
							AlertsHelper.saveAlertsInCache(alertArrList);
							appContext.setAlertArrList(alertArrList);
							
							// Broadcast alerts to Home screen.
							sendAlertsBroadcast();
						}						
					} catch (Exception e) {
						// This inner catch lets navigation go ahead even if caching the alert
						// fails.
						AndroidLog.printStackTrace(TAG, e);
					}
					
					String event = wxAlert.getEventType();
							
					// set the event type to the area if available
					String metadata = wxAlert.getEventMetadata();
					// A metadata marker overrides the event type, tested in this order: au, ec,
					// nws, meteoalarm, so the first match wins. A null metadata throws, and the
					// outer catch skips navigation.
					if (metadata.contains("message.au_area")) {
						event = "message.au_area";
					}
					else if (metadata.contains("message.ec_area")) {
						event = "message.ec_area";
					}
					else if (metadata.contains("message.nws_county")) {
						event = "message.nws_county";
					}
					else if (metadata.contains("message.meteoalarm")) {
						event = "message.meteoalarm";
					}

					String latitude = wxAlert.getLatitude();
					String longitude = wxAlert.getLongitude();
					String winsLocationId = wxAlert.getLocationId();
					String locationName = wxAlert.getLocationName();
					
					AndroidLog.i(TAG, "WxAlert msgType=> "+wxAlert.getMsgType()+" , eventType=> "+wxAlert.getEventType());
					
					showNotificationWindow(event, latitude, longitude, winsLocationId, locationName);
				}				
			} catch (Exception e) {
				AndroidLog.e(TAG, "Server not Responding. Please check the server configuration.");
				AndroidLog.printStackTrace(TAG, e);
				
			}
		} else {
			AndroidLog.e(TAG, "Alert Detail Response null");
			AndroidLog.e(TAG, "Server not responding. Please check the server configuration.");
		}
		finish();
	}
	
	private APIRequest getAlertAPIRequest(String alertId){
		APIRequest apiReq = new APIRequest(getAlertDetailsURL(alertId));
		apiReq.addHeader("Accept", "application/json");
		// The app's locale is sent so the server can localize the alert text.
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}
	
	private String getAlertDetailsURL(String alertId){
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/dtnweather/rest/weather/alerts");
		// Uri.encode keeps the id in one path segment; for example, "a/b" becomes "a%2Fb".
		buf.append("/" + Uri.encode(alertId));
		return buf.toString();
	}
	
	/**
	 * Overwrites the application's shared LocationUtil (creating one if absent) with the alert's
	 * place before starting either screen, so the next screen opens on the alert's location.
	 */
	private void showNotificationWindow(String event, String latitude, 
			String longitude, String locationId, String locationName){
		if (event == null) return;
		
		AndroidLog.i(TAG, "Alert event received: " + event);
		
		LocationUtil locUtil = appContext.getLocationUtil();
		if (locUtil == null) {
			locUtil = new LocationUtil();
			appContext.setLocationUtil(locUtil);
		}
		// set the location name, id, latitude, and longitude to the ones from the alert.
		locUtil.setAddress(locationName);
		locUtil.setLocationId(locationId);
		locUtil.setLatitude(latitude);
		locUtil.setLongitude(longitude);
		// Matching is by substring, and "Fcst" is tested first, so any event containing it goes to
		// the hourly forecast and no map layers are changed.
		if (event.contains("Fcst")) {
			// if it's a forecast alert, start the forecast page
			
			Intent intent = new Intent(this, ForecastActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("alertLat", latitude);
			intent.putExtra("alertLon", longitude);
			intent.putExtra("label", "hourly");
			intent.putExtra("alertLocationName", locationName);
			
			startActivity(intent);
		}
		else {
			// turn off the layers that are on first
			deselectAllLayers();
			
			// create response intent
			Intent nextIntent = new Intent(context, MapActivity.class);
			// setFlags replaces any existing flags, then addFlags adds CLEAR_TOP on top of the
			// grant flag.
			nextIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// pass the parameter to indicate that this activity is being started from a notification
			nextIntent.putExtra("useSelectedLocation", true);
			
			// select the layers that correspond with the alert event
			if (event.contains("Obs")) {
				if (event.contains("Fog")) {
					// fog metar icon
					selectLayer(WX_CONDITIONS);
				}
				else if (event.contains("Thunderstorm") || event.contains("Hail")) {
					selectLayer(COMPOSITE_RADAR);
					selectLayer(STORM_CORRIDORS);
				}
				else if (event.contains("Freezing Precip") || event.contains("Visibility") ||
						event.contains("Snow")) {
					// turn on wx conditions, radar
					selectLayer(COMPOSITE_RADAR);
					selectLayer(WX_CONDITIONS);
				}
				else if (event.contains("Ceiling")) {
					// Metar clouds layer
					selectLayer(COMPOSITE_SATELLITE);
					selectLayer(WX_CONDITIONS);
				}
				else if (event.contains("Windchill") || event.contains("Humidity") ||
						event.contains("Heat Index") || event.contains("Temp")) {
					// temperature icon
					selectLayer(TEMPERATURE);
				}
				else if (event.contains("Wet Bulb")) {
					// wet bulb icon
					selectLayer(WET_BULB_TEMPERATURE);
				}
				else if (event.contains("Wind")) {
					// wind arrows
					selectLayer(COMPOSITE_RADAR);
					selectLayer(WIND_ARROWS);
				}
				else {
					// composite radar
					selectLayer(COMPOSITE_RADAR);
				}
			}
			else if (event.contains("Poss")) {
				selectLayer(COMPOSITE_RADAR);
				selectLayer(STORM_CORRIDORS);
			}
			else if (event.contains("Ltg")) {
				selectLayer(COMPOSITE_RADAR);
				selectLayer(LIGHTNING);
			}
			else if (event.contains("Precip")) {
				selectLayer(COMPOSITE_RADAR);
				selectLayer(WX_CONDITIONS);
			}
			else if (event.contains("Hurricane")) {
				selectLayer(WIND_ARROWS);
			}
			else if (event.contains("message.nws_county")) {
				selectLayer(NWS_BULLETINS);
			}
			else if (event.contains("message.meteoalarm")) {
				selectLayer(METEOALARM_BULLETINS);
			}
			else if (event.contains("message.ec_area")) {
				selectLayer(EC_WARNINGS);
			}
			else if (event.contains("message.au_area")) {
				selectLayer(AU_BOM_WARNINGS);
			}
			else {
				selectLayer(COMPOSITE_RADAR);
			}
			
			startActivity(nextIntent);
		}
	}
	
	/**
	 * Writes false under each layer's symbolic name from the map definition and commits once;
	 * without a definition or preferences nothing changes.
	 */
	private void deselectAllLayers() {
		if (layerSettings != null) {
			SharedPreferences.Editor editor = layerSettings.edit();
			
			MapDefinition mapDef = appContext.getMapDefinition();
			if (mapDef != null) {
				List<MapLayer> layers = mapDef.getMapLayers();
				for (MapLayer currLayer : layers) {
					editor.putBoolean(currLayer.getLayerDefinition().getSymbolicName(), false);
				}
			}
			
			editor.commit();
		}
	}

	/**
	 * Each call commits on its own, so two selections mean two separate synchronous writes; empty
	 * names are ignored.
	 */
	private void selectLayer(String symbolicName) {
		if (layerSettings != null  && !CommonUtil.isEmpty(symbolicName)) {
			SharedPreferences.Editor editor = layerSettings.edit();
			if (editor != null) {
				editor.putBoolean(symbolicName, true);
				editor.commit();
			}
		}
	}

	
	/**
	 * Screens listening for this action receive the current unread alert count.
	 */
	private void sendAlertsBroadcast() {
		// Broadcast message to listening screens.
		Intent localIntent = new Intent();
		localIntent.setAction("com.soldafen.weathersentry.action.ALERTS");
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra("ALERTS_UNREAD", AlertsHelper.getUnreadAlerts());
		sendBroadcast(localIntent);
	}			
}
