/*
 * Shows a centred popup of current conditions and severe-weather bulletins for a map point.
 * loadTooltip sends two GET requests, one for current conditions and one for bulletins, each
 * tagged with a callback name. The shared listener stores each response under its name. Once both
 * have come back, it builds a CurrentObservation from the conditions text, calls showToolTip, then
 * calls showBulletins. showToolTip replaces any open popup with a freshly inflated one and binds a
 * new empty bulletin list that showBulletins then fills, so it must run first. dismiss and
 * isShowing work on the same popupWindow field.
 */
package com.soldafen.weathersentry.map;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.ServiceResponse;
import com.soldafen.library.ServiceResponse.ResponseExceptionType;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.bulletin.Bulletin;
import com.soldafen.weathersentry.bulletin.BulletinAdapter;
import com.soldafen.weathersentry.bulletin.BulletinReport;
import com.soldafen.weathersentry.i18n.DateFormatter;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.observed.CurrentObservation;
import com.soldafen.weathersentry.security.Edition;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.DateUtils;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.TransformField;
import com.soldafen.weathersentry.utils.WeatherIcon;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class Tooltip {
	/**
	 * Callback names that pair each request with its response; loadTooltip assigns them and the
	 * listener compares against them, so the two must stay identical.
	 */
	private String BULLETIN = "bulletin";
	private String CURRENT_OBSERVATIONS = "currentObservations";
	
	/**
	 * Fetched once per instance; supplies the stored user and the locale string used by both
	 * requests.
	 */
	private WeatherApplication appContext = (WeatherApplication)WeatherApplication.getAppContext();
	/**
	 * Holds the popup currently created, or null before the first one and after dismiss.
	 */
	private PopupWindow popupWindow;
	private Activity context;
	
	// Display fields
	private ImageView weatherIconIV = null;
	private TextView validDateTimeTV = null;
	private TextView noStationTV = null;
	private TextView tempTV = null;
	private TextView windSpeedTV = null; 
	private TextView feelsLikeTempTV = null;
	private TextView relativeHumidityTV = null;
	private TextView visibilityTV = null; 
	private TableLayout visibilityTL = null; 
	private TextView wetBulbTempTV = null; 
	private TextView locationNameTV = null;
	
	private ListView bulletinLV = null;
	
	private List<BulletinReport> bulletins;
	private BulletinAdapter bulletinAdapter = null;

	// The global edition does not display the wet bulb row.
	private boolean isGlobalEdition = false;

	/**
	 * Reads the edition from the stored user; with no stored user or no edition, isGlobalEdition
	 * stays false and the wet bulb row is shown.
	 */
	public Tooltip(Activity context) {
		this.context = context;
		User user = appContext.getStoredUser();
		if (user != null) {
			Edition edition = user.getEdition();
			if (edition != null) {
				isGlobalEdition = edition.isGlobalEdition();
			}
		}
	}
	
	/**
	 * Slot i of request goes with callbackMethods[i], so the conditions response returns tagged
	 * CURRENT_OBSERVATIONS and the bulletins response returns tagged BULLETIN. Nothing is shown
	 * until both have come back through taskCompleteListener.
	 */
	public void loadTooltip(float lat, float lng) {
		APIRequest request[] = new APIRequest[2];
		String callbackMethods[] = new String[request.length];
		
		request[0] = getCurrentObservationURL("/dtnweather/rest/weather/conditions/current", lat, lng);
		request[1] = getBulletinURL("/dtnweather/rest/weather/severe/bulletins", lat, lng);
		
		callbackMethods[0] = CURRENT_OBSERVATIONS;
		callbackMethods[1] = BULLETIN;
		
		ServiceAsyncTask tooltipTask = new ServiceAsyncTask(this.context, null,
				callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this.context, taskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(tooltipTask, request, this.context);
	}
	
	/**
	 * Builds the conditions request from the fixed host plus requestPath and asks for the v3 JSON
	 * media type. It sends lat, lon and locale as parameters; String.valueOf turns a float such as
	 * 45.5f into "45.5".
	 */
	private APIRequest getCurrentObservationURL(String requestPath, float lat, float lng) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("http://weather-service.example");
		sb.append(requestPath);

		APIRequest request = new APIRequest(sb.toString());
		request.addHeader("Accept", "application/json+v3");

		// Add lat/lon and locale to request params
		request.addParam("lat", String.valueOf(lat));
		request.addParam("lon", String.valueOf(lng));

		request.addParam("locale", appContext.getLocaleString());

		return request;
	}
	
	private APIRequest getBulletinURL(String requestPath, float lat, float lng) {
		StringBuffer sb = new StringBuffer();

		sb.append("http://weather-service.example");
		sb.append(requestPath);

		APIRequest request = new APIRequest(sb.toString());
		// The bulletins path gets the v4 media type; any other path gets v2.
		if (requestPath.equals("/dtnweather/rest/weather/severe/bulletins")) {
			request.addHeader("Accept",
					"application/json+v4");
		} else {
			request.addHeader("Accept",
					"application/json+v2");

		}
		
		request.addParam("locale", appContext.getLocaleString());
		request.addParam("lat", String.valueOf(lat));
		request.addParam("lon", String.valueOf(lng));
		request.addParam("locale", appContext.getLocaleString());

		// Adds localTZ from DateUtils alongside the position and locale.
		request.addParam("localTZ", DateUtils.getLocatTZ());

		return request;
	}
	
	/**
	 * Each call inflates a new layout, so the view fields below are rebound to the new popup's
	 * views and anything set on the old popup is dropped with it.
	 */
	private void showToolTip(CurrentObservation currentObservation) {
		// Dismiss existing popup window
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		LayoutInflater inflater = context.getLayoutInflater();
		View popupView = inflater.inflate(R.layout.map_tooltip, null);

		// WRAP_CONTENT in both directions sizes the popup to the inflated layout.
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		ImageButton close = (ImageButton) popupView
				.findViewById(R.id.tooltip_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closes the popup but leaves the popupWindow field set, so isShowing then asks
				// the window itself and gets false.
				popupWindow.dismiss();
			}
		});

		weatherIconIV = (ImageView) popupView.findViewById(R.id.tooltip_icon);
		locationNameTV = (TextView) popupView.findViewById(R.id.tooltip_location);
		validDateTimeTV = (TextView) popupView
				.findViewById(R.id.tooltip_validdatetime);
		noStationTV = (TextView) popupView.findViewById(R.id.tooltip_nostation);
		visibilityTL = (TableLayout) popupView.findViewById(R.id.tooltip_table);
		tempTV = (TextView) popupView.findViewById(R.id.tooltip_temp);

		windSpeedTV = (TextView) popupView.findViewById(R.id.tooltip_windspeed);
		feelsLikeTempTV = (TextView) popupView.findViewById(R.id.tooltip_feelslike_temp);

		// The global edition does not display the wet bulb row.
		if (!isGlobalEdition) {
			// Non-global edition: the row is made visible and its value view is bound, which is
			// what makes wetBulbTempTV non-null for the populate step.
			TableRow row = (TableRow) popupView.findViewById(R.id.tooltip_wetbulb_row);
			row.setVisibility(View.VISIBLE);
			wetBulbTempTV = (TextView) popupView.findViewById(R.id.tooltip_wetbulb_temp);
		} else {
			// Global edition: the row is hidden and wetBulbTempTV is never assigned, so it stays
			// null.
			TableRow row = (TableRow) popupView.findViewById(R.id.tooltip_wetbulb_row);
			row.setVisibility(View.GONE);
		}

		relativeHumidityTV = (TextView) popupView.findViewById(R.id.tooltip_relative_humidity);
		visibilityTV = (TextView) popupView.findViewById(R.id.tooltip_visibility);
		
		// Bulletin
		bulletinLV = (ListView)popupView.findViewById(R.id.tooltip_bulletin);
		// A new empty list and adapter for each popup; showBulletins appends into this list, so it
		// has to run after this method.
		bulletins = new ArrayList<BulletinReport>();
		bulletinAdapter = new BulletinAdapter(context, R.layout.map_bulletin, bulletins);
		bulletinLV.setAdapter(bulletinAdapter);
		
		// Populate popup
		if (currentObservation != null) {
			weatherIconIV.setVisibility(View.VISIBLE);
			
			String imageIconName = currentObservation.getImageIconName();
			// With no icon name the image view is still shown but keeps whatever background the
			// layout gives it.
			if (!CommonUtil.isEmpty(imageIconName)) {
				weatherIconIV.setBackgroundResource(WeatherIcon.conditionIcons.get(imageIconName));
			}			
			
			String locationName = currentObservation.getLocationName();
			// A null or empty name is shown as an empty string.
			if (CommonUtil.isEmpty(locationName)) {
				locationName = "";
			}
			locationNameTV.setText(locationName);
			
			validDateTimeTV.setVisibility(View.VISIBLE);
			String validDateTime = currentObservation.getValidDateTime();
			if (!CommonUtil.isEmpty(validDateTime)) {
				// Time and date are both formatted in SHORT style in the observation's own time
				// zone and joined as time, hyphen, date; a missing timestamp shows a lone hyphen.
				String time = DateFormatter.getInstance().formatTime(
						validDateTime, DateFormat.SHORT,
						currentObservation.getTimeZoneId());
				String date = DateFormatter.getInstance().formatDate(
						validDateTime, DateFormat.SHORT,
						currentObservation.getTimeZoneId());
				validDateTimeTV.setText(time + "-" + date);
			} else {
				validDateTimeTV.setText("-");
			}
			
			TransformField temperature = currentObservation.getTemperature();
			if(temperature != null){
				// Display and unit are joined with no space and parsed as HTML, so markup in
				// either is rendered rather than shown as text; a missing field shows a hyphen.
				tempTV.setText(Html.fromHtml(temperature.getDisplay() + temperature.getUnit()));
			}else{
				tempTV.setText("-");
			}
			
			// Wind text is used as returned, with no HTML parsing and no hyphen fallback.
			windSpeedTV.setText(currentObservation.getWindDisplay());
			
			TransformField feelsLikeTemp = currentObservation.getFeelsLikeTemp();
			if(feelsLikeTemp != null){
				feelsLikeTempTV.setText(Html.fromHtml(feelsLikeTemp.getDisplay() + feelsLikeTemp.getUnit()));
			}else{
				feelsLikeTempTV.setText("-");
			}
			
			TransformField relativeHumidity = currentObservation.getRelativeHumidity();
			if(relativeHumidity != null){
				// Humidity and visibility put a space between value and unit; the temperature
				// fields do not.
				relativeHumidityTV.setText(Html.fromHtml(relativeHumidity.getDisplay() + " " + relativeHumidity.getUnit()));
			}else{
				relativeHumidityTV.setText("-");
			}
			
			visibilityTL.setVisibility(View.VISIBLE);
			TransformField visibility = currentObservation.getVisibility();
			if(visibility != null){
				visibilityTV.setText(Html.fromHtml(visibility.getDisplay() + " " + visibility.getUnit()));
			}else{
				visibilityTV.setText("-");
			}
			
			// Observation data was found, so the no-station message is hidden.
			noStationTV.setVisibility(View.GONE);
			
			// Only set when the wet bulb row is shown (non-global edition).
			if (wetBulbTempTV != null) {
				TransformField wetBulbTemp = currentObservation.getWetBulbTemp();
				if(wetBulbTemp != null){
					wetBulbTempTV.setText(Html.fromHtml(wetBulbTemp.getDisplay() + wetBulbTemp.getUnit()));
				}else{
					wetBulbTempTV.setText("-");
				}
				
				// When the observation is not a WBG measurement the label switches to
				// label_wetbulb; otherwise the layout's own label stays.
				if(!currentObservation.isWBGMeasurement()){
					TextView wetBulbGlobe = (TextView) popupView.findViewById(R.id.tooltip_wetbulb_temp_label);
					wetBulbGlobe.setText(R.string.label_wetbulb);
				}
			}
		} else {
			// No observation: the icon, the value table and the timestamp are hidden and the
			// no-station message is shown instead; the location text is left unset.
			weatherIconIV.setVisibility(View.GONE);
			visibilityTL.setVisibility(View.GONE);
			validDateTimeTV.setVisibility(View.GONE);
			noStationTV.setVisibility(View.VISIBLE);
			noStationTV.setText(context.getString(R.string.error_no_station_within_clickpt));
		}

		// Display popup
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	/**
	 * One listener per Tooltip receives both responses, in either order. Each recognised method
	 * name bumps count whether or not its call succeeded; a failed or null response stores
	 * nothing. Callbacks with a null or unknown method name are ignored.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> taskCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {
		private String bulletin = "";
		private String observation = "";
		private int count = 0;
		@Override
		public void onTaskComplete(ServiceResponse serviceResponse, String method) {
			if (method != null && method.equals(CURRENT_OBSERVATIONS)) {
				count++;
				if (serviceResponse != null && serviceResponse.getResponseExceptionType() == ResponseExceptionType.NONE) {
					observation = (String) serviceResponse.getData();
				}
			} else if (method !=null && method.equals(BULLETIN)) {
				count++;
				if (serviceResponse != null && serviceResponse.getResponseExceptionType() == ResponseExceptionType.NONE) {
					bulletin = (String) serviceResponse.getData();
				}
			}

			// Reached once both names have reported. Empty conditions text yields a null
			// observation, which showToolTip renders as the no-station message.
			if (count == 2) {
				CurrentObservation currentObservation = null;
				if (!CommonUtil.isEmpty(observation)) {
					currentObservation = new CurrentObservation(context, observation);
				}

				// showToolTip must come first because it creates the bulletins list and adapter
				// that showBulletins fills.
				showToolTip(currentObservation);
				
				showBulletins(bulletin);
			}
		}
	};
	
	/**
	 * Parses the bulletin JSON and appends its reports to the current popup's list. Empty input or
	 * a point outside the coverage area adds nothing, and the list stays empty.
	 */
	private void showBulletins(String result) {
		if (!CommonUtil.isEmpty(result)) {
			Bulletin bulletin = new Bulletin(result);
			if (bulletin.isInCoverageArea()) {
				bulletins.addAll(bulletin.getBulletins());
				// The adapter is null only before the first showToolTip; notifyDataSetChanged
				// makes the ListView redraw with the new reports.
				if (bulletinAdapter != null) {
					bulletinAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Dismisses and clears the popup so that isShowing returns false and a later showToolTip has
	 * nothing to dismiss. Any exception from dismiss is printed and swallowed.
	 */
	public void dismiss() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
   /**
    * False when no popup has been created or after dismiss cleared it; otherwise the window's own
    * showing state.
    */
   public boolean isShowing() {
      return popupWindow != null ? popupWindow.isShowing() : false;
   }
}
