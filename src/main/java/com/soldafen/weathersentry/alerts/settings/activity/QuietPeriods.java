/*
 * Screen for viewing and saving quiet-period alert settings: it fetches the current settings with
 * a GET, shows them in seven spinners, two radio buttons and a checkbox, and sends the user's
 * choices back with a PUT. onCreate binds the views and starts the GET. One shared listener sends
 * each response by its callback-method string to loadQuietPeriodUI for the GET or to checkStatus
 * for the PUT. The select* fields hold the shared state: parsing seeds them, spinner and checkbox
 * listeners overwrite them, and setDatajson and getChartQuitePeriodUrl read them. The
 * checknight_day methods adjust the hour spinners whenever a period or hour choice changes.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.QuietPeriodTimeZonebean;
import com.soldafen.weathersentry.alerts.settings.bean.QuietPeriodbean;
import com.soldafen.weathersentry.alerts.settings.parser.QuietPeriodParser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuietPeriods extends BaseActivity {
	private static final String TAG = "QuitePeriod Activity";
	private Button btnChart = null;
	/**
	 * These option lists start empty and are replaced by the lists from the GET response, or by
	 * the app context's time zone list, in loadQuietPeriodUI.
	 */
	private ArrayList<QuietPeriodTimeZonebean> tzOptionsArray = null;
	private ArrayList<QuietPeriodbean.PairValue> startTimeOptionArray = null;
	private ArrayList<QuietPeriodbean.PairValue> endTimeOptionArray = null;
	private ArrayList<QuietPeriodbean.PairValue> periodOptionArray = null;
	private Spinner spTimeZoneOption, spQP1startTime, spQP1endTime,
	spQP1period, spQP2startTime, spQP2endTime, spQP2period;
	/**
	 * The selections start as empty strings, so a save or chart request made before the GET
	 * response loads sends empty values.
	 */
	private String selectTimeZone = "";
	private String selectQp1StartTime = "";
	private String selectQp1EndTime = "";
	private String selectQp1periods = "";
	private String selectQp2StartTime = "";
	private String selectQp2EndTime = "";
	private String selectQp2periods = "";
	/**
	 * Mirrors the radio choice and is sent as qpSelected; the radio listeners and
	 * loadQuietPeriodUI set it.
	 */
	private boolean selectqpSelected = false;
	private boolean selectwarningOverride = false;
	private RadioButton rdNoQuietPeriod = null;
	private RadioButton rdSpecifyQuietPeriod = null;
	private CheckBox cbWarningOverried = null;
	/**
	 * These strings are the only keys the shared listener matches on, so each request must be
	 * tagged with exactly one of them.
	 */
	private static final String CALLBACK_METHOD_GET_QUITE_PERIOD = "Get Quite Period Callback Method";
	private static final String CALLBACK_METHOD_PUT_QUITE_PERIOD = "Put Quite Period Callback Method";
	private String chartUrl = "";
	private boolean successMsg = false;
	private String message = "";
	/**
	 * Spinner positions recorded by the item listeners; they stay 0 until a listener fires, and
	 * the checknight_day methods treat position 0 as nothing chosen.
	 */
	private int qp1startindex = 0, qp1endindex = 0, qp1periodindex = 0;
	private int qp2startindex = 0, qp2endindex = 0, qp2periodindex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quietperiods);
		// Placeholders only; a loaded screen never reads them before loadQuietPeriodUI swaps in
		// the parsed lists.
		tzOptionsArray = new ArrayList<QuietPeriodTimeZonebean>();
		startTimeOptionArray = new ArrayList<QuietPeriodbean.PairValue>();
		endTimeOptionArray = new ArrayList<QuietPeriodbean.PairValue>();
		periodOptionArray = new ArrayList<QuietPeriodbean.PairValue>();

		TextView title = (TextView)findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_quiet_periods));

		ImageButton backBtn = (ImageButton)findViewById(R.id.titlebar_left_imagebutton);
		backBtn.setVisibility(View.VISIBLE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuietPeriods.this.finish();
			}
		});
		
		// The title-bar save button sends the PUT with whatever the select* fields hold at the
		// moment of the tap.
		ImageButton saveBtn = (ImageButton)findViewById(R.id.titlebar_right_imagebutton);
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callQuietPeriodsPutWebservice();
			}
		});

		btnChart = (Button)findViewById(R.id.btnChart);
		btnChart.setText( getString(R.string.label_chart));
		btnChart.setVisibility(View.VISIBLE);
		btnChart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callQuietPeriodsChartWebservice();
			}
		});

		spTimeZoneOption = (Spinner)findViewById(R.id.sptimeZone);
		spQP1startTime = (Spinner)findViewById(R.id.spqp1starthour);
		spQP1endTime = (Spinner)findViewById(R.id.spqp1endhour);
		spQP1period = (Spinner)findViewById(R.id.spqp1periods);
		spQP2startTime = (Spinner)findViewById(R.id.spqp2starthour);
		spQP2endTime = (Spinner)findViewById(R.id.spqp2endhour);
		spQP2period = (Spinner)findViewById(R.id.spqp2periods);

		cbWarningOverried = (CheckBox)findViewById(R.id.cbwarningOveride);
		// setChecked also fires this listener when the state changes, so both loading and user
		// taps keep selectwarningOverride matching the box.
		cbWarningOverried.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					selectwarningOverride = true;
					Log.d(TAG,"isChecked = "+selectwarningOverride);
				}else{
					selectwarningOverride = false;
					Log.d(TAG,"isChecked = "+selectwarningOverride);
				}

			}
		});

		rdSpecifyQuietPeriod = (RadioButton)findViewById(R.id.rdSpecifyQuitePeriods);
		// An OnClickListener runs only on user taps, not on setChecked, which is why
		// loadQuietPeriodUI calls setspinner itself.
		rdSpecifyQuietPeriod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectqpSelected = true;
				btnChart.setVisibility(View.VISIBLE);
				setspinner(true);
			}
		});

		rdNoQuietPeriod = (RadioButton)findViewById(R.id.rdNoQuitePeriods);
		rdNoQuietPeriod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectqpSelected = false;
				btnChart.setVisibility(View.INVISIBLE);
				setspinner(false);
			}
		});

		// Started last so that every view field is bound before the response handler writes to
		// them.
		callQuietPeriodsGetWebservice();
	}

	/**
	 * Enables or disables the six hour and period spinners and the override checkbox together, and
	 * shows the chart button only when enabled; the time zone spinner is left enabled either way.
	 */
	private void setspinner(boolean value){
		spQP1startTime.setEnabled(value);
		spQP1endTime.setEnabled(value);
		spQP1period.setEnabled(value);
		spQP2endTime.setEnabled(value);
		spQP2period.setEnabled(value);
		spQP2startTime.setEnabled(value);
		cbWarningOverried.setEnabled(value);

		if(value){
			btnChart.setVisibility(View.VISIBLE);
		} else {
			btnChart.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shared by the GET and the PUT. A null response, any exception type other than NONE, or an
	 * empty body leaves the screen unchanged, and the result is only logged.
	 */
	private AsyncTaskCompleteListener<com.soldafen.library.ServiceResponse> asyncTaskCompleteListener =
		new AsyncTaskCompleteListener<com.soldafen.library.ServiceResponse>() {

		@Override
		public void onTaskComplete(com.soldafen.library.ServiceResponse serviceResponse, String method) {

			AndroidLog.d("", "In method");
			if ((method != null)) {
				if(method.equals(CALLBACK_METHOD_GET_QUITE_PERIOD)){
					String result = null;
					if(serviceResponse != null && serviceResponse.getResponseExceptionType() == com.soldafen.library.ServiceResponse.ResponseExceptionType.NONE) {
						result = (String)serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							loadQuietPeriodUI(result);//load data to UI;
						}
					}

					AndroidLog.i("", CALLBACK_METHOD_GET_QUITE_PERIOD+" ===> "+result);
				}else if(method.equals(CALLBACK_METHOD_PUT_QUITE_PERIOD)){
					String result = null;
					if(serviceResponse != null && serviceResponse.getResponseExceptionType() == com.soldafen.library.ServiceResponse.ResponseExceptionType.NONE) {
						result = (String)serviceResponse.getData();

						if (!CommonUtil.isEmpty(result)) {
							checkStatus(result);
						}
					}

					AndroidLog.i("", CALLBACK_METHOD_PUT_QUITE_PERIOD+" ===> "+result);	
				}
			}
		}
	};

	/**
	 * The request and callback arrays run in parallel by index, so the single callback tag at
	 * index 0 belongs to the single request at index 0.
	 */
	private void callQuietPeriodsGetWebservice() {
		APIRequest[] apiReq = new APIRequest[1];
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_GET_QUITE_PERIOD;
		apiReq[0] = getQuitePeriodAPIRequest();
		ServiceAsyncTask serviceAsyncTask = 
			new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}
	

	/**
	 * Makes no network call itself; it builds the renderer URL from the current selections and
	 * hands it to QuietPeriodChart under the extra "QuietPeriodChartUrl".
	 */
	private void callQuietPeriodsChartWebservice() {
		
		chartUrl = getChartQuitePeriodUrl();
		Intent chartIntent = new Intent(this,QuietPeriodChart.class);
		chartIntent.putExtra("QuietPeriodChartUrl", chartUrl);
		startActivity(chartIntent);

	}

	private void callQuietPeriodsPutWebservice() {

		APIRequest[] apiReq = new APIRequest[1];
		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_PUT_QUITE_PERIOD;
		apiReq[0] = putQuitePeriodAPIRequest();
		
		ServiceAsyncTask serviceAsyncTask = 
			new ServiceAsyncTask(this, callbackMethods, APIRequest.RequestMethod.PUT);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);

	}

	/**
	 * The read sends only the device id header and the locale parameter, with no token header.
	 */
	private APIRequest getQuitePeriodAPIRequest(){
		APIRequest apiReq = new APIRequest(getQuitePeriodUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("dev_id", appContext.getDeviceID());
		apiReq.addParam("locale", appContext.getLocaleString());
		
		return apiReq;
		
	}
	/**
	 * The write adds the token and Accept-Language headers, and the JSON string from setDatajson
	 * goes out as the selectedQP parameter.
	 */
	private APIRequest putQuitePeriodAPIRequest(){
		
		APIRequest apiReq = new APIRequest(putQuitePeriodUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("token", appContext.getToken());
		apiReq.addHeader("dev_id", appContext.getDeviceID());
		apiReq.addParam("locale", appContext.getLocaleString());
		apiReq.addParam("selectedQP",setDatajson());
		apiReq.addHeader("Accept-Language",appContext.getLocale().getLanguage());
		return apiReq;
		
	}

	/**
	 * The GET and the PUT use the same path, and only the HTTP method passed to ServiceAsyncTask
	 * tells them apart.
	 */
	private String getQuitePeriodUrl(){
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		buf.append("/dtnweather/rest/common/alerts/quietperiod");
		return buf.toString();
		
	}

	/**
	 * Encodes the query by hand: spaces become "+", and in period values " & " becomes "+%26+" so
	 * the ampersand is not read as a parameter separator. No other characters are escaped.
	 */
	private String getChartQuitePeriodUrl(){
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");
		
		buf.append("/dtnweather/servlet/GetQuietPeriodRenderer");
		buf.append("?");
		buf.append("startHour1="+selectQp1StartTime.replace(" ", "+"));
		buf.append("&endHour1="+selectQp1EndTime.replace(" ", "+"));
		buf.append("&startHour2="+selectQp2StartTime.replace(" ", "+"));
		buf.append("&endHour2="+selectQp2EndTime.replace(" ", "+"));
		// Order matters: with spaces replaced first, "A & B" would become "A+&+B", the " & "
		// pattern would no longer match, and the bare & would split the query; done in this order
		// it becomes "A+%26+B".
		buf.append("&period1="+selectQp1periods.replace(" & ", "+%26+").replace(" ", "+"));
		buf.append("&period2="+selectQp2periods.replace(" & ", "+%26+").replace(" ", "+"));
		buf.append("&locale="+appContext.getLocaleString());
		Log.d("", "Local URL="+buf.toString());
		return buf.toString();
	}

	private String putQuitePeriodUrl(){
		
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.example");

		buf.append("/dtnweather/rest/common/alerts/quietperiod");
		return buf.toString();
	}

	/**
	 * Parses the response into a bean, copies the saved selections into the select* fields, sets
	 * the checkbox and radio state, and then fills each spinner and attaches its listener.
	 */
	private void loadQuietPeriodUI(String result){

		QuietPeriodbean bean = QuietPeriodParser.quitePeriodParsing(result);
		selectTimeZone = bean.getTzSelectedValue();
		selectQp1StartTime = bean.getSelectedStartHr();
		selectQp2StartTime = bean.getSelectedStartHr2();
		selectQp1EndTime = bean.getSelectedEndHr();
		selectQp2EndTime = bean.getSelectedEndHr2();
		selectQp1periods = bean.getSelectedPeriod();
		selectQp2periods = bean.getSelectedPeriod2();

		// Time zone options come from the app context, not from the response; only the saved time
		// zone value comes from the bean.
		tzOptionsArray = appContext.getTzList();
		startTimeOptionArray = bean.getStartHourOptions();
		endTimeOptionArray = bean.getEndHourOptions();
		periodOptionArray = bean.getPeriodOptions();
		selectqpSelected = bean.getQpSpecified();	
		selectwarningOverride = bean.isWoIsSelected();
		if(selectwarningOverride){
			cbWarningOverried.setChecked(true);
		} else {
			cbWarningOverried.setChecked(false);
		}
		// setChecked does not run the radio click listeners, so the spinner enabling is applied
		// here directly.
		if(selectqpSelected){
			rdSpecifyQuietPeriod.setChecked(true);
			setspinner(true);
		}else{

			rdNoQuietPeriod.setChecked(true);
			setspinner(false);
		}
		int tzPos = -1;
		int qp1StartPos =-1, qp2StartPos =-1;
		int qp1EndPos = -1, qp2EndPos = -1;
		int qp1PeriodPos = -1, qp2PeriodPos = -1;
		final MyData[] timezoneOptions = new MyData[tzOptionsArray.size()];
		// The adapter, selection and listener are rebuilt on every pass, so the spinner ends with
		// those from the final pass, whose array holds every option. tzPos stays -1 when no option
		// value equals the saved time zone.
		for (int i=0;i<tzOptionsArray.size();i++){
			timezoneOptions[i] = new MyData(tzOptionsArray.get(i).getDisplayValue(),tzOptionsArray.get(i).getValue());
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, timezoneOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectTimeZone.equals(tzOptionsArray.get(i).getValue()))
				tzPos = i;
			spTimeZoneOption.setAdapter(adapter);
			spTimeZoneOption.setSelection(tzPos);
			spTimeZoneOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = timezoneOptions[position];
					Log.d("", "spTimeZoneOption = "+d.getValue());
					selectTimeZone = d.getValue();
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// The start-hour pass fills separate arrays for period 1 and period 2 from the same option
		// list and rebuilds both adapters, selections and listeners on every pass, like the time
		// zone loop.
		final MyData[] qp1StartTimeOptions = new MyData[startTimeOptionArray.size()];
		final MyData[] qp2StartTimeOptions = new MyData[startTimeOptionArray.size()];
		for (int j=0;j<startTimeOptionArray.size();j++){
			qp1StartTimeOptions[j] = new MyData(startTimeOptionArray.get(j).getDisplayValue(),startTimeOptionArray.get(j).getValue());
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp1StartTimeOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp1StartTime.equals(startTimeOptionArray.get(j).getValue()))
				qp1StartPos = j;
			spQP1startTime.setAdapter(adapter);
			spQP1startTime.setSelection(qp1StartPos);
			spQP1startTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// Records the new position and value, then re-runs the period rules only when
				// period 1 is past its first option.
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp1StartTimeOptions[position];
					qp1startindex = position;
					Log.d("", "spQP1startTime = "+d.getValue());
					selectQp1StartTime = d.getValue();
					if(qp1periodindex != 0){
						checknight_day1(selectQp1periods);	
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			qp2StartTimeOptions[j] = new MyData(startTimeOptionArray.get(j).getDisplayValue(),startTimeOptionArray.get(j).getValue());
			ArrayAdapter<MyData> adapter1 = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp2StartTimeOptions);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp2StartTime.equals(startTimeOptionArray.get(j).getValue()))
				qp2StartPos = j;
			spQP2startTime.setAdapter(adapter1);
			spQP2startTime.setSelection(qp2StartPos);
			spQP2startTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp2StartTimeOptions[position];
					qp2startindex = position;
					Log.d("", "spQP2startTime = "+d.getValue());
					selectQp2StartTime = d.getValue();
					if(qp2periodindex != 0){
						checknight_day2(selectQp2periods);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// The end-hour pass uses the same rebuild pattern and gives each period its own array and
		// listener.
		final MyData[] qp1EndTimeOptions = new MyData[endTimeOptionArray.size()];
		final MyData[] qp2EndTimeOptions = new MyData[endTimeOptionArray.size()];
		for (int k=0;k<endTimeOptionArray.size();k++){
			qp1EndTimeOptions[k] = new MyData(endTimeOptionArray.get(k).getDisplayValue(),endTimeOptionArray.get(k).getValue());
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp1EndTimeOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp1EndTime.equals(endTimeOptionArray.get(k).getValue()))
				qp1EndPos = k;

			spQP1endTime.setAdapter(adapter);
			spQP1endTime.setSelection(qp1EndPos);
			spQP1endTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp1EndTimeOptions[position];
					qp1endindex = position;
					Log.d("", "spQP1endTime = "+d.getValue());
					selectQp1EndTime = d.getValue();	
					if(qp1periodindex != 0){
						
						checknight_day1(selectQp1periods);	
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}	
			});

			qp2EndTimeOptions[k] = new MyData(endTimeOptionArray.get(k).getDisplayValue(),endTimeOptionArray.get(k).getValue());
			ArrayAdapter<MyData> adapter1 = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp2EndTimeOptions);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp2EndTime.equals(endTimeOptionArray.get(k).getValue()))
				qp2EndPos = k;

			spQP2endTime.setAdapter(adapter1);
			spQP2endTime.setSelection(qp2EndPos);
			spQP2endTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp2EndTimeOptions[position];
					qp2endindex = position;
					Log.d("", "spQP2endTime = "+d.getValue());
					selectQp2EndTime = d.getValue();	
					if(qp2periodindex != 0){
						checknight_day2(selectQp2periods);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// Unlike the hour listeners, the period listeners always run the night-and-weekend rules,
		// because a change of period can reset or disable the hour spinners.
		final MyData[] qp1PeriodOptions = new MyData[periodOptionArray.size()];
		final MyData[] qp2PeriodOptions = new MyData[periodOptionArray.size()];
		for (int l=0;l<periodOptionArray.size();l++){
			qp1PeriodOptions[l] = new MyData(periodOptionArray.get(l).getDisplayValue(),periodOptionArray.get(l).getValue());
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp1PeriodOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp1periods.equals(periodOptionArray.get(l).getValue()))
				qp1PeriodPos = l;
			spQP1period.setAdapter(adapter);
			spQP1period.setSelection(qp1PeriodPos);
			spQP1period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp1PeriodOptions[position];
					qp1periodindex = position;
					Log.d("", "spQP1period = "+d.getValue());
					selectQp1periods = d.getValue();
					checknight_day1(selectQp1periods);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			qp2PeriodOptions[l] = new MyData(periodOptionArray.get(l).getDisplayValue(),periodOptionArray.get(l).getValue());
			ArrayAdapter<MyData> adapter1 = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, qp2PeriodOptions);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(selectQp2periods.equals(periodOptionArray.get(l).getValue()))
				qp2PeriodPos = l;
			spQP2period.setAdapter(adapter1);
			spQP2period.setSelection(qp2PeriodPos);
			spQP2period.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData d = qp2PeriodOptions[position];
					qp2periodindex = position;
					selectQp2periods = d.getValue();
					Log.d("", "spQP1period = "+d.getValue());
					checknight_day2(selectQp2periods);
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Applies the hour rules for period 1 from the period text and the recorded positions. For
	 * label_night_and_weekend it enables both hour spinners and may reset them. Otherwise,
	 * position 0 resets both hours to the first option, and any other period disables the end
	 * spinner only while the start value equals label_all_day.
	 */
	public void checknight_day1(String period1){

		if (period1.equals(getString(R.string.label_night_and_weekend))){
			spQP1endTime.setEnabled(true);
			spQP1startTime.setEnabled(true);
			// This resets the hours when no start hour has been chosen, when the start index is
			// one past the end index, or when the start value equals the label_all_day text. The fixed
			// positions 18 and 8 assume the start list has at least 19 options and the end list at
			// least 9.
			if((qp1startindex == 0)||(qp1startindex == qp1endindex+1)||selectQp1StartTime.equals(getString(R.string.label_all_day))){

				// For example, with start index 5 and end index 4 the test 5 == 4 + 1 holds, so
				// the hours jump to 18 and 8. When the listeners then report 18 and 8, a re-run
				// finds 18 != 9 and the reset does not repeat, unless the start value equals
				// label_all_day.
				spQP1startTime.setSelection(18);
				spQP1endTime.setSelection(8);
			}

		}else{
			// A non-night period at position 0 counts as no period, so both hour spinners go back
			// to their first option.
			if(qp1periodindex == 0){
				spQP1endTime.setSelection(0);
				spQP1startTime.setSelection(0);
			}else{
				if(selectQp1StartTime.equals(getString(R.string.label_all_day))){

					spQP1endTime.setEnabled(false);
				}else{

					spQP1endTime.setEnabled(true);
				}
			}

		}
	}

	/**
	 * Applies the same rules as checknight_day1, but to the period 2 spinners, indices and start
	 * value.
	 */
	public void checknight_day2(String period2){

		if (period2.equals(getString(R.string.label_night_and_weekend))){
			spQP2endTime.setEnabled(true);
			spQP2startTime.setEnabled(true);
			// The same reset rule as for the first period.
			if((qp2startindex == 0)||(qp2startindex == qp2endindex+1)||selectQp2StartTime.equals(getString(R.string.label_all_day))){

				spQP2startTime.setSelection(18);
				spQP2endTime.setSelection(8);
			}

		}else{
			if(qp2periodindex == 0){
				spQP2endTime.setSelection(0);
				spQP2startTime.setSelection(0);
			}else{
				if(selectQp2StartTime.equals(getString(R.string.label_all_day))){

					spQP2endTime.setEnabled(false);
				}else{

					spQP2endTime.setEnabled(true);
				}
			}

		}
	}


	/**
	 * Reads the success flag and message from the PUT body. On success it shows a short toast;
	 * otherwise it shows a modal dialog with an Ok button.
	 */
	private void checkStatus(String result){
		successMsg = false;
		message = "";
		// If "success" parses as true but "message" is absent, the JSONException leaves successMsg
		// true and message empty, so an empty toast is shown. If the body is not JSON at all, the
		// dialog opens with an empty message.
		try{
			JSONObject jsonObj = new JSONObject(result);
			successMsg = jsonObj.getBoolean("success");
			message = jsonObj.getString("message");
		}catch(JSONException e){
			e.printStackTrace();
		}
		if(successMsg){
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Do nothing, but close the dialog
					dialog.dismiss();

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();	
		}

	}

	/**
	 * Builds the body sent as selectedQP from the nine select* fields. A null value removes its
	 * key from the JSON object instead of writing null, so a field the parser left null is simply
	 * absent from the request.
	 */
	private String setDatajson(){
		JSONObject jsonObjQuitePeriod = new JSONObject();

		try{
			jsonObjQuitePeriod.put("qpSelected",selectqpSelected);
			jsonObjQuitePeriod.put("warningOverride",selectwarningOverride);
			jsonObjQuitePeriod.put("startHour1",selectQp1StartTime);
			jsonObjQuitePeriod.put("endHour1",selectQp1EndTime);
			jsonObjQuitePeriod.put("startHour2",selectQp2StartTime);
			jsonObjQuitePeriod.put("endHour2",selectQp2EndTime);
			jsonObjQuitePeriod.put("period1",selectQp1periods);
			jsonObjQuitePeriod.put("period2",selectQp2periods);
			jsonObjQuitePeriod.put("timeZoneId",selectTimeZone);
		}catch (Exception e) {
			e.printStackTrace();
		}

		Log.d(TAG ,"jsonObjQuitePeriod.toString() == "+jsonObjQuitePeriod.toString());
		return jsonObjQuitePeriod.toString();
	}

	/**
	 * Pairs the text shown in a spinner row with the value that is stored and sent. ArrayAdapter
	 * draws each row from toString, which returns the display text.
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

		// This is used to render the list of spinner values
		@Override
		public String toString() {
			return spinnerText;
		}
	}

	/**
	 * The menu key flags Constants.isClickedOnMenu, brings HomeScreenActivity forward with
	 * CLEAR_TOP and closes this screen, and the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			Constants.isClickedOnMenu = true;
			Intent home =  new Intent(this, HomeScreenActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
