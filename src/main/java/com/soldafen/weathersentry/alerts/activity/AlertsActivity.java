/*
 * Lists weather alerts fetched from a web service and keeps each alert's read flag in a JSON
 * cache. onCreate starts one asynchronous GET, and onTaskComplete parses the reply, passes it
 * through AlertsHelper.saveAlertsInCache, builds the adapter and stores the list in appContext.
 * onResume reloads that list and the cache array and copies "isRead" flags into the beans by
 * position, and onStop writes the cache array to a file. Clicking a row updates the cache and
 * opens AlertDetailActivity with the alert's fields as extras.
 */
package com.soldafen.weathersentry.alerts.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.adapter.AlertsListAdapter;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.alerts.parser.Parser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.activity.LocationsListActivity;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class manages all the alert details.
 * 
 * The alert details are displayed in this class as list. When the user clicks
 * the specific alert the details will be dispalyed by launching
 * AlertDetailActivity.
 **/

public class AlertsActivity extends BaseActivity implements AsyncTaskCompleteListener<ServiceResponse>
{

	private static final String TAG = "AlertsActivity";
	private ListView alertList = null;
	private TextView txtTitle = null;
	/**
	 * Passed to the async task; onTaskComplete only acts when the returned method name equals
	 * "alerts".
	 */
	private String[] method = {"alerts"};
	/**
	 * Entry i is treated as belonging to alertArrList entry i.
	 */
	private JSONArray cacheAlertJsonArray = null;
	private ArrayList<AlertBean> alertArrList = null;
	private AlertsListAdapter alertsListAdapter = null;
	SharedPreferences preferences = null;
	String PREF_NMAE = "LOGIN_FILE";

	private TextView btnAlertsSettings = null;
	
	
	/* Opens the location settings when the settings button is clicked */
	private View.OnClickListener buttonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Only the settings button is handled; the "isSettings" extra tells
			// LocationsListActivity how it was opened.
			if(view == btnAlertsSettings)
			{
				Intent intent = new Intent(getApplicationContext(), LocationsListActivity.class);
				intent.putExtra("isSettings", true);
				startActivity(intent);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.soldafen.weathersentry.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alerts);

		txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(getString(R.string.label_alerts));
		alertList = (ListView) findViewById(R.id.alertList);
		alertList.setOnItemClickListener(itemClickListener);
		btnAlertsSettings = (TextView) findViewById(R.id.titlebar_right_button);
		btnAlertsSettings.setVisibility(View.VISIBLE);
		btnAlertsSettings.setText(R.string.label_settings);
		btnAlertsSettings.setOnClickListener(buttonClickListener);

		alertArrList = appContext.getAlertArrList();
		// The list only appears once onTaskComplete builds the adapter; until then onResume finds
		// no adapter and skips the refresh.
		callAlertService();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		alertArrList = appContext.getAlertArrList();
		// Reloading here lets changes made while the detail screen was open show up after
		// returning.
		setCacheJsonArray();
		if (alertsListAdapter != null)
		{
			if (alertArrList != null && alertArrList.size() > 0 && cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0)
			{
				for (int i = 0; i < alertArrList.size(); i++)
				{
					try
					{
						// Matching is by index, so if the cache holds [A, B] and the list holds
						// [B, A], no flag is copied. If the cache is shorter than the list,
						// getJSONObject throws, and the catch lets the loop go on with the next
						// item.
						if (cacheAlertJsonArray.getJSONObject(i).getString("alertId").equals(alertArrList.get(i).getId()))
						{
							alertArrList.get(i).setRead(cacheAlertJsonArray.getJSONObject(i).getBoolean("isRead"));
						}
					}
					catch (JSONException e)
					{
						AndroidLog.printStackTrace(TAG, e);
					}
				}
			}
			// Called even when no flag was copied, so rows are redrawn from the current beans.
			alertsListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// An empty or null cache array is not written, so the file keeps its earlier contents.
		if (cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0)
		{
			GeneralUtils.write(cacheAlertJsonArray.toString(), getApplicationContext(),"ALERTIDSWS.TXT");
		}
	}

	private void setCacheJsonArray()
	{
		cacheAlertJsonArray = AlertsHelper.setCacheJsonArray();
	}

	private void callAlertService()
	{
		APIRequest[] apiReq = { getAlertsAPIRequest() };
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, method, APIRequest.RequestMethod.GET);
		new ServiceCallHelper(this, this).callServiceAsyncTask(asyncTask, apiReq);
	}

	/**
	 * Method for constructing the service request
	 * 
	 * @return The api request
	 */
	private APIRequest getAlertsAPIRequest()
	{
		APIRequest apiReq = new APIRequest(getAlertsUrl());
		// The service is asked for the "json+v2" response format, with the app's locale as a query
		// parameter.
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}

	/**
	 * Method for constructing the service URL
	 * 
	 * @return The service url
	 */
	private String getAlertsUrl()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("http://weather.example");
		buf.append("/weatherservice/rest/weather/alerts");
		return buf.toString();
	}

	/**
	 * Opens the alert detail for the clicked alert
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			AndroidLog.d(TAG, "onItemClick called ==> " + position);
			// Guards against positions beyond the current list, which onTaskComplete or onResume
			// may have replaced.
			if (alertArrList != null && position < alertArrList.size())
			{
				AndroidLog.d(TAG, "calling AlertDetail");
				// The cache is updated before launch, so the read state is already set when
				// onResume runs on return.
				AlertsHelper.updateCacheJsonArray(alertArrList.get(position).getId(), true);
				Intent intent = new Intent(getApplicationContext(), AlertDetailActivity.class);
				intent.putExtra("alertTitle", alertArrList.get(position).getEventType());
				intent.putExtra("issueDateTime", alertArrList.get(position).getIssueDateTime());
				intent.putExtra("message", alertArrList.get(position).getMessage());
				intent.putExtra("alertId", alertArrList.get(position).getId());
				intent.putExtra("isfromPush",false);
				startActivityForResult(intent, 0);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Finishes this screen, and the key event still reaches the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onTaskComplete(ServiceResponse serviceResponse, String method)
	{
		// A null response, a null method or any exception type other than NONE is ignored, leaving
		// the previous list on screen.
		if (serviceResponse != null && method != null && serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE)
		{
			String result = (String) serviceResponse.getData();
			if (!CommonUtil.isEmpty(result) && method.equals("alerts"))
			{
				AndroidLog.i(TAG, "Alerts Response ===> " + result);
				alertArrList = Parser.parseAlertResponse(result);
				// An empty or null parse result keeps the old adapter and list.
				if (alertArrList != null && alertArrList.size() > 0)
				{
					// The list returned by the cache helper is the one shown and shared through
					// appContext, so onResume and clicks work on the same instance.
					alertArrList = AlertsHelper.saveAlertsInCache(alertArrList);
					alertsListAdapter = new AlertsListAdapter(getApplicationContext(), 0, alertArrList);
					alertList.setAdapter(alertsListAdapter);
					appContext.setAlertArrList(alertArrList);
				}
			}
		}
	}
}
