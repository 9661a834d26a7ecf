/*
 * Shows the user's saved locations in a list, loaded from a locations web service, and lets the
 * user either pick one as the current location or open its alert settings. onCreate wires the
 * title-bar buttons and an empty adapter, reads the "isSettings" extra, then calls
 * callCreateLocationService, which builds a GET request and hands it to a ServiceAsyncTask;
 * onTaskComplete parses the reply and refills the adapter. Returning from the add screen triggers
 * the same load again. In pick mode, a tap stores the bean's id and coordinates in fields, starts
 * a reverse geocode, and mHandler later copies those fields into the shared LocationUtil and
 * closes the screen.
 */
package com.soldafen.weathersentry.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.activity.AlertsSettings;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;
import com.soldafen.weathersentry.location.parser.Parser;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;

/**
 * The activity is used to show list of added locations as a list on this
 * activity
 */

public class LocationsListActivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private static final String TAG = "LocationsListActivity";
	private TextView txtTitle = null;

	/**
	 * Tag passed to the async task and checked again in onTaskComplete, so only replies carrying
	 * this exact name refresh the list.
	 */
	private final String LOCATIONSLIST_CALLBACK_METHOD = "callbackmethodforshowingthelistofaddedlocations";

	/**
	 * Replaced by the parser's result on each successful load.
	 */
	private ArrayList<AddedLocationsBean> addedLocationsResponseList = null;

	private AddedLocationsAdapter adapter;

	private ListView locationsListView = null;
	private ImageButton btnLeftDoneButton = null;
	private ImageButton addLocationBtn;

	/**
	 * Latitude and longitude are copied from the tapped bean as strings and read later by
	 * mHandler, so they must be set before the geocode message arrives.
	 */
	private String strLatitude = null;
	private String strLongitude = null;

	/**
	 * Chooses the mode for both the request (adds locationType=all) and list taps (open alert
	 * settings instead of picking a location).
	 */
	private boolean isSettings = false;

	private String locationId = "";

	public static interface LocationDeleteListener {

		public void onLocationDelete(int remainingCount);
	}

	LocationDeleteListener locationDeleteListener = new LocationDeleteListener() {

		@Override
		public void onLocationDelete(int remainingCount) {

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		/**
		 * Disable the title bar
		 */

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_list);

		txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(R.string.label_locations);

		addLocationBtn = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		addLocationBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_add));
		locationsListView = (ListView) findViewById(R.id.location_list);
		addLocationBtn.setVisibility(View.VISIBLE);

		addLocationBtn.setOnClickListener(buttonClickListener);

		btnLeftDoneButton = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		btnLeftDoneButton.setOnClickListener(buttonClickListener);
		btnLeftDoneButton.setVisibility(View.VISIBLE);

		// Any failure while wiring the list is only logged, so the screen still opens and the load
		// below still runs.
		try {
			addedLocationsResponseList = new ArrayList<AddedLocationsBean>();
			adapter = new AddedLocationsAdapter(this, R.layout.location_row,
					addedLocationsResponseList, locationDeleteListener);
			locationsListView.setAdapter(adapter);
			locationsListView.setOnItemClickListener(listItemClickListener);
			locationsListView
					.setSelector(R.drawable.selected_background);

		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
		// Started without extras, isSettings stays false and taps select a current location.
		Bundle extras = getIntent().getExtras(); 
		// The extra is read after the adapter exists but before the first load, because
		// getCreateLocationRequest depends on isSettings.
		if(extras !=null)
		{
		    isSettings = extras.getBoolean("isSettings");
		}
		callCreateLocationService();
	}

	

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The add screen, started for a result, has closed: the list is loaded again so a location
	 * saved there shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever requestCode or resultCode came back, so a cancelled add screen also
		// triggers a fresh request.
		callCreateLocationService();
	}

	/**
	 * This method is used to call the locations list service
	 */

	private void callCreateLocationService() {

		// The helper takes an array of requests; one entry is enough here, paired with the single
		// callback name below.
		APIRequest[] apiReq = new APIRequest[1];
		apiReq[0] = getCreateLocationRequest();

		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this,
				new String[] { LOCATIONSLIST_CALLBACK_METHOD },
				APIRequest.RequestMethod.GET);
		ServiceCallHelper helper = new ServiceCallHelper(this, this);

		helper.callServiceAsyncTask(asyncTask, apiReq, this);
	}

	/**
	 * @return APIRequest , this method is used to make api request object
	 */

	private APIRequest getCreateLocationRequest() {

		APIRequest apiReq = new APIRequest(getLocationsUrl());
		apiReq.addHeader("Accept", "application/json");
		apiReq.addParam("locale", appContext.getLocaleString());
		// Without this parameter the request carries only the locale, and the server decides which
		// location types to return.
		if(isSettings)
		  apiReq.addParam("locationType", "all");

		return apiReq;
	}

	/**
	 * @return String ,this method provides the url of the locations list service.
	 */
	private String getLocationsUrl() {

		StringBuffer urlBuf = new StringBuffer();
		urlBuf.append("http://forecast.example");
		urlBuf.append("/dtnweather/rest/common/locations");

		return urlBuf.toString();
	}

	/**
	 * This method is used to handle callback when async task complete;
	 */

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse,
			String callbackMethod) {

		// The list changes only if every check passes: a response exists, its callback name
		// matches, it has no exception, and its data is non-empty. In any other case the current
		// rows stay as they are.
		if (serviceResponse != null
				&& callbackMethod != null
				&& callbackMethod
						.equals(LOCATIONSLIST_CALLBACK_METHOD)
				&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {

			String result = (String) serviceResponse.getData();

			if (!CommonUtil.isEmpty(result)) {

				AndroidLog.i(TAG,
						"AddedLocationsListResponseonDemand :- " + result);

				addedLocationsResponseList = Parser
						.parseAddedLocationsResponse(result);

				// Clearing first means repeated loads from onCreate and onActivityResult replace
				// the rows and never add duplicates.
				adapter.clear();
				
				for(AddedLocationsBean bean :addedLocationsResponseList){
					
					adapter.add(bean);
					
				}
				adapter.notifyDataSetChanged();

			}

		}

	}

	/**
	 * When the Button is clicked it navigates user to the corresponding screen.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Both buttons share one listener, and it tells them apart by comparing view
			// references.
			if (view == addLocationBtn) {
				Intent addlocationsIntent = new Intent(LocationsListActivity.this,
						LocationsAddActivity.class);
				
				// Started for a result so that onActivityResult runs when the add screen closes.
				startActivityForResult(addlocationsIntent, 0);

			} else if (view == btnLeftDoneButton) {
				finish();
			}

		}
	};
	/**
	 * Last tapped bean, kept in a field because mHandler reads its name after the geocode
	 * finishes.
	 */
	AddedLocationsBean locationBean;

	/**
	 * On click of menu key it will navigate to the home page screen
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			// The flag is set before Home is launched, so it is already visible when that screen
			// starts.
			Constants.isClickedOnMenu = true;
			
			Intent intent = new Intent(this, HomeScreenActivity.class);
			// CLEAR_TOP removes any activities above an existing Home instance, so Home returns to
			// the top of the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

		}

		// The key is still passed to the superclass, even after a menu press has finished this
		// screen.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * On click of a list item it opens the alert settings of that location or
	 * makes it the current location.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// getItemAtPosition returns the adapter's bean for that row, so the id and coordinates
			// come from the latest load.
			locationBean = (AddedLocationsBean) av.getItemAtPosition(position);			 
			 
		    locationId = locationBean.getId();
			strLatitude = locationBean.getLatitude();
			strLongitude = locationBean.getLongitude();
			
			if(isSettings){
			
                Intent alertSettingsIntent = new Intent(getApplicationContext(),
						AlertsSettings.class);
                alertSettingsIntent.putExtra("LocationId", locationId);    
				startActivity(alertSettingsIntent);
			}else{

		     // The value 4 is stored globally and passed to the geocoder; mHandler handles only
		     // what == 4.
		     Constants.CURRENT_LOCATE_ID = 4;
			 Constants.locationID = locationBean.getId();
			 
			//use the handler mHandler as callback when the reversegeocoding is finished
			GeoPoint point = new GeoPoint((int) (Double.parseDouble(strLatitude) * 1E6),
					(int) (Double.parseDouble(strLongitude) * 1E6));
			// The point above uses microdegrees: 12.5 becomes 12500000, and the int cast drops any
			// further digits. Both strings must parse as decimals, and the bean default "-" would
			// throw NumberFormatException.
			AsyncReverseGeocode reverseGeocode = new AsyncReverseGeocode(LocationsListActivity.this, mHandler,
					Constants.CURRENT_LOCATE_ID );
				
			reverseGeocode.execute(point); 
			}

		}
	};
	
	//when aync reverse geocoding is finished, set current location fields
			private Handler mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					LocationUtil locationUtil;
					// Messages with any other what value are ignored, and the screen stays open.
					switch (msg.what) {

					case 4:
						locationUtil = appContext.getLocationUtil();

						// LocationUtil is created and registered on the app context the first time
						// it is needed, so later screens read the same instance.
						if (locationUtil == null) {
							locationUtil = new LocationUtil();
							appContext.setLocationUtil(locationUtil);
						}

						// The saved location's name is used as the address. The coordinates and id
						// come from the fields set at tap time, not from the geocode result.
						locationUtil.setAddress(locationBean.getName());
						locationUtil.setLatitude(strLatitude);
						locationUtil.setLongitude(strLongitude);
						locationUtil.setLocationId(locationId);

						// Closing here returns the user to the previous screen with the new
						// current location already stored.
						finish();
						break;

				
				}

				}
			};

}
