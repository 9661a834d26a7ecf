package com.soldafen.weathersentry.alerts.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.home.parser.Parser;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.GeneralUtils;

import java.util.ArrayList;

/**
 * Fetches alerts on each scheduled run, updates the stored alert ids and broadcasts when new ones
 * appear.
 */
public class AlertsCollectorService extends WakeUpIntentService {

	public static final String ALERTS_UNREAD = "ALERTS_UNREAD";
	private static final String TAG = "AlertsCollectorService";
	private UserCredential credential = null;
	
	SharedPreferences preferences = null;
	String PREF_NMAE = "LOGIN_FILE";
	
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();
	
	public AlertsCollectorService() {
		super("AlertsCollectorService");
		credential = UserCredential.getInstance(WeatherApplication.getAppContext());
		
		preferences = WeatherApplication.getAppContext().getSharedPreferences(PREF_NMAE, 
				Context.MODE_PRIVATE);
		
	}

	/**
	 * Fetches the alerts from the server, renewing the token once if the
	 * first request fails, and parses the result, broadcasting when new
	 * alerts have arrived.
	 */
	@Override
	protected void doBackgroundProcessing(final Intent intent) {
		//Get active Alerts on every interval of scheduler
		ServiceResponse response = getAlerts();
		
		// Any failure, including a null response when offline, leads to one token renewal and a
		// single retry. There are no further attempts.
		if(response != null && response.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE){
			String result = (String)response.getData();
			parseAlertsResult(result);
		}else{
			response = requestNewToken();
			if(response != null && response.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE){
				String result = (String)response.getData();
				if(!CommonUtil.isEmpty(result)){
					// This is the home Parser, not the alerts Parser used for the alert list.
					String token = Parser.parseAuthenticationToken(result);
					appContext.setToken(token);
					response = getAlerts();
					if(response != null && response.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE){
						String res = (String)response.getData();
						parseAlertsResult(res);
					}
				}
			}
		}
	}
	
	/**
	 * This method parse the response from back ground service
	 * @param result
	 */
	private void parseAlertsResult(String result){
		// Both counts come from the file, so the broadcast fires only when at least one new id was
		// stored. For example, 3 stored and 2 new gives 5 > 3. Alerts that are already stored but
		// still unread do not trigger it.
		int oldCount=AlertsHelper.getNoofAlerts();
		if(!CommonUtil.isEmpty(result)){
			ArrayList<AlertBean> alertArrList = com.soldafen.weathersentry.alerts.parser.Parser.parseAlertResponse(result);
			if(null != alertArrList && alertArrList.size() > 0){
				appContext.setAlertArrList(AlertsHelper.saveAlertsInCache(alertArrList));
				AlertsHelper.writeFile();
			}
		}
		
		int newCount=AlertsHelper.getNoofAlerts();
		
		if(oldCount<newCount){
			
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("isAlertsclick", false);
			// commit writes synchronously, so the value logged below is the one just stored.
			editor.commit();
			AndroidLog.i(TAG, "sevice alerts collector "+preferences.getBoolean("isAlertsclick", false));
			sendAlertsBroadcast();
		
		
		}
		
	}
	
	private ServiceResponse requestNewToken(){
		
		AndroidLog.i(TAG, String.valueOf(credential.getUsername()));
		APIRequest apiReq = Authenticate.getAuthenticateRequest(credential.getUsername(), credential.getPassword());
		
		return this.executeRequest(apiReq, null, null);
	}
	
	/**
	 * Broadcasts the number of unread alerts
	 */
	private void sendAlertsBroadcast() {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.soldafen.weathersentry.action.ALERTS");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Carries the unread count from the last saveAlertsInCache call.
		broadcastIntent.putExtra(AlertsCollectorService.ALERTS_UNREAD, AlertsHelper.getUnreadAlerts());
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Method to get the alerts from the server
	 */
	private ServiceResponse getAlerts(){
		APIRequest alertsRequest = getAlertsAPIRequest();
		return this.executeRequest(alertsRequest, null, null);
	}
	
	/**
	 * This method invokes execute() method of APIRequest
	 * class, which makes call to server and returns result
	 * 
	 * @param apiReq
	 * @param tokenName
	 * @param tokenValue
	 * @return ServiceResponse
	 */
	private synchronized ServiceResponse executeRequest(APIRequest apiReq, String tokenName, String tokenValue){
		
		ServiceResponse res = null;
		
		if (apiReq != null) {

			try {
				if (GeneralUtils.isOnline()) {
					res = apiReq.execute(APIRequest.RequestMethod.GET, "token", appContext.getToken());
				}
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		
		return res;
	}
	
	private APIRequest getAlertsAPIRequest(){
		APIRequest apiReq = new APIRequest(getAlertsUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}
	
	private String getAlertsUrl() {
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/weatherapi/rest/weather/alerts");
		return buf.toString();
	}
}
