/*
 * Edits the lightning alert settings of one location's rule set and saves them through a two-step
 * request chain. The rule-set bean comes from the shared list in appContext at index pos. Each
 * onResume GETs the current ranges and units from the server. The done button first PUTs the four
 * range fields. Only if the server reports success does a second PUT send the two criterion
 * checkboxes. Success then updates the cached bean and closes the screen. A single listener routes
 * each response by its callback name, and checkStatus leaves the server's message in a field that
 * the dialogs show.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.alerts.settings.parser.LightningDetailSettingparser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertssettingLigtingdetails extends BaseActivity {

	private TextView txtTitle;

	/**
	 * Callback names route finished requests inside asyncTaskCompleteListener; they are only
	 * compared with equals, so the three values must stay distinct.
	 */
	private static final String CALLBACK_METHOD_GETLIGHTNING = "Get Lightning Callback Method";

	private static final String CALLBACK_METHOD_SETLIGHTNING = "Set Lightning Callback Method";

	private static final String CALLBACK_METHOD_SET_ALERTLIGHTNING = "Set  Alert Lightning Callback Method";

	private ImageButton btnBack = null;

	/**
	 * Shared with the rest of the app through appContext, so changes made to the bean at pos here
	 * are seen by other screens holding the same list.
	 */
	private ArrayList<AlertssettingsBean> alesetsettingList;

	private AlertssettingsBean alesetsettingBeans = null;

	private CheckBox cbLighting = null, cbAllclear = null;

	private LinearLayout loutLighting, loutAllclear;

	private EditText editAdvisoryRange, editWarningRange, editCautionRange,
			editAllcleartime;

	private TextView unitAdvisoryRange, unitWarningRange, unitCautionRange,
			unitAllcleartime;

	/**
	 * Holds the last server message parsed by checkStatus and is shown by both dialogs; it is
	 * empty until a response is checked.
	 */
	private String message;

	/**
	 * Written only by checkStatus; false whenever the response could not be read.
	 */
	private boolean successMsg = false;

	/**
	 * Sent as locationIds on the range PUT and as loc_id on the criteria PUT; null if the intent
	 * had no extras.
	 */
	private String locId;

	/**
	 * Last path segment of the criteria PUT URL.
	 */
	private String alertsrulessetId;

	/**
	 * Index of the edited bean in alesetsettingList; stays 0 when the intent carries no extras.
	 */
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lightning_detail_settings);
		message = "";
		txtTitle = (TextView) findViewById(R.id.titlebar_title);
		btnBack = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		btnBack.setVisibility(View.VISIBLE);
		cbLighting = (CheckBox) findViewById(R.id.cbLighting);
		loutLighting = (LinearLayout) findViewById(R.id.loutLighting);
		loutAllclear = (LinearLayout) findViewById(R.id.loutAllclear);

		ImageButton done = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		done.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));
		done.setVisibility(View.VISIBLE);

		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callSetAlertSettinglightingdetails();

			}
		});

		editAdvisoryRange = (EditText) findViewById(R.id.editAdvisoryRange);
		editWarningRange = (EditText) findViewById(R.id.editWarningRange);
		editCautionRange = (EditText) findViewById(R.id.editCautionRange);
		editAllcleartime = (EditText) findViewById(R.id.editAllClearTime);

		unitAdvisoryRange = (TextView) findViewById(R.id.unitAdvisoryRange);
		unitWarningRange = (TextView) findViewById(R.id.unitWarningRange);
		unitCautionRange = (TextView) findViewById(R.id.unitCautionRange);
		unitAllcleartime = (TextView) findViewById(R.id.unitAllClearTime);

		cbLighting = (CheckBox) findViewById(R.id.cbLighting);
		cbAllclear = (CheckBox) findViewById(R.id.cbAllclear);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The extras keys, including the spelling alertsrulsetID, must match what the launching
		// screen puts in.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locId = bundle.getString("locId");
			alertsrulessetId = bundle.getString("alertsrulsetID");
			pos = bundle.getInt("position");

		}
		alesetsettingList = appContext.getAlesetsettingList();

		// Throws if pos is outside the shared list, for example when the list has been emptied.
		alesetsettingBeans = alesetsettingList.get(pos);
		if (alesetsettingBeans != null) {

			txtTitle.setText(alesetsettingBeans.getAlertsCategory());
			AndroidLog.d("Alerts rules Size", " "
					+ alesetsettingBeans.getAlrulesList().size());

			AndroidLog.d("Alerts criteria Size", " "
					+ alesetsettingBeans.getAcBeanList().size());
			// Sets only the checkboxes from the cached rules; the range values and units arrive
			// later from the GET started in onResume.
			uiLoad();
		}

	}

	/**
	 * Builds the selectedCriteria payload as a two-element array, lightning criterion 56 first and
	 * all-clear 57 second. Only the selected flag varies. With lightning checked and all-clear
	 * unchecked, it yields objects such as
	 * {"id":56,"selected":true,"value1":"","value2":"","leadTime":""} and
	 * {"id":57,"selected":false,...}. Any exception leaves the array as built so far, possibly
	 * "[]".
	 */
	private String setDatajson() {
		JSONArray jsonArray = new JSONArray();
		try {

			JSONObject jsonobjectLighting = new JSONObject();
			jsonobjectLighting.put("id", 56);

			if (cbLighting.isChecked()) {
				jsonobjectLighting.put("selected", true);

			} else {
				jsonobjectLighting.put("selected", false);

			}

			jsonobjectLighting.put("value1", "");
			jsonobjectLighting.put("value2", "");
			jsonobjectLighting.put("leadTime", "");

			// alerts criteria all clear

			JSONObject jsonobjectAllclear = new JSONObject();
			jsonobjectAllclear.put("id", 57);

			if (cbAllclear.isChecked()) {
				jsonobjectAllclear.put("selected", true);

			} else {
				jsonobjectAllclear.put("selected", false);
			}

			jsonobjectAllclear.put("value1", "");
			jsonobjectAllclear.put("value2", "");
			jsonobjectAllclear.put("leadTime", "");

			jsonArray.put(jsonobjectLighting);
			jsonArray.put(jsonobjectAllclear);

		} catch (Exception e) {
		}

		return jsonArray.toString();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume, not only in onCreate, means the fields are reloaded each time
		// the screen comes back to the front.
		callAlertSettinglightingdetails();

	}

	/**
	 * Scans the cached rules for criterion ids "56" and "57" and ticks the matching box. It only
	 * ever checks boxes and never unchecks them, so a box with no matching rule keeps its layout
	 * default.
	 */
	private void uiLoad() {
		for (int i = 0; i < alesetsettingBeans.getAcBeanList().size(); i++) {
			AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList()
					.get(i).getAlertCriteriaDefId());
			if (alesetsettingBeans.getAlrulesList().get(i)
					.getAlertCriteriaDefId().equals("56")) {
				cbLighting.setChecked(true);
				AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList()
						.get(i).getAlertCriteriaDefId());

			}
			if (alesetsettingBeans.getAlrulesList().get(i)
					.getAlertCriteriaDefId().equals("57")) {
				cbAllclear.setChecked(true);
			}

		}

	}

	private void callAlertSettinglightingdetails() {
		// The request array and callbackMethods are parallel, so the response for apiReq[0] comes
		// back under callbackMethods[0].
		APIRequest apiReq[] = new APIRequest[1];
		String callbackMethods[] = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_GETLIGHTNING;
		apiReq[0] = getAlertsAPIRequest();
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(
				AlertssettingLigtingdetails.this, callbackMethods,
				APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * The read request sends only the Accept header and a locale parameter, with no token header.
	 */
	private APIRequest getAlertsAPIRequest() {
		APIRequest apiReq = new APIRequest(getAlertsUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}

	/**
	 * First step of saving; its response is handled under CALLBACK_METHOD_SETLIGHTNING, which
	 * starts callSetAlertSettinglighting only on success.
	 */
	private void callSetAlertSettinglightingdetails() {

		APIRequest apiReq[] = { setAlertsAPIRequest() };
		String callbackMethods[] = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_SETLIGHTNING;
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.PUT);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * Second step of saving, reached only after the range PUT reports success.
	 */
	private void callSetAlertSettinglighting() {

		APIRequest apiReq[] = { saveAlertscriteriaAPIRequest() };
		String callbackMethods[] = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_SET_ALERTLIGHTNING;
		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.PUT);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * The four range fields are sent exactly as typed, so an empty field goes out as an empty
	 * string.
	 */
	private APIRequest setAlertsAPIRequest() {
		APIRequest apiReq = new APIRequest(getAlertsUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("Accept-Language", appContext.getLocale()
				.getLanguage());
		apiReq.addHeader("token", appContext.getToken());

		apiReq.addParam("warningRange", (editWarningRange.getText().toString()));
		apiReq.addParam("cautionRange", (editCautionRange.getText().toString()));
		apiReq.addParam("advisoryRange",
				(editAdvisoryRange.getText().toString()));
		apiReq.addParam("timePeriod", (editAllcleartime.getText().toString()));
		apiReq.addParam("locationIds", locId);
		apiReq.addParam("locale", appContext.getLocaleString());

		return apiReq;
	}

	// save alerts criteria api request
	private APIRequest saveAlertscriteriaAPIRequest() {
		APIRequest apiReq = new APIRequest(savetAlertscriteria());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("token", appContext.getToken());

		// setDatajson runs twice here, once for the parameter and once for the log. Both runs read
		// the same checkbox state, so they give the same text.
		apiReq.addParam("selectedCriteria", setDatajson());
		AndroidLog.d("ALERTS SETTINGS", setDatajson());
		apiReq.addParam("locale", appContext.getLocaleString());
		apiReq.addParam("loc_id", locId);
		apiReq.addHeader("Accept-Language", appContext.getLocale()
				.getLanguage());

		return apiReq;
	}

	/**
	 * Appends "/" and alertsrulessetId to the rule-set path, giving one URL per rule set.
	 */
	private String savetAlertscriteria() {
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/dtnweather/rest/weather/alerts/alertruleset");
		buf.append("" + "/" + alertsrulessetId);
		AndroidLog.i("URL", buf.toString());
		return buf.toString();
	}
	/**
	 * The lightning ranges use one fixed URL for both the GET and the range PUT; the location goes
	 * in a parameter.
	 */
	private String getAlertsUrl() {
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/dtnweather/rest/weather/alerts/lightningruleset");
		return buf.toString();
	}


	private AsyncTaskCompleteListener<ServiceResponse> asyncTaskCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {

		@Override
		public void onTaskComplete(ServiceResponse serviceResponse,
				String callbackMethodName) {

			// A null callback name is ignored, and so is any name other than the three constants.
			if (callbackMethodName != null) {
				// Get Lightning call back
				if (callbackMethodName.equals(CALLBACK_METHOD_GETLIGHTNING)) {
					String result = null;

					if (serviceResponse != null
							&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {

						result = (String) serviceResponse.getData();
						// A failed or empty GET leaves the fields as they were, and only the log
						// records it.
						if (!CommonUtil.isEmpty(result)) {

							getLightningSettings(result);

						}
					}
					AndroidLog.d("", CALLBACK_METHOD_GETLIGHTNING + " ===> "
							+ result);
				} else if (callbackMethodName
						.equals(CALLBACK_METHOD_SETLIGHTNING)) {
					String result = null;
					if (serviceResponse != null
							&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							// Chains the second PUT only when the body parses with success true.
							// Otherwise the server's message is shown, and the screen stays open
							// for correction.
							if (checkStatus(result)) {
								callSetAlertSettinglighting();
							} else {
								alertsDialog(message);
							}

						}
					} else {

						// Shown when there is no response or the response carries an error type. A
						// successful but empty body shows nothing.
						Toast.makeText(
								AlertssettingLigtingdetails.this,
								getString(R.string.error_unable_to_upate_your_changes),
								Toast.LENGTH_LONG).show();

					}
					AndroidLog.i("", CALLBACK_METHOD_SETLIGHTNING + " ===> "
							+ result);

				} else if (callbackMethodName
						.equals(CALLBACK_METHOD_SET_ALERTLIGHTNING)) {
					String result = null;
					if (serviceResponse != null
							&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							Log.d("", "SUCCESS===================>");
							if (checkStatus(result)) {
								// Both saves succeeded, so the cached bean is brought in line with
								// the checkboxes and the finishing dialog is shown.
								setdataOnAlertsRulesset();
							} else {
								alertsDialog(message);
							}
						}
					} else {

						Toast.makeText(
								AlertssettingLigtingdetails.this,
								getString(R.string.error_unable_to_upate_your_changes),
								Toast.LENGTH_LONG).show();

					}
					AndroidLog.i("", CALLBACK_METHOD_SET_ALERTLIGHTNING + " ===> "
							+ result);

				}

			}

		}
	};

	/**
	 * The parser leaves its results in static fields of LightningDetailSettingparser, which are
	 * read below. The code assumes criteria index 0 is id "56" and index 1 is id "57". Each
	 * criterion's enabled flag switches its panel background and turns its inputs on or off
	 * together.
	 */
	public void getLightningSettings(String result) {
		LightningDetailSettingparser.lightningDetailsettings(result);

		// lightning value
		if (alesetsettingBeans.getAcBeanList().get(0).getId().equals("56")) {
			if (alesetsettingBeans.getAcBeanList().get(0)
					.isAlertSettingEnabled()) {
				loutLighting
						.setBackgroundResource(R.drawable.rounded_rectangle);
				cbLighting.setEnabled(true);
				editAdvisoryRange.setEnabled(true);
				editWarningRange.setEnabled(true);
				editCautionRange.setEnabled(true);

			} else {
				loutLighting
						.setBackgroundResource(R.drawable.rounded_rectangledisable);
				cbLighting.setEnabled(false);
				editAdvisoryRange.setEnabled(false);
				editWarningRange.setEnabled(false);
				editCautionRange.setEnabled(false);

			}

		}

		if (alesetsettingBeans.getAcBeanList().get(1).getId().equals("57")) {
			if (alesetsettingBeans.getAcBeanList().get(1)
					.isAlertSettingEnabled()) {
				loutAllclear
						.setBackgroundResource(R.drawable.rounded_rectangle);
				editAllcleartime.setEnabled(true);
				cbAllclear.setEnabled(true);

			} else {
				loutAllclear
						.setBackgroundResource(R.drawable.rounded_rectangledisable);
				cbAllclear.setEnabled(false);
				editAllcleartime.setEnabled(false);

			}
		}

		// Concatenating with "" turns the parsed values into text, whatever their type.
		editAdvisoryRange
				.setText(LightningDetailSettingparser.advisoryRange + "");
		editWarningRange
				.setText(LightningDetailSettingparser.warningRange + "");
		editCautionRange
				.setText(LightningDetailSettingparser.cautionRange + "");
		editAllcleartime.setText(LightningDetailSettingparser.timePeriod + "");

		unitAdvisoryRange.setText(LightningDetailSettingparser.unitadvisoryRange);
		unitWarningRange.setText(LightningDetailSettingparser.unitwarningRange);
		unitCautionRange.setText(LightningDetailSettingparser.unitcautionRange);
		unitAllcleartime.setText(LightningDetailSettingparser.unitallClearTime);
	}

	/**
	 * Resets both fields first, so a parse failure returns false with an empty message. For
	 * {"success":true} with no message key, getBoolean sets true, getString then throws, and the
	 * method returns true with message "".
	 */
	private boolean checkStatus(String result) {

		successMsg = false;
		message = "";
		try {
			JSONObject jsonObj = new JSONObject(result);

			successMsg = jsonObj.getBoolean("success");

			message = jsonObj.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return successMsg;
	}

	/**
	 * Mirrors each checkbox into the rule at the same index, 0 for lightning and 1 for all-clear.
	 * A checked box whose rule id is the criterion id or "" becomes that id and on. An unchecked
	 * box clears a matching id to "" and sets it off. Any other id is left untouched.
	 */
	private void setdataOnAlertsRulesset() {
		// update data in arraylist
		// Lightning
		if (cbLighting.isChecked()) {
			if (alesetsettingBeans.getAlrulesList().get(0)
					.getAlertCriteriaDefId().equals("56")) {
				alesetsettingBeans.getAlrulesList().get(0)
						.setAlertCriteriaDefId("56");
				alesetsettingBeans.getAlrulesList().get(0).setOnoff(true);
			} else if (alesetsettingBeans.getAlrulesList().get(0)
					.getAlertCriteriaDefId().equals("")) {
				alesetsettingBeans.getAlrulesList().get(0)
						.setAlertCriteriaDefId("56");
				alesetsettingBeans.getAlrulesList().get(0).setOnoff(true);

			}
		} else {
			if (alesetsettingBeans.getAlrulesList().get(0)
					.getAlertCriteriaDefId().equals("56")) {
				alesetsettingBeans.getAlrulesList().get(0)
						.setAlertCriteriaDefId("");
				alesetsettingBeans.getAlrulesList().get(0).setOnoff(false);
			}

		}
		// Allclear
		if (cbAllclear.isChecked()) {
			if (alesetsettingBeans.getAlrulesList().get(1)
					.getAlertCriteriaDefId().equals("57")) {
				alesetsettingBeans.getAlrulesList().get(1)
						.setAlertCriteriaDefId("57");
				alesetsettingBeans.getAlrulesList().get(1).setOnoff(true);
			} else if (alesetsettingBeans.getAlrulesList().get(1)
					.getAlertCriteriaDefId().equals("")) {
				alesetsettingBeans.getAlrulesList().get(1)
						.setAlertCriteriaDefId("57");
				alesetsettingBeans.getAlrulesList().get(1).setOnoff(true);

			}
		} else {
			if (alesetsettingBeans.getAlrulesList().get(1)
					.getAlertCriteriaDefId().equals("57")) {
				alesetsettingBeans.getAlrulesList().get(1)
						.setAlertCriteriaDefId("");
				alesetsettingBeans.getAlrulesList().get(1).setOnoff(false);
			}

		}

		// Stores the updated bean back at pos; message still holds the text from the second PUT's
		// response.
		alesetsettingList.set(pos, alesetsettingBeans);
		alertsDialogfinish(message);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key sets the shared flag and returns to the home screen, clearing the
		// activities above it. The event is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent home = new Intent(this, HomeScreenActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only dismisses, leaving the user on this screen to retry.
	 */
	private void alertsDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * Finishing on OK returns to the previous screen once the save has gone through.
	 */
	private void alertsDialogfinish(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

}
