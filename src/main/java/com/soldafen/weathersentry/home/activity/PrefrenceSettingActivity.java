/*
 * Shows the user's unit, time-format and wind-speed preferences and saves changes to a remote
 * preferences service. onCreate sets up the title bar and starts a GET load. onTaskComplete
 * receives both the load and the save responses and tells them apart by the method name given to
 * each ServiceAsyncTask. A load response is parsed into prefBean, and uiLoad fills the spinners
 * and checkbox from it. Pressing done maps the spinner positions back to bean values, picks a
 * wind-speed unit and sends a PUT; a successful save copies the choices into static Constants
 * fields, and a dialog then closes the screen.
 */
package com.soldafen.weathersentry.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.PrefernceBean;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.parser.Prefernceparsing;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the listener for its own service calls, so both requests come back through
 * onTaskComplete on this instance.
 */
public class PrefrenceSettingActivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private TextView tvHeader;
	private TextView tvMessage;
	private TextView tvDisplayTimelabel;
	private TextView tvDispalyunitsLabel;
	private TextView tvWindspeedheader;
	private CheckBox cbWindspeed;
	private LinearLayout loutWindSpped;
	private ImageButton rightBtn;
	private PrefernceBean prefBean;
	private Spinner displayUnit = null;
	private Spinner displayTime = null;
	/**
	 * These single-element arrays go to ServiceAsyncTask, and their strings are the names
	 * onTaskComplete compares to route load and save responses.
	 */
	private String[] method = {"preferncesetting" };
	private String[] savemethod = {"savepreferncesetting" };
	/**
	 * uiLoad fills these in bean-list order, so spinner index i names bean entry i.
	 */
	private ArrayList<String> units = new ArrayList<String>();
	private ArrayList<String> times = new ArrayList<String>();
	/**
	 * These are set when done is pressed and read later by savePrefernceAPIRequest and
	 * setPreferncevalue; each stays empty until then.
	 */
	private String unitsName="";
	private String  windSpeedDisplayUnit="";
	private String timeFormat="";
	/**
	 * checkStatus sets both from the save reply; message is the text shown in the result dialog.
	 */
	private boolean successMsg=false;
	private String message="";
	/**
	 * Counts onItemSelected calls on the units spinner, so the first call, which comes from the
	 * initial selection, leaves the wind-speed checkbox alone.
	 */
	int unitSelectionCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_settings);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_preferences));
		tvHeader = (TextView) findViewById(R.id.tvheader);
		tvMessage = (TextView) findViewById(R.id.tvmessage);
		tvDisplayTimelabel = (TextView) findViewById(R.id.tvDisplayTimelabel);
		tvDispalyunitsLabel = (TextView) findViewById(R.id.tvDispalyunitsLabel);
		tvWindspeedheader = (TextView) findViewById(R.id.tvWindspeedheader);
		cbWindspeed = (CheckBox) findViewById(R.id.cbWindspeed);
		loutWindSpped  = (LinearLayout) findViewById(R.id.loutWindSpped);
		// back button
		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		rightBtn = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		rightBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_done));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spinner positions match the bean lists one to one because uiLoad fills the
				// adapters in list order. Until the load response has arrived there is nothing to
				// save, so done does nothing.
				if(prefBean==null)
					return;
				// The request takes the bean entry's raw value, not its display label.
				int pos=displayUnit.getSelectedItemPosition();
				unitsName=prefBean.getDisplayUnits().get(pos).getValue().trim();
					pos=displayTime.getSelectedItemPosition();
					timeFormat=prefBean.getTimeFormat().get(pos).getValue().trim();									
					AndroidLog.d("unitsName","unitsName "+ unitsName);				
					// When the service offers a wind-speed variant and the box is ticked, that
					// single entry at index 0 sets the wind speed, and Constants is left alone
					// here.
					if(prefBean.isHasUnitVariant()==true && cbWindspeed.isChecked()==true)
					{	
						AndroidLog.d("windSpeedDisplayUnit else", "====="+prefBean.getWindSpeed().get(0).getValue());
						windSpeedDisplayUnit = prefBean.getWindSpeed().get(0).getValue();						
					}
					else
					{							
						// Otherwise the wind speed follows the units: Metric gives kph and
						// EnglishAviation gives kts. Any units value other than these four keeps
						// windSpeedDisplayUnit at its previous value.
						if(unitsName.equals("Metric") || unitsName.equals("MetricAviation")){
							windSpeedDisplayUnit = "kph";
							Constants.isFarenit=false;
						}
						else if(unitsName.equals("English")){
							windSpeedDisplayUnit = "mph";
							Constants.isFarenit=true;
						}
						else if(unitsName.equals("EnglishAviation")){
								windSpeedDisplayUnit = "kts";
								Constants.isFarenit=true;
						}
						
						// In this branch Constants.unitsValue is written before the save result is
						// known; setPreferncevalue writes it again on success.
						Constants.unitsValue=unitsName;
						AndroidLog.d("Wind TAg if", "windSpeedDisplayUnit "+windSpeedDisplayUnit);
					}
							
				// This must come after the fields above are set, because savePrefernceAPIRequest
				// reads them.
				savePreferencesetting();
			}
		});
		// Reset before the spinners get their adapters, so the first selection callback after
		// loading is skipped.
		unitSelectionCount = 0;
		displayUnit = (Spinner) findViewById(R.id.spDisplayUnit);
		displayTime = (Spinner) findViewById(R.id.spDisplayTime);
		// load the current preferences from the service
		getPreferencesetting();
	}
	private void getPreferencesetting() {

		// The load is a GET tagged with method[0], so onTaskComplete hands its response to the
		// parser.
		APIRequest[] apiReq = new APIRequest[] { getPreferncesettingAPIRequest() };
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, method,
				APIRequest.RequestMethod.GET);

		(new ServiceCallHelper(this, this)).callServiceAsyncTask(asyncTask,
				apiReq);
	}
	
	private APIRequest savePrefernceAPIRequest() {
		// The save uses the same endpoint as the load; it differs by the PUT method and the token
		// header.
		APIRequest apiReq = new APIRequest(preferncesettingUrl());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("token", appContext.getToken());
		AndroidLog.d("Wind TAg", "windSpeedDisplayUnit "+windSpeedDisplayUnit);
		apiReq.addParam("windSpeedDisplayUnit", windSpeedDisplayUnit);
		apiReq.addParam("unitsName", unitsName);
		apiReq.addParam("timeFormat", timeFormat);
		apiReq.addParam("locale", appContext.getLocaleString());
		apiReq.addHeader("Accept-Language", appContext.getLocale().getLanguage());
		return apiReq;
	}
	/**
	 * save Preferncesetting.
	 */
	private void savePreferencesetting() {
		APIRequest[] apiReq = new APIRequest[] { savePrefernceAPIRequest() };
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, savemethod,
				APIRequest.RequestMethod.PUT);
		(new ServiceCallHelper(this, this)).callServiceAsyncTask(asyncTask,
					apiReq);
	}
		
	/**
	 * create preferncesetting URL.
	 * 
	 * @return
	 */
	private String preferncesettingUrl() {
		// Builds the endpoint that both the load and the save requests use.
		StringBuffer buf = new StringBuffer();
		buf.append("https://weather.service.example");

		buf.append("/weather/rest/common/preferences/userpreferenceproperties");
		AndroidLog.d("URL", buf.toString());
		return buf.toString();
	}

	private APIRequest getPreferncesettingAPIRequest() {
		// The load request carries no token header, unlike the save.
		APIRequest apiReq = new APIRequest(preferncesettingUrl());
		apiReq.addHeader("Accept",
				"application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		
		return apiReq;
	}

	/**
	 * Callback to receive response. Handles preferncesetting retrieve calls.
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// A response with any exception type, a null or empty body or an unknown method name is
		// dropped without notice, and the screen stays as it is.
		if (serviceResponse != null && method != null) {
			if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {

				String result = (String) serviceResponse.getData();
				AndroidLog.i("ALERTS SETTINGS", result);
				if (!CommonUtil.isEmpty(result)) {
					if (method.equals("preferncesetting")) {
						// This replaces any earlier bean, and uiLoad must run after it because it
						// reads prefBean.
						prefBean = Prefernceparsing.parsing(result);
						uiLoad();
					}
					else if(method.equals("savepreferncesetting"))
					{
						// Global values change only when the service reports success; the dialog
						// appears either way with the server's message.
						if(checkStatus(result))
							setPreferncevalue();
						alertsDialogfinish(message,checkStatus(result));
					}					
				}	
			}
		}
	}

	private void uiLoad() {
		
		// Each header and message is hidden when the service sends it blank after trimming, and
		// each label then falls back to a string resource.
		if(prefBean.getHeader().trim().length()>0)
		{
			tvHeader.setVisibility(View.VISIBLE);
			tvHeader.setText(prefBean.getHeader());
		}
		else
		{
			tvHeader.setVisibility(View.GONE);
		}
		if(prefBean.getMessage().trim().length()>0)
		{
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(prefBean.getMessage());
		}
		else
		{
			tvMessage.setVisibility(View.GONE);
		}
		if(prefBean.getDisplayUnitsHeader().trim().length()>0)
		{
			tvDispalyunitsLabel.setText(prefBean.getDisplayUnitsHeader());
		}
		else
		{
			tvDispalyunitsLabel.setText(getString(R.string.label_display_units));
		}
		if(prefBean.getDisplayTimeHeader().trim().length()>0)
		{
			tvDisplayTimelabel.setText(prefBean.getDisplayTimeHeader());
		}
		else
		{
			tvDisplayTimelabel.setText(getString(R.string.label_display_time));
		}
		// pos ends at the last entry flagged selected; for example, flags false, true, true give
		// pos 2. If no entry is flagged, index 0 is shown.
		int pos=0;
		displayUnit.setVisibility(View.VISIBLE);
		for(int i=0;i<prefBean.getDisplayUnits().size();i++)
		{
			units.add(prefBean.getDisplayUnits().get(i).getDisplayValue());
			if(prefBean.getDisplayUnits().get(i).isSelected()==true)
			{
				pos=i;
			}
		}
		ArrayAdapter<String> unitsAdapter = new ArrayAdapter<String>(PrefrenceSettingActivity.this, android.R.layout.simple_spinner_item, 
				units) ;
		unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		(displayUnit).setAdapter(unitsAdapter);
		// This selection fires onItemSelected once after layout, and unitSelectionCount turns that
		// first call into a no-op.
		displayUnit.setSelection(pos);
		
		// Any later change of units by the user unticks the wind-speed box, so done falls back to
		// the wind speed derived from the units.
		displayUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(unitSelectionCount != 0)
					cbWindspeed.setChecked(false);
				unitSelectionCount ++;		
			}

			public void onNothingSelected(AdapterView<?> parent) {
				//do nothing
			}

		});
		
		
		displayTime.setVisibility(View.VISIBLE);
		// pos is reused for the time list with the same last-selected-wins rule.
		pos=0;
		for(int i=0;i<prefBean.getTimeFormat().size();i++)
		{
			times.add(prefBean.getTimeFormat().get(i).getDisplayValue());
			if(prefBean.getTimeFormat().get(i).isSelected()==true)
			{
				pos=i;
			}
		}
		
		ArrayAdapter<String> timesAdapter = new ArrayAdapter<String>(PrefrenceSettingActivity.this, android.R.layout.simple_spinner_item, 
				times) ;
		timesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		(displayTime).setAdapter(timesAdapter);
		displayTime.setSelection(pos);
		
		
		// Only the first windSpeed entry is read, so the list must not be empty whenever
		// hasUnitVariant is true.
		if(prefBean.isHasUnitVariant()==true)
		{
			loutWindSpped.setVisibility(View.VISIBLE);
			if(prefBean.getWindSpeed().get(0).getHeader().trim().length()>0)
			{
				tvWindspeedheader.setText(prefBean.getWindSpeed().get(0).getHeader());
			}
			else
			{
				tvWindspeedheader.setText(getString(R.string.label_windspeed_gusts));
			}
			cbWindspeed.setVisibility(View.VISIBLE);
			if(prefBean.getWindSpeed().get(0).isSelected()==true)
			{
				cbWindspeed.setChecked(true);
			}
			else
			{
				cbWindspeed.setChecked(false);
			}
			cbWindspeed.setText(prefBean.getWindSpeed().get(0).getDisplayValue());
		}
		else
		{
			loutWindSpped.setVisibility(View.GONE);
		}
	}
	/**
	 * If the reply is not valid JSON, the previous successMsg and message are returned; these
	 * start as false and empty.
	 */
	private boolean checkStatus(String result) {
		
		try {
			JSONObject jsonObj = new JSONObject(result);
			successMsg=jsonObj.getBoolean("success");
			message=jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return successMsg;
	}
	/**
	 * Any timeFormat other than exactly "24H", compared case-sensitively, sets 12-hour display.
	 */
	private void setPreferncevalue() {
		
		Constants.unitsValue=unitsName;
		Constants.windSpeedlabel=windSpeedDisplayUnit;
		if(timeFormat.equals("24H"))
		{
			Constants.is24Hours=true;
		}
		else
		{
			Constants.is24Hours=false;
		}
		
	}
	/**
	 * When flag is true, OK closes the screen; when it is false, OK only dismisses the dialog so
	 * the user can change the values and try again.
	 */
	private void alertsDialogfinish(String message,final boolean flag) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(PrefrenceSettingActivity.this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if(flag)
						{
							finish();
						}
						else
						{
							dialog.dismiss();
						}						
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();	
		
	}
	
	
	/**
	 * Closes the screen when the menu key is pressed.
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is requested, but the key event still goes on to the superclass.
		if(keyCode==KeyEvent.KEYCODE_MENU)
			finish();
			return super.onKeyDown(keyCode, event);
	}
}
