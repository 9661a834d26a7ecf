package com.soldafen.weathersentry.authentication;

import android.content.Context;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.library.TokenExpiredException;
import com.soldafen.library.URLManager;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * This class authenticates each user with his username and password along with
 * deviceID with the server and returns the token used for accessing
 * further web service API's.
 * 
 */
public class Authenticate {

	private static final String TAG = "Authenticate";
	/**
	 * Resolved once, when the class is first loaded, and shared by every call below.
	 */
	private static WeatherApplication appContext = (WeatherApplication) WeatherApplication
			.getAppContext();
	
	/**
	 * Returns the instance of APIReqest by setting the headers
	 * include Accept, username, password and device id
	 * 
	 * @param uname
	 * 			username name of the user
	 * @param pwd
	 * 			password of that user
	 * @return apiRequest APIRequest
	 *            instance
	 */
	public static APIRequest getAuthenticateRequest(String uname, String pwd) {
		// The credentials and the device id travel as request headers; the URL itself carries no
		// parameters.
		APIRequest apiRequest = new APIRequest(getAuthenticateDeviceUrl());
		apiRequest.addHeader("Accept", "application/json");
		apiRequest.addHeader("username", uname);
		apiRequest.addHeader("password", pwd);
		apiRequest.addHeader("dev_id", appContext.getDeviceID());
		return apiRequest;
	}

	/**
	 * Returns the URL for reauthentication of the user
	 * 
	 * @return String url
	 *            URL for getting the token to each authenticated user
	 */
	private static String getAuthenticateDeviceUrl() {
		StringBuffer authenticateBuf = new StringBuffer();

		authenticateBuf.append("https://weather-service.example");
		authenticateBuf.append("/weather/rest/common/users/authenticate");
		// No parameters are passed, so only the fixed base path goes into the query string.
		String authenticateUrl = URLManager.createQueryString(authenticateBuf
				.toString(), null);
		AndroidLog.d("URL", authenticateUrl);
		return authenticateUrl;
	}

	/**
	 * Re-authenticate the user when the token is invalid/expired
	 * @param context
	 * 			Application context
	 */
	public static void reauthenticate(Context context) {
		// The order matters here. The user request below reads the token only after the
		// authenticate response has been parsed.
		UserCredential credential = UserCredential.getInstance(context);
		APIRequest request = Authenticate.getAuthenticateRequest(credential
				.getUsername(), credential.getPassword());
		ServiceResponse response;
		try {
			response = request.execute(APIRequest.RequestMethod.GET,
					"token", appContext.getToken());
			UserCredential.parseUserToken(context, (String) response.getData());
			APIRequest apiReq = new APIRequest(
					"https://weather-service.example/weather/rest/common/users");
			apiReq.addHeader("Accept",
					"application/json");
			apiReq.addParam("locale",appContext.getLocaleString());
			response = apiReq.execute(APIRequest.RequestMethod.GET,
					"token",appContext.getToken());
			String result = (String) response.getData();
			// An empty user result returns early and leaves the stored user unchanged.
			if (CommonUtil.isEmpty(result))
				return;
			UserPreferences.setUser(result);
		} catch (ConnectTimeoutException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (SocketTimeoutException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (SocketException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (ClientProtocolException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (IOException e) {
			AndroidLog.printStackTrace(TAG, e);
		} catch (TokenExpiredException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}
}
