/*
 * Runs the sign-in screen. It takes a username and password, or reuses stored credentials, and
 * sends one authentication request; a non-empty answer leads to stored credentials and a batch of
 * five data requests. Both stages hand arrays of requests and matching name tags to
 * ServiceCallHelper with a ServiceAsyncTask, and each answer comes back to a listener along with
 * its tag. The load listener tallies usable answers in the shared count field. Five leads on to
 * the home screen for a valid mobile user; otherwise the failure dialog appears and clears the
 * password.
 */
package com.soldafen.weathersentry.home.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.alerts.parser.Parser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.home.parser.Prefernceparsing;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.user.User;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.DeviceUuidFactory;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.ServiceCallHelper;
import com.soldafen.weathersentry.utils.UserPreferences;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Uses the inherited appContext for the device ID, token, locale, request context and alert list.
 */
public class LoginScreenActivity extends BaseActivity {

	private static final String TAG = "LoginScreenActivity";
	private Button loginButton = null;
	private EditText usernameField;
	private EditText passwordField;
	private Context context;
	private String username;
	private String password;
	/**
	 * These strings are the callback tags: loadData and authenticate put them beside each request,
	 * and the listeners branch on them with equals, so a tag changed in one place must change in
	 * the other.
	 */
	private String USER = "USER";
	private String ALERTS = "ALERTS";
	private String MAPDEFINITION = "MAPDEFINITION";
	private String USERPREFERENCE = "USERPREFERENCE";
	private String SKINDEFINITION = "SKINDEFINITION";
	private String AUTHENTICATION = "AUTHENTICATION";
	/**
	 * Number of load-stage answers accepted so far; navigation happens only when it reaches
	 * exactly 5.
	 */
	private int count = 0;
	private SharedPreferences preferences = null;
	/**
	 * Private preferences file that holds the isAlertsclick flag.
	 */
	private String PREF_NMAE = "LOGIN_FILE";
	private ArrayList<AlertBean> alertArrList = null;
	/**
	 * Set only by the USER branch; navigateToLandingPage treats null as a failed login.
	 */
	private User user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		AndroidLog.d(TAG, "Starting the App");

		TextView productName = (TextView) findViewById(R.id.loginscreen_product_name);
		productName.setText(Html.fromHtml(getString(R.string.label_product_name)));

		loginButton = (Button) findViewById(R.id.login_button);
		usernameField = (EditText) findViewById(R.id.loginscreen_username);
		passwordField = (EditText) findViewById(R.id.loginscreen_password);
		// Kept so the anonymous listeners below can pass the activity as a Context.
		context = this;
		/**
		 * Reset old data on login
		 */
		appContext.setLocationUtil(null);
		// The token is read again when the map definition request is built, which happens only
		// after authentication has run.
		appContext.setToken(null);

