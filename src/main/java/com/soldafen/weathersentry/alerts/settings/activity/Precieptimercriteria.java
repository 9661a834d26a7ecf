/*
 * Edits the precipitation-timer alert for one alert category of one location. onCreate takes the
 * category bean from the app-wide list at the given position and ticks the checkbox when that bean
 * already has a rule with criteria id "45". onResume then fetches the rule set with a GET, and
 * setPricipData fills the three spinners, whose listeners copy each picked value into the save
 * fields. The done button sends those fields with a PUT. Only when that reply reports success does
 * a second PUT save the checkbox state to the alert rule set, and success there updates the cached
 * bean and closes the screen after an OK dialog.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.AlertPricipBean;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.alerts.settings.parser.AlertPricipParser;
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

public class Precieptimercriteria extends BaseActivity {

	private static final String TAG = Precieptimercriteria.class
			.getSimpleName();
	private ImageButton btnBack = null;
	/**
	 * The callback names are the keys that route each finished request back to its branch in
	 * asyncTaskCompleteListener, so each must stay distinct and match the string passed along with
	 * its request.
	 */
	private static final String CALLBACK_METHOD_SET_PRICIPITATION = "Set Pricip Timer Callback Method";
	private static final String CALLBACK_METHOD_GET_PRICIPITATION = "Get Pricip Timer Callback Method";
	private static final String CALLBACK_METHOD_SET_ALERTRITERIA = "Set alerts criteria settings";
	
	
	
	/**
	 * Both are overwritten by every checkStatus call, and message is the text shown by the success
	 * and failure dialogs.
	 */
	private boolean successMsg = false;
	private String message = "";

	private Spinner spnEarlywarningLeadtime;
	private Spinner spnPrecipIntensity;
	private Spinner spnPrecipitationType;
	private TextView tvEarlywarnigLeadtime;
	private TextView tvPrecipIntensity;
	private TextView tvPrecipitationType;
	private String locId;

	/**
	 * These are filled only by the spinner listeners in setPricipData, so they stay empty if the
	 * GET never returned data, and they are sent as they are in the save request.
	 */
	private String saveLeadtime = "";
	private String savePricipType = "";
	private String savePricipIntencity = "";
	
	private TextView tvPricipheader=null;

  /**
   * The list is shared with the application context; the bean at pos is edited in place and
   * written back after a successful save.
   */
  private ArrayList<AlertssettingsBean> alesetsettingList=null;
	
	private AlertssettingsBean alesetsettingBeans = null;
	/**
	 * Index into alesetsettingList taken from the "position" extra; it stays 0 when no extras were
	 * passed.
	 */
	int pos;
	private String alertsrulessetId;
	
	
	
	private CheckBox cbpricipenable= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertsprecieptimer_criteria);
		
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(getString(R.string.label_precip_timer_settings));
		btnBack = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);

		tvPrecipIntensity = (TextView) findViewById(R.id.tvPrecipIntensitylabel);
		tvPrecipitationType = (TextView) findViewById(R.id.tvPrecepitationTypelabel);
		tvEarlywarnigLeadtime = (TextView) findViewById(R.id.tvEarlymorngleadtimelabel);

		spnPrecipIntensity = (Spinner) findViewById(R.id.spPrecipIntensity);
		spnPrecipitationType = (Spinner) findViewById(R.id.spPreceiptype);
		spnEarlywarningLeadtime = (Spinner) findViewById(R.id.spEarlywarningleadtime);
		tvPricipheader=(TextView)findViewById(R.id.tvpricip);
		cbpricipenable=(CheckBox)findViewById(R.id.cbPricip);
		
	

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton done = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);

		done.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				callAlertSettingSavePricipTimer();

			}
		});
		
		// Without extras, locId and alertsrulessetId stay null and pos stays 0, so the first
		// category is edited and the rule-set URL ends in "/null".
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
		
			locId= bundle.getString("locId");
			
			
			alertsrulessetId=bundle.getString("alertsrulsetID");
			pos=bundle.getInt("position");
	     }
		
		alesetsettingList=appContext.getAlesetsettingList();

		// Needs the shared list to be loaded and pos to be in range; get throws otherwise.
		alesetsettingBeans = alesetsettingList.get(pos);
	
		if(alesetsettingBeans!=null){
			tvPricipheader.setText(alesetsettingBeans.getAlertsCategory());
			AndroidLog.d("Alerts rules Size", " "+alesetsettingBeans.getAlrulesList().size());
			AndroidLog.d("Alerts criteria Size", " "+alesetsettingBeans.getAcBeanList().size());
			
		uiLoad();
	
		}


	}
	
	/**
	 * This method only ever ticks the box, so a category without a "45" rule keeps the checkbox
	 * state set by the layout. It loops over the size of AcBeanList while reading AlrulesList at
	 * the same index, so AlrulesList needs at least as many entries.
	 */
	private void uiLoad(){
	for(int i=0;i<alesetsettingBeans.getAcBeanList().size();i++){
		
		AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList().get(i).getAlertCriteriaDefId());
		
		// criteria id 45 is the precipitation timer rule
		if(alesetsettingBeans.getAlrulesList().get(i).getAlertCriteriaDefId().equals("45")){
		
			cbpricipenable.setChecked(true);
			AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList().get(i).getAlertCriteriaDefId());
			AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList().get(i).getVariableValue());
			AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList().get(i).getVariableValue2());
			AndroidLog.d("IDD====>>>>", alesetsettingBeans.getAlrulesList().get(i).getLeadTime());
			
		}
		
	}
	
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		

		// Runs on every resume, not only on the first start, so returning to this screen fetches
		// the rule set again and rebuilds the spinners.
		callAlertSettingPrecipTimer();
	}

	/**
	 * Issues one GET whose reply arrives in asyncTaskCompleteListener under
	 * CALLBACK_METHOD_GET_PRICIPITATION.
	 */
	private void callAlertSettingPrecipTimer() {
		APIRequest apiReq[] = new APIRequest[1];
		String callbackMethods[] = new String[apiReq.length];

		callbackMethods[0] = CALLBACK_METHOD_GET_PRICIPITATION;
		apiReq[0] = getPreciptimerapiRequest();

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);

	}

	/**
	 * First step of saving, a PUT of the three spinner values. The category checkbox is saved
	 * afterwards by callSetAlertSettingPricip, and only if this reply's success is true.
	 */
	private void callAlertSettingSavePricipTimer() {
		APIRequest apiReq[] = new APIRequest[1];
		String callbackMethods[] = new String[apiReq.length];

		callbackMethods[0] = CALLBACK_METHOD_SET_PRICIPITATION;
		apiReq[0] = savePreciptimerapiRequest();

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.PUT);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);

	}

	/**
	 * Same URL as savePreciptimer; the two requests differ only in HTTP method, headers and
	 * params.
	 */
	private String getPreciptimer() {
		final StringBuffer buf = new StringBuffer();
		buf.append("https://weather-service.example");

		buf.append("/wxservice/rest/weather/alerts/precipruleset");

		AndroidLog.i("URL", buf.toString());

		return buf.toString();
	}

	private APIRequest getPreciptimerapiRequest() {

		APIRequest apiReq = new APIRequest(getPreciptimer());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());

		return apiReq;
	}

	private String savePreciptimer() {
		final StringBuffer buf = new StringBuffer();
		buf.append("https://weather-service.example");

		buf.append("/wxservice/rest/weather/alerts/precipruleset");

		AndroidLog.i("URL", buf.toString());

		return buf.toString();
	}

	private APIRequest savePreciptimerapiRequest() {

		APIRequest apiReq = new APIRequest(savePreciptimer());
		apiReq.addHeader("Accept", "application/json+v2");
		// The token header is added only to the write requests; the GET request carries no token.
		apiReq.addHeader("token", appContext.getToken());
		apiReq.addParam("locale", appContext.getLocaleString());

		apiReq.addParam("leadTime", saveLeadtime);
		apiReq.addParam("precipLevel", savePricipIntencity);
		apiReq.addParam("precipType", savePricipType);
		// The location comes from the static AlertCriteriaActivity.locId, not from this screen's
		// locId extra.
		apiReq.addParam("locationIds", AlertCriteriaActivity.locId);
		
		apiReq.addHeader("Accept-Language", appContext.getLocale().getLanguage());

		return apiReq;
	}

	/**
	 * Second step of saving, run only after the precipitation PUT succeeds; its reply is routed
	 * under CALLBACK_METHOD_SET_ALERTRITERIA.
	 */
	private void callSetAlertSettingPricip() {

		APIRequest apiReq[] = { saveAlertscriteriaAPIRequest() };
		String callbackMethods[] = new String[apiReq.length];

		callbackMethods[0] = CALLBACK_METHOD_SET_ALERTRITERIA;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.PUT);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);

	}

	private APIRequest saveAlertscriteriaAPIRequest() {

		APIRequest apiReq = new APIRequest(savetAlertscriteria());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("token", appContext.getToken());

		// setDatajson builds a fresh string on each call; the logged string below matches the one
		// sent because both calls read the same checkbox state.
		apiReq.addParam("selectedCriteria", setDatajson());

		AndroidLog.d("ALERTS SETTINGS", setDatajson());

		apiReq.addParam("locale", appContext.getLocaleString());
		apiReq.addHeader("Accept-Language", appContext.getLocale()
				.getLanguage());

		// loc_id here is the extra passed to this screen.
		apiReq.addParam("loc_id", locId);

		return apiReq;
	}

	/**
	 * The below Method provides the url.
	 * 
	 * @return String
	 */

	private String savetAlertscriteria() {

		final StringBuffer buf = new StringBuffer();

		buf.append("https://weather-service.example");

		buf.append("/wxservice/rest/weather/alerts/alertruleset");
		buf.append("/" + alertsrulessetId);

		AndroidLog.i("URL", buf.toString());

		return buf.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key goes to the home screen with FLAG_ACTIVITY_CLEAR_TOP, which drops any
		// activities above an existing home instance, and then finishes this screen; the key event
		// is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent home = new Intent(Precieptimercriteria.this,
					HomeScreenActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This inner class holds the object of the AsyncTaskCompleteListener
	 * interface.onTaskComplete method is invoked when async task thread
	 * finishes its execution.
	 * */

	private AsyncTaskCompleteListener<ServiceResponse> asyncTaskCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {
		@Override
		public void onTaskComplete(ServiceResponse result, String callbackMethod) {
			// Each branch acts only on a non-null result with no exception type and non-empty
			// data. Any other reply is only logged, and no dialog is shown for it.
			String output = null;
			if (callbackMethod != null) {
				if (callbackMethod.equals(CALLBACK_METHOD_GET_PRICIPITATION)) {
					if (result != null) {
						if (result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
							output = (String) result.getData();
							if (!CommonUtil.isEmpty(output)) {

								setPricipData(output);

							}
						}
					}
					AndroidLog.i("", CALLBACK_METHOD_GET_PRICIPITATION
							+ " ===> " + output);

				} else if (callbackMethod
						.equals(CALLBACK_METHOD_SET_PRICIPITATION)) {
					if (result != null) {
						if (result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
							output = (String) result.getData();
							if (!CommonUtil.isEmpty(output)) {

								// A reply with success true starts the second save; otherwise the
								// server's message is shown and the screen stays open.
								if (checkStatus(output)) {
									callSetAlertSettingPricip();
								} else {
									alertsDialog(message);
								}

							}
						}
					}
					AndroidLog.i("", CALLBACK_METHOD_SET_PRICIPITATION
							+ " ===> " + output);

				} else if (callbackMethod.equals(CALLBACK_METHOD_SET_ALERTRITERIA)) {

					if (result != null) {
						if (result.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
							output = (String) result.getData();
							if (!CommonUtil.isEmpty(output)) {
								
								if (checkStatus(output)) {
									setdataOnAlertsRulesset();

								} else {
									alertsDialog(message);
								}

							}
						}
					}
					AndroidLog.i("", CALLBACK_METHOD_SET_PRICIPITATION
							+ " ===> " + output);
				}
			}
		}
	};

	/**
	 * Takes the parsed groups by position: group 0 fills the lead-time spinner, group 1 the
	 * intensity spinner and group 2 the type spinner, and any further group is ignored. For each
	 * group the inner loop adds one item per j and rebuilds the adapter over the same array. After
	 * the last j the spinner holds every item, and until then the unfilled slots are null.
	 */
	public void setPricipData(String output) {

		AlertPricipBean alertPricipBean = AlertPricipParser.AlertPricipParsing(output);

		final ArrayList<AlertPricipBean.pricipName> pricipNameArray = alertPricipBean
				.getpricipNameList();

		for (int i = 0; i < pricipNameArray.size(); i++) {
			AlertPricipBean.pricipName pricipNamebean;
			int selectedPos=-1;

			pricipNamebean = pricipNameArray.get(i);

			final ArrayList<AlertPricipBean.pricipName.PricipDisplay> pricipDisplayArray = pricipNamebean
					.getpricipDisplayList();

			// The labels need at least three groups, and they are set again with the same text on
			// each pass of the outer loop.
			if (pricipNameArray.size() >= 3) {

				tvEarlywarnigLeadtime.setText(pricipNameArray.get(0).getLable());
				tvPrecipIntensity.setText(pricipNameArray.get(1).getLable());
				tvPrecipitationType.setText(pricipNameArray.get(2).getLable());
			}

			// selectedPos is reset to -1 for each group, so it only records a match inside that
			// group.
			MyData[] pricipItems = new MyData[pricipDisplayArray.size()];

			for (int j = 0; j < pricipDisplayArray.size(); j++) {

				if (i == 2) {

					// The text is shown through MyData.toString. The value is joined with "" into
					// a String, so a value of 30 becomes "30", and that string is what the
					// listener stores for the save request.
					pricipItems[j] = new MyData(
							pricipDisplayArray.get(j).getDisplayValue(),
							pricipDisplayArray.get(j).getValue() + "");

					ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(
							this, android.R.layout.simple_spinner_item,
							pricipItems);
					
					// Compares with == against the group's selected value, and the last matching j
					// wins. For example, a selected value of 2 with item values 1, 2 and 3 gives
					// selectedPos 1.
					if(pricipNameArray.get(2).getSelectedValue()==pricipDisplayArray.get(j).getValue()){
						selectedPos=j;
					}


					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					this.spnPrecipitationType.setAdapter(adapter);
					this.spnPrecipitationType.setSelection(selectedPos);
					this.spnPrecipitationType
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {

									// The listener captures pricipItems, and position indexes it
									// directly because the adapter was built over this same array.
									final MyData d = pricipItems[position];

									savePricipType = d.getValue();

								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
					
					

				} else if (i == 0) {

					pricipItems[j] = new MyData(
							pricipDisplayArray.get(j).getDisplayValue(),
							pricipDisplayArray.get(j).getValue() + "");

					ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(
							this, android.R.layout.simple_spinner_item,
							pricipItems);
					
					if(pricipNameArray.get(0).getSelectedValue()==pricipDisplayArray.get(j).getValue()){
					
						selectedPos=j;
					}

					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					this.spnEarlywarningLeadtime.setAdapter(adapter);
					
					this.spnEarlywarningLeadtime.setSelection(selectedPos);
					this.spnEarlywarningLeadtime
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {

									final MyData d = pricipItems[position];

									saveLeadtime = d.getValue();

								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});

				} else if (i == 1) {

					pricipItems[j] = new MyData(
							pricipDisplayArray.get(j).getDisplayValue(),
							pricipDisplayArray.get(j).getValue() + "");

					ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(
							this, android.R.layout.simple_spinner_item,
							pricipItems);
					
					if(pricipNameArray.get(1).getSelectedValue()==pricipDisplayArray.get(j).getValue()){
						selectedPos=j;
					}

					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					this.spnPrecipIntensity.setAdapter(adapter);
					this.spnPrecipIntensity.setSelection(selectedPos);
					this.spnPrecipIntensity
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(
										AdapterView<?> adapterView, View view,
										int position, long id) {

									final MyData d = pricipItems[position];

									savePricipIntencity = d.getValue();

								}

								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});

				}

			}

		}

	}

	/**
	 * A spinner item that pairs the shown text with the value sent to the server; ArrayAdapter
	 * displays each item by its toString, which returns only the text.
	 */
	class MyData {
		String spinnerText;
		String value;

		public MyData(String spinnerText, String value) {
			this.spinnerText = spinnerText;
			this.value = value;
		}

		public String getSpinnerText() {
			return spinnerText;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return spinnerText;
		}
	}

	/**
	 * successMsg and message start each reply at false and "", so a reply that does not parse
	 * counts as a failure, not as the previous call's result. message is the text shown by both
	 * dialogs.
	 */
	private boolean checkStatus(String strJSON) {

		successMsg = false;
		message = "";
		try {
			JSONObject jsonObj = new JSONObject(strJSON);

			// getBoolean throws when "success" is missing, which leaves false. If "success" parses
			// but "message" is missing, successMsg keeps the parsed value while message stays
			// empty.
			successMsg = jsonObj.getBoolean("success");
			message = jsonObj.getString("message");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return successMsg;

	}
	
/**
 * Copies the saved checkbox state into the cached bean, looking only at the first rule entry. When
 * checked, that entry is set to id "45" and on if it was already "45" or blank; when unchecked, it
 * is cleared to blank and off only if it was "45". An entry with any other id is left as it is.
 * For example, checked with a first id of "" gives "45" and on. AlrulesList must not be empty.
 */
private void setdataOnAlertsRulesset(){
	
	
	if(cbpricipenable.isChecked()){

	if(alesetsettingBeans.getAlrulesList().get(0).getAlertCriteriaDefId().equals("45")){
		alesetsettingBeans.getAlrulesList().get(0).setAlertCriteriaDefId("45");
		alesetsettingBeans.getAlrulesList().get(0).setOnoff(true);
		
	}else{
		if(alesetsettingBeans.getAlrulesList().get(0).getAlertCriteriaDefId().equals("")){
		
			alesetsettingBeans.getAlrulesList().get(0).setAlertCriteriaDefId("45");
			alesetsettingBeans.getAlrulesList().get(0).setOnoff(true);
		}

	}
	}else{
if(alesetsettingBeans.getAlrulesList().get(0).getAlertCriteriaDefId().equals("45")){
		
		alesetsettingBeans.getAlrulesList().get(0).setAlertCriteriaDefId("");
		alesetsettingBeans.getAlrulesList().get(0).setOnoff(false);
		
	}
	}


// Writes the bean back at pos; the OK dialog then finishes the activity.
alesetsettingList.set(pos, alesetsettingBeans);
alertsDialogfinish(message);
	}
	
	
	/**
	 * Always yields a one-element array holding id 45, selected taken from the checkbox, and blank
	 * value1, value2 and leadTime; only selected follows the UI.
	 */
	private String setDatajson(){
		
		 
		 JSONArray jsonArray=new JSONArray();
		 	
		 	try{
		 				   
		 				   JSONObject jsonobjectPrecip=new JSONObject();
		 				   
		 				   jsonobjectPrecip.put("id", 45);
		 					if(cbpricipenable.isChecked()){
		 					jsonobjectPrecip.put("selected", true);
		 					
		 					}else{
		 						jsonobjectPrecip.put("selected", false);
		 					}
		 					jsonobjectPrecip.put("value1", "");
		 					jsonobjectPrecip.put("value2", "");
		 					jsonobjectPrecip.put("leadTime", "");

		 					jsonArray.put(jsonobjectPrecip);
		 	  
		 	}catch(Exception e){
		 		
		 	}
		return jsonArray.toString(); 
	}
	
	/**
	 * Dismiss-only dialog for a failed save; the screen stays open so the user can try again.
	 */
	private void alertsDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder((Precieptimercriteria.this));

			builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_dismiss),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}
	
	
	/**
	 * OK closes the dialog and finishes the activity.
	 */
	private void alertsDialogfinish(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder((Precieptimercriteria.this));

			builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						finish();

					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();

	}
}