		String deviceID = appContext.getDeviceID();
		// A device ID is made only when appContext has none, so later passes through this screen
		// reuse the same value.
		if (deviceID == null) {
			DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getApplicationContext());
			UUID uuid = uuidFactory.getDeviceUuid();
			deviceID = uuid.toString();
			appContext.setDeviceID(deviceID);
		}

		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Resetting here means a retried login starts the five-answer tally at zero
				// instead of adding to an earlier attempt.
				count = 0;
				username = usernameField.getText().toString().trim();
				password = passwordField.getText().toString().trim();
				// Both values are trimmed first, so an entry of only spaces is checked as an empty
				// string.
				if (CommonUtil.isEmpty(username) || CommonUtil.isEmpty(password)) {
					Toast.makeText(LoginScreenActivity.this, getString(R.string.message_please_enter_login_info), Toast.LENGTH_LONG).show();
				}
				else {
					GeneralUtils.hideSoftKeyboard(passwordField);
					authenticate();
				}
			}
		});

		UserCredential cred = UserCredential.getInstance(this);
		preferences = getSharedPreferences(PREF_NMAE, Context.MODE_PRIVATE);
		// With stored credentials the fields are filled and authentication starts without a click;
		// the fields matter because authCompleteListener reads them again when saving.
		if (cred.isAlreadyLogin()) {
			username = cred.getUsername();
			usernameField.setText(username);
			password = cred.getPassword();
			passwordField.setText(password);
			authenticate();		
		}
		else {
			// Without stored credentials the isAlertsclick flag is reset to false.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isAlertsclick", false);
			editor.commit();
		}

		TextView helpSignin = (TextView) findViewById(R.id.loginscreen_need_help_signin);
		helpSignin.setText(Html.fromHtml("<a href=\"http://weather.example" + appContext.getRequestContext() + "/view/common/signinHelp.do\">" + getString(R.string.label_need_help_signin) + "</a>"));
		// LinkMovementMethod is what makes the anchor built from Html.fromHtml respond to taps.
		helpSignin.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Acts only on the AUTHENTICATION tag. A null result, any exception type other than NONE, or
	 * an empty body all end in the failure dialog.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> authCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {
		public void onTaskComplete(ServiceResponse result, String callBackVarName) {
			if (callBackVarName != null && callBackVarName.equals(AUTHENTICATION)) {
				if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
					String response = (String) result.getData();
					AndroidLog.i("Response ", " Login response received");
					if (!CommonUtil.isEmpty(response)) {
						// The token answer is parsed before loadData builds the five requests.
						UserCredential.parseUserToken(context, response);
						//////////////////////////////////////////////////////////////////////////////////////
						//
						// Enables user location.
						// Also enables composite radar unless future radar is on.
						//
						//////////////////////////////////////////////////////////////////////////////////////
						try {
							// The outer and inner try blocks only log; a failure here still lets
							// the login carry on to saving credentials and loadData.
							SharedPreferences pref = LoginScreenActivity.this.getSharedPreferences("layer settings", Context.MODE_PRIVATE);

							try {
								pref.edit().putBoolean("USER_LOCATIONS", true).commit();
								// For example, FUTURE_RADAR true leaves COMPOSITE_RADAR as it was,
								// while false or absent sets COMPOSITE_RADAR to true.
								boolean isFutureRadar = pref.getBoolean("FUTURE_RADAR", false);
								if ( ! isFutureRadar ) {
									pref.edit().putBoolean("COMPOSITE_RADAR", true).commit();
								}
							}
							catch (Exception e) {
								AndroidLog.printStackTrace(TAG, e);
							}
						}
						catch (Exception e) {
							AndroidLog.printStackTrace(TAG, e);
						}
						////////////////////////////////////////////////////////////////////////////////////
						
						UserPreferences.setAppUserId(usernameField.getText().toString().trim());
						UserCredential cred = UserCredential.getInstance(context);
						// Saving the trimmed field values lets the next onCreate take the
						// isAlreadyLogin path.
						cred.saveCredential(usernameField.getText().toString().trim(), passwordField.getText().toString().trim());
						loadData();
					}
					else {
						showLoginFailDialog();
					}
				}
				else {
					showLoginFailDialog();
				}
			}
		}
	};

	/**
	 * Each branch adds to count only on an accepted answer, except ALERTS.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> loadDataCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {
		public void onTaskComplete(ServiceResponse result, String callBackVarName) {
			if (callBackVarName != null) {
				if (callBackVarName.equals(ALERTS)) {
					if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String response = (String) result.getData();
						AndroidLog.d(TAG, callBackVarName + " ===> " + response);
						if (!CommonUtil.isEmpty(response)) {
							alertArrList = Parser.parseAlertResponse(response);
							if (alertArrList != null && alertArrList.size() > 0) {
								// The list returned by saveAlertsInCache replaces the parsed one
								// before it is handed to appContext.
								alertArrList = AlertsHelper.saveAlertsInCache(alertArrList);
								appContext.setAlertArrList(alertArrList);
							}
						}
					}
					// Counted whether or not the alerts call succeeded or returned anything, so
					// alerts alone never hold back navigation.
					count++;
				}
				else if (callBackVarName.equals(USER)) {
					if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String response = (String) result.getData();
						AndroidLog.d(TAG, callBackVarName + " ===> " + response);
						if (!CommonUtil.isEmpty(response)) {
							// The raw response builds the User and is also stored through
							// UserPreferences.
							user = new User(response);
							UserPreferences.setUser(response);
							count++;
						}
					}
				}
				else if (callBackVarName.equals(USERPREFERENCE)) {
					if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String response = (String) result.getData();
						AndroidLog.d(TAG, callBackVarName + " ===> " + response);
						if (!CommonUtil.isEmpty(response)) {
							AndroidLog.d("User Preferences", response);
							Prefernceparsing.parsing(response);
							count++;
						}
					}
				}
				else if (callBackVarName.equals(MAPDEFINITION)) {
					if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String response = (String) result.getData();
						AndroidLog.d(TAG, callBackVarName + " ===> " + response);
						if (!CommonUtil.isEmpty(response)) {
							AndroidLog.d("Map Definition", response);
							UserPreferences.setMapDefinition(response);
							count++;
						}
					}
				}
				else if (callBackVarName.equals(SKINDEFINITION)) {
					if (result != null && result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						String response = (String) result.getData();
						AndroidLog.d(TAG, callBackVarName + " ===> " + response);
						if (!CommonUtil.isEmpty(response)) {
							AndroidLog.d("Skin Definition", response);
							UserPreferences.setSkinDefinition(response);
							count++;
						}
					}
				}
			}
			// Trace: four successful answers plus alerts give 5 and navigation. If USERPREFERENCE
			// fails, count stays at 4, and the SKINDEFINITION callback shows the dialog.
			if (count == 5) {
				navigateToLandingPage();
			}
			else if (SKINDEFINITION.equals(callBackVarName)) {
				// The skin is the last of the five answers; fewer than five counted means a call failed.
				showLoginFailDialog();
			}
		}
	};

	private void authenticate() {
		// A one-element array; method[0] is the tag that authCompleteListener checks.
		APIRequest[] apiReq = { Authenticate.getAuthenticateRequest(username, password) };
		String method[] = new String[apiReq.length];
		method[0] = AUTHENTICATION;
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, null, method, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, authCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	private void loadData() {
		// Each request shares its index with its tag in method; the listener dispatches by tag, so
		// the order here does not decide which branch runs.
		APIRequest[] apiReq = new APIRequest[5];
		String method[] = new String[apiReq.length];
		apiReq[0] = getUserRequestURL();
		apiReq[1] = getAlertRequestURL();
		apiReq[2] = getMapDefinitionRequestURL();
		apiReq[3] = getUserPreferenceRequestURL();
		apiReq[4] = getSkinDefinitionRequestURL();
		method[0] = USER;
		method[1] = ALERTS;
		method[2] = MAPDEFINITION;
		method[3] = USERPREFERENCE;
		method[4] = SKINDEFINITION;
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this, null, method, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, loadDataCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * Prepares the get user request.
	 * 
	 * @return the request
	 */
	private APIRequest getUserRequestURL() {
		// The user and skin requests ask for plain application/json; the other three ask for
		// application/json+v2.
		APIRequest request = new APIRequest("https://weather.example/weatherapp/rest/common/users");
		request.addHeader("Accept", "application/json");
		request.addParam("locale", appContext.getLocaleString());
		return request;
	}

	/**
	 * Prepare the getAlerts call.
	 * 
	 * @return the request
	 */
	private APIRequest getAlertRequestURL() {
		APIRequest request = new APIRequest("https://weather.example/weatherapp/rest/weather/alerts");
		request.addHeader("Accept", "application/json+v2");
		request.addParam("locale", appContext.getLocaleString());
		return request;
	}

	private APIRequest getMapDefinitionRequestURL() {
		APIRequest request = new APIRequest("https://weather.example/weatherapp/rest/common/layers/mapdefinition");
		request.addHeader("Accept", "application/json+v2");
		request.addParam("locale", appContext.getLocaleString());
		// Only the map definition request carries the token as a parameter.
		request.addParam("token", appContext.getToken());
		return request;
	}

	private APIRequest getUserPreferenceRequestURL() {
		APIRequest request = new APIRequest("https://weather.example/weatherapp/rest/common/preferences/userpreferenceproperties");
		request.addHeader("Accept", "application/json+v2");
		request.addParam("locale", appContext.getLocaleString());
		return request;
	}

	private APIRequest getSkinDefinitionRequestURL() {
		// The user id is read at build time, so it reflects the value setAppUserId stored just
		// before loadData.
		APIRequest request = new APIRequest("https://weather.example/weatherapp/rest/common/mobile/users/" + UserPreferences.getAppUserId() + "/skins");
		request.addHeader("Accept", "application/json");
		request.addParam("locale", appContext.getLocaleString());
		return request;
	}

	private void navigateToLandingPage() {
		// Even after all five answers are counted, a missing User or one that fails
		// isValidMobileUser ends in the failure dialog.
		if (user != null && user.isValidMobileUser()) {
			Intent homeScreen = new Intent(context, HomeScreenActivity.class);
			startActivity(homeScreen);
			// Finishing removes the sign-in screen from the back stack, so Back from the home
			// screen does not return here.
			finish();
		}
		else {
			showLoginFailDialog();
		}
	}

	private void showLoginFailDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(R.string.error_unable_to_login);

		// Setting Dialog Message
		alertDialog.setMessage(R.string.error_invalid_username_password);

		// Setting OK Button
		alertDialog.setPositiveButton(getString(R.string.label_dismiss), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Showing Alert Message
		AlertDialog dialog = alertDialog.create();
		dialog.show();
		// Every failure path clears the password but keeps the username, so a retry needs only the
		// password typed again.
		passwordField.setText("");
	}
}
