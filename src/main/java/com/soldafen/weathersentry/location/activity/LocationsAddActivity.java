/*
 * Lets the user save a named location, with coordinates taken from a typed city or address, from
 * typed latitude and longitude, or from the device's current position, and sends it by POST to a
 * locations REST endpoint. The mode buttons only switch which input panel is shown. On save, empty
 * latitude and longitude fields start forward geocoding, and filled fields are used as typed. The
 * "use current location" path asks LocationFinder for a fix. locationResult cuts the fix to six
 * decimals, stores it in strLatitude and strLongitude, fills the coordinate fields and starts
 * reverse geocoding, whose result mHandler writes into the address fields. Forward geocoding also
 * reports to mHandler, which stores the coordinates and calls callCreateLocationService.
 * onTaskComplete closes the screen when the service returns a non-empty body and shows an alert
 * otherwise.
 */
package com.soldafen.weathersentry.location.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.i18n.NumberFormatter;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncGeocode;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.LocationFinder;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

/**
 * This class create activity for Add Locations
 */
public class LocationsAddActivity extends BaseActivity implements
        View.OnClickListener, AsyncTaskCompleteListener<ServiceResponse> {

    /** The TAG value for Log. */
    private static final String TAG = "LocationsAddActivity";
    /** The Variable txtTitle contains instance of TextView */
    private TextView txtTitle = null;
    /** The Variable btnSaveLocation contains instance of ImageButton */
    private ImageButton btnSaveLocation = null;
    /** The Variable btnCurrentLocation contains instance of Button */
    private Button btnCurrentLocation = null;
    /** The Variable btnLatitudeLongitude contains instance of Button */
    private Button btnLatitudeLongitude = null;
    /** The Variable btnUseCurrentLocation contains instance of Button */
    private Button btnUseCurrentLocation = null;
    /** The Variable btnLeftCancelButton contains instance of ImageButton */
    private ImageButton btnLeftCancelButton = null;
    /** The Variable edtTextAddLocationsCity contains instance of EditText */
    private EditText edtTextAddLocationsCity = null;
    /** The Variable edtTextAddLocationsAddress contains instance of EditText */
    private EditText edtTextAddLocationsAddress = null;
    /** The Variable edtTextAddLocationsState contains instance of EditText */
    private EditText edtTextAddLocationsState = null;
    /** The Variable edtTextAddLocationsZipcode contains instance of EditText */
    private EditText edtTextAddLocationsZipcode = null;
    /** The Variable edtTextAddLocationsCountry contains instance of EditText */
    private EditText edtTextAddLocationsCountry = null;
    /** The Variable edtTextEnterLocationName contains instance of EditText */
    private EditText edtTextEnterLocationName = null;
    /** The Variable edtTxtAddLocationLatitude contains instance of EditText */
    private EditText edtTxtAddLocationLatitude = null;
    /** The Variable edtTxtAddLocationLongitude contains instance of EditText */
    private EditText edtTxtAddLocationLongitude = null;
    /** The Variable relativeLayoutEdtTxtEnterLocationName constains reference of RelativeLayout*/
    private RelativeLayout relativeLayoutEdtTxtEnterLocationName = null;
    /** The Variable relativeLayoutLatLong contains reference of RelativeLayout*/
    private RelativeLayout relativeLayoutLatLong = null;
    /** The Variable strLatitude contains instance of String */
    private String strLatitude = null;
    /** The Variable strLongitude contains instance of String */
    private String strLongitude = null;
    /** The instance of location finder */
    private LocationFinder mLocationFinder = null;
    /** The Instance of android.widget.Toast class. */
    private Toast toast = null;
    /** The String variable holds String for AddressName. */
    private String addressName = null;
    /** The String variable holds String for StateName. */
    private String stateName = null;
    /** The String variable holds String for CityName. */
    private String cityName = null;
    /** The String variable holds String for ZipCode. */
    private String zipCode = null;
    /** The String variable holds String for CountryName. */
    private String countryName = null;
    /** The constant String variable holds String for LocationCallBackMethod. */
    private final String LOCATIONS_CALLBACK_METHOD = "callbackmethodfortheaddlocationsscreen";
    /** The String variable holds String for Entered Name. */
	private String enteredName = null;
    /**
     * The Method Called when the activity is creating. This method is mainly
     * used to set the content to show related layout file.
     *
     * @param savedInstanceState
     *            If the activity is being re-initialized after previously being
     *            shut down then this Bundle contains the data it most recently
     *            supplied in onSaveInstanceState(Bundle). Note: Otherwise it is
     *            null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView. Android throws an
        // AndroidRuntimeException if a feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_location);

        edtTxtAddLocationLatitude = (EditText) findViewById(R.id.editText_addlocation_latitude);
        edtTxtAddLocationLongitude = (EditText) findViewById(R.id.editText_addlocation_longitude);
        edtTextAddLocationsCity = (EditText) findViewById(R.id.editText_addlocation_city);
        edtTextAddLocationsAddress = (EditText) findViewById(R.id.editText_addlocation_address);
        edtTextAddLocationsState = (EditText) findViewById(R.id.editText_addlocation_state);
        edtTextAddLocationsCountry = (EditText) findViewById(R.id.editText_addlocation_country);
        // The hint goes through the same NumberFormatter that formats the coordinates
        // locationResult writes into these fields and parses them in getCreateLocationRequest.
        edtTxtAddLocationLatitude.setHint(NumberFormatter.getInstance().format("0.0"));
        edtTxtAddLocationLongitude.setHint(NumberFormatter.getInstance().format("0.0"));

        // One Toast is made here and reused with setText, so a later error replaces the text of
        // the same toast instead of stacking new ones.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        txtTitle = (TextView) this.findViewById(R.id.titlebar_title);
        txtTitle.setText(R.string.label_add_locations);

        edtTextAddLocationsAddress = (EditText) findViewById(R.id.editText_addlocation_address);
        edtTextAddLocationsCity = (EditText) findViewById(R.id.editText_addlocation_city);
        edtTextAddLocationsState = (EditText) findViewById(R.id.editText_addlocation_state);
        // The zipcode and location-name fields are bound only in this block, and mHandler writes
        // into both of them.
        edtTextAddLocationsZipcode = (EditText) findViewById(R.id.editText_addlocation_zipcode);
        edtTextAddLocationsCountry = (EditText) findViewById(R.id.editText_addlocation_country);
        edtTextEnterLocationName = (EditText) findViewById(R.id.edittext_enter_location_name);
        // The title bar's right image button becomes the save button, shown with the done icon
        // below.
        btnSaveLocation = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);

        btnCurrentLocation = (Button) findViewById(R.id.btn_current_location);
        btnCurrentLocation.setOnClickListener(this);

        btnUseCurrentLocation = (Button) findViewById(R.id.btn_use_current_location);
        btnUseCurrentLocation.setOnClickListener(this);

        btnLeftCancelButton = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
        btnLeftCancelButton.setOnClickListener(this);

        btnLatitudeLongitude = (Button) findViewById(R.id.btn_lat_long);
        btnLatitudeLongitude.setOnClickListener(this);

        relativeLayoutEdtTxtEnterLocationName = (RelativeLayout) findViewById(R.id.relativeLayout_edttxt_enterlocationname);
        relativeLayoutLatLong = (RelativeLayout) findViewById(R.id.relativeLayout_lat_long);

        btnLeftCancelButton.setVisibility(View.VISIBLE);
        btnSaveLocation.setVisibility(View.VISIBLE);

        btnSaveLocation.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));

        btnSaveLocation.setOnClickListener(this);

        // The finder is kept in a field because onLocationChanged calls removeUpdates on it once a
        // fix arrives.
        mLocationFinder = new LocationFinder(this);
        // The coordinate fields start empty. On save, both being empty is what selects the
        // geocoding path.
        edtTxtAddLocationLatitude.setText("");
        edtTxtAddLocationLongitude.setText("");
    }

    /**
     * handles the onclick calls
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Each mode button disables and highlights itself and enables the other one, so tapping
        // the active mode again does nothing. Switching modes leaves the coordinate fields as they
        // are, so the save path depends on field contents, not on the chosen mode.
        if (view == btnCurrentLocation) {
            btnCurrentLocation.setEnabled(false);
            btnLatitudeLongitude.setEnabled(true);
            btnUseCurrentLocation.setEnabled(true);
            btnSaveLocation.setEnabled(true);
            relativeLayoutEdtTxtEnterLocationName.setVisibility(View.VISIBLE);
            relativeLayoutLatLong.setVisibility(View.GONE);
            btnCurrentLocation.setBackgroundResource(R.drawable.background_button_selected);
            btnLatitudeLongitude.setBackgroundResource(R.drawable.background_button_normal);
        } else if (view == btnLeftCancelButton) {
            finish();
        } else if (view == btnLatitudeLongitude) {
            btnLatitudeLongitude.setEnabled(false);
            btnCurrentLocation.setEnabled(true);
            btnUseCurrentLocation.setEnabled(true);
            btnSaveLocation.setEnabled(true);
            relativeLayoutLatLong.setVisibility(View.VISIBLE);
            relativeLayoutEdtTxtEnterLocationName.setVisibility(View.GONE);
            btnLatitudeLongitude.setBackgroundResource(R.drawable.background_button_selected);
            btnCurrentLocation.setBackgroundResource(R.drawable.background_button_normal);
            // These log the stored coordinates. They stay null until a location fix or a forward
            // geocode has set them.
            AndroidLog.d(TAG, "latitude_longitude_latitude:-----> " + strLatitude);
            AndroidLog.d(TAG, "latitude_longitude_longitude:----->" + strLongitude);
        } else if (view == btnUseCurrentLocation) {
            // A placeholder name is set before the fix arrives. The reverse-geocode result in
            // mHandler replaces it when a city or state is found.
            edtTextEnterLocationName.setText(getString(R.string.label_unknown_location));
            // getLocation returns before the fix is known. The position is delivered later to
            // locationResult.onLocationChanged.
            mLocationFinder.getLocation(locationResult);
        } else if (view == btnSaveLocation) {
            // The name field is checked in every mode, including latitude/longitude mode.
            if (edtTextEnterLocationName != null && edtTextEnterLocationName.getText().length() > 0) {
                // Geocoding runs only when both coordinate fields are empty. If either one has
                // text, both are read as typed.
                if (edtTxtAddLocationLatitude.getText().toString().equals("")
                        && edtTxtAddLocationLongitude.getText().toString().equals("")) {
                    if (edtTextAddLocationsCity != null
                            && edtTextAddLocationsCity.getText().length() > 0) {

                        // The city text is preferred over the address. Message code 3 sends the
                        // result to the forward-geocode case in mHandler.
                        new AsyncGeocode(LocationsAddActivity.this, mHandler, 3, edtTextAddLocationsCity.getText().toString()).execute();
                    } else if (edtTextAddLocationsAddress != null && edtTextAddLocationsAddress.getText().length() > 0) {
                        new AsyncGeocode(LocationsAddActivity.this, mHandler, 3, edtTextAddLocationsAddress.getText().toString()).execute();
                    } else {
                        // When neither the city nor the address has text, the address field's text
                        // is still handed to the geocoder.
                        new AsyncGeocode(LocationsAddActivity.this, mHandler, 3, edtTextAddLocationsAddress.getText().toString()).execute();
                    }
                } else {
                    // Typed text is stored unchanged. getCreateLocationRequest later parses it
                    // with NumberFormatter, so it has to be in the form that formatter reads.
                    strLatitude = edtTxtAddLocationLatitude.getText().toString();
                    strLongitude = edtTxtAddLocationLongitude.getText().toString();

                    callCreateLocationService();
                }
            } else {
                // Without a location name nothing is geocoded or sent. Only this alert appears.
                GeneralUtils.showAlertDialog(this, getString(R.string.label_data_entry_error),
                        getString(R.string.error_enter_location_name));
            }
        }

    }

    /**
     * The Handler instance that handles the geocoding results: message.what
     * is 1 for reverse geocoding and 3 for forward geocoding.
     */
    private Handler mHandler = new Handler() {
        // The handler is built during field initialization on the UI thread, so handleMessage runs
        // there and may update the views directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reverse geocoding result. The locality is written into both the address and the
                // city fields.
                case 1:
                    Address location = (Address) msg.obj;
                    String tempLocName = "";
                    if (location != null) {
                        addressName = location.getLocality();
                        if (addressName != null) {
                        	AndroidLog.d(TAG, "Locations_AddressName:-----> " + addressName);
                            edtTextAddLocationsAddress.setText(addressName);
                        }
                        cityName = location.getLocality();
                        if (cityName != null) {
                        	AndroidLog.d(TAG, "Locations_CityName:-----> " + cityName);
                            edtTextAddLocationsCity.setText(cityName);
                            // The suggested name is the city followed by ", " and the state. For
                            // example, locality "Omaha" and admin area "Nebraska" give "Omaha,
                            // Nebraska".
                            tempLocName += cityName;
                        }
                        stateName = location.getAdminArea();
                        if (stateName != null) {
                        	AndroidLog.d(TAG, "Locations_StateName:-----> " + stateName);
                            edtTextAddLocationsState.setText(stateName);                            
                            tempLocName += ", " + stateName;
                        }
                        // The country field gets the two-letter country code from the Address, not
                        // the full country name.
                        countryName = location.getCountryCode();
                        if (countryName != null) {
                        	AndroidLog.d(TAG, "Locations_CountryName:-----> " + countryName);
                            edtTextAddLocationsCountry.setText(countryName);
                        }
                        zipCode = location.getPostalCode();
                        if (zipCode != null) {
                        	AndroidLog.d(TAG, "Locations_ZipCode:-----> " + zipCode);
                            edtTextAddLocationsZipcode.setText(zipCode);
                        } else {
                        	AndroidLog.e(TAG, "Locations_ZipCode:-----> " + "NULL");
                        }
                        // The text is empty only when neither locality nor admin area was present,
                        // and then the unknown-location label is used.
                        if (tempLocName.equals("")) {
                            edtTextEnterLocationName.setText(getString(R.string.label_unknown_location));
                        }else{
                        	edtTextEnterLocationName.setText(tempLocName);
                        }
                    } else {
                        // A null Address means the reverse geocoder found nothing for the fix.
                        toast.setText(getString(R.string.error_could_not_find_location));
                        toast.show();
                    }
                    break;
                case 3:
                    // locTitle joins locality and admin area, adding ", " only when a part is
                    // already present.
                    String locTitle = "";
                    Address gotLocation = (Address) msg.obj;

                    if (gotLocation != null) {
                        if (gotLocation.getLocality() != null) {
                            if (locTitle.equals("")) {
                                locTitle += gotLocation.getLocality();
                            } else {
                                locTitle += ", " + gotLocation.getLocality();
                            }
                        }
                        if (gotLocation.getAdminArea() != null) {
                            if (locTitle.equals("")) {
                                locTitle += gotLocation.getAdminArea();
                            } else {
                                locTitle += ", " + gotLocation.getAdminArea();
                            }
                        }
                        try {
                            // Double concatenation gives Double.toString output, for example
                            // "41.258739125" or "0.0".
                            String latitude = gotLocation.getLatitude() + "";
                            String longitude = gotLocation.getLongitude() + "";
                            try {
                                // Keeps the integer part, the dot and six digits. For example,
                                // "41.258739125" becomes "41.258739". A value with fewer than six
                                // decimals makes substring throw, and the full string is kept.
                                latitude = latitude.substring(0,
                                        latitude.indexOf('.'))
                                        + latitude.substring(
                                        latitude.indexOf('.'),
                                        latitude.indexOf('.') + 7);
                            } catch (Exception e) {

                            }
                            try {
                                longitude = longitude.substring(0,
                                        longitude.indexOf('.'))
                                        + longitude.substring(
                                        longitude.indexOf('.'),
                                        longitude.indexOf('.') + 7);
                            } catch (Exception e) {

                            }
                            // These overwrite any coordinates left from an earlier
                            // current-location fix.
                            strLatitude = latitude;
                            strLongitude = longitude;
                        } catch (IllegalStateException e) {
                        	AndroidLog.e(TAG, e.getStackTrace().toString());
                        }
                        // A coordinate of exactly zero counts as no result. Double.toString(0.0)
                        // is "0.0", which is too short to cut, so it reaches this check unchanged.
                        // A null Address also ends here, and no message is shown.
                        if (strLatitude != null && !strLatitude.equals("0.0")
                                && strLongitude != null && !strLongitude.equals("0.0")) {

                            callCreateLocationService();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * LocationResult instance which contains the code to be executed when we
     * get the location update. This includes the latitude and longitude values
     */
    private LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {
        @Override
        public void onLocationChanged(Location location) {
            if (mLocationFinder != null) {
                // Updates are removed first so that the finder delivers no more fixes to this
                // callback.
                mLocationFinder.removeUpdates();
            }
            if (location != null) {
                String latitude = location.getLatitude() + "";
                String longitude = location.getLongitude() + "";
                // Same six-decimal cut as in mHandler, but here any failure sets the full string
                // again. For example, -96.5 is too short to cut and stays "-96.5".
                try {
                    latitude = latitude.substring(0, latitude.indexOf('.'))
                            + latitude.substring(latitude.indexOf('.'), latitude.indexOf('.') + 7);
                } catch (Exception e) {
                    latitude = location.getLatitude() + "";
                }

                try {
                    longitude = longitude.substring(0, longitude.indexOf('.'))
                            + longitude.substring(longitude.indexOf('.'),longitude.indexOf('.') + 7);
                } catch (Exception e) {
                    longitude = location.getLongitude() + "";
                }

                strLatitude = latitude;
                strLongitude = longitude;

                /* Reverse-geocode the current location */
                AndroidLog.d(TAG, "strLatitude:-----> " + strLatitude);
                AndroidLog.d(TAG, "strLongitude:----->" + strLongitude);
                // GeoPoint takes integer microdegrees built from the raw fix, not from the cut
                // strings. For example, 41.258739 × 1E6 gives 41258739.
                GeoPoint geoPoint = new GeoPoint(
                        (int) (location.getLatitude() * 1E6),
                        (int) (location.getLongitude() * 1E6));
                // The reverse-geocode result comes back to mHandler as message code 1.
                new AsyncReverseGeocode(LocationsAddActivity.this, mHandler, 1).execute(geoPoint);
                // Once these fields are filled, a later save reads them directly and skips forward
                // geocoding.
                edtTxtAddLocationLatitude.setText(NumberFormatter.getInstance().format(strLatitude), TextView.BufferType.EDITABLE);
                edtTxtAddLocationLongitude.setText(NumberFormatter.getInstance().format(strLongitude));
            } else {
                // A null fix means no position could be found.
                toast.setText(R.string.error_could_not_find_location);
                toast.show();
            }

        }
    };

    /**
     * Calls the service to add/create the location with the appropriate parameters
     */
    private void callCreateLocationService() {
        APIRequest[] apiReq = { getCreateLocationRequest() };

        // The callback name travels with the task so that onTaskComplete can tell this result from
        // others. The request is sent as a POST.
        ServiceAsyncTask asyncTask = new ServiceAsyncTask(this,
                new String[] { LOCATIONS_CALLBACK_METHOD },
                APIRequest.RequestMethod.POST);

        ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this, this);
        // The activity is passed as the completion listener, so the service result reaches
        // onTaskComplete.
        serviceCallHelper.callServiceAsyncTask(asyncTask, apiReq, this);
    }

    /**
     * Forms the APIRequest required to create a new location.
     *
     * @return apiRequest
     */
    private APIRequest getCreateLocationRequest() {

        // Create the API Request object
    	enteredName = edtTextEnterLocationName.getText().toString();
		// The name is read from the field at request time, so edits made after reverse geocoding
		// are kept.
		AndroidLog.d(TAG, "NameEnteredIs----->>>>> "
				+ edtTextEnterLocationName.getText().toString());
        APIRequest apiReq = new APIRequest(getLocationsUrl());
        apiReq.addHeader("Accept", "application/json");
        // The service gets the app's locale language in the header and the full locale string as a
        // query parameter.
        apiReq.addHeader("Accept-Language", appContext.getLocale().getLanguage());
        // The stored strings are parsed back through NumberFormatter and then turned into text for
        // the headers, so strLatitude and strLongitude must be set before this runs.
        String latitude = String.valueOf(NumberFormatter.getInstance()
				.parse(strLatitude));
		String longitude = String.valueOf(NumberFormatter.getInstance()
				.parse(strLongitude));
        // The coordinates and the name are sent as request headers, not in a body.
        apiReq.addHeader("lat", latitude);
        apiReq.addHeader("lon", longitude);
        apiReq.addHeader("name", enteredName);
        apiReq.addParam("locale", appContext.getLocaleString());
        return apiReq;
    }

    /**
     * returns the locations url
     *
     * @return locationUrl
     */
    private String getLocationsUrl() {
        StringBuffer urlBuf = new StringBuffer();
        // The endpoint is a fixed base address plus the locations path. No parameters go into the
        // URL here.
        urlBuf.append("https://weather.example");
        urlBuf.append("/dtnweather/rest/common/locations");
        return urlBuf.toString();
    }

    /**
     * This is the standard call back method called from ServiceCallHelper
     *
     * @param serviceResponse
     * @param callbackMethod
     */
    @Override
    public void onTaskComplete(ServiceResponse serviceResponse, String callbackMethod) {
        // Results for any other callback name are ignored.
        if (callbackMethod != null && callbackMethod.equals(LOCATIONS_CALLBACK_METHOD)) {
            // Only ResponseExceptionType NONE counts as a successful call. The data is then
            // expected to be a String.
            if (serviceResponse != null && serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
                String response = (String) serviceResponse.getData();
                // Any non-empty body is taken as success and closes the screen. An empty body
                // shows the unsuccessful-creation alert.
                if(!CommonUtil.isEmpty(response))
                {
                	AndroidLog.i(TAG, "Locations_Response :----->>>>> " + response);
                    finish();
                }
                else
                {
                    GeneralUtils.showAlertDialog(this, getString(R.string.error_unsuccessfull),
                            getString(R.string.error_could_not_create_location));
                }
            } else {
                // A null response or any exception type other than NONE shows this alert, and the
                // screen stays open.
                GeneralUtils.showAlertDialog(this, getString(R.string.error_create_location),
                        getString(R.string.error_unable_to_create_location));
                AndroidLog.e(TAG, "Create Location Error: There was an error creating the location.");
            }
        }
    }

    /**
     * The Method will be called when a hardware key is pressed.
     * A menu key press flags the menu click and returns to the home screen.
     * @param keyCode
     *            This is the physical key that is mapped to this software key
     * @param event
     *            Object that contains the information about the KeyEvent
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The flag is a shared static on Constants and is set before HomeScreenActivity
            // starts, so that screen can read it.
            Constants.isClickedOnMenu = true;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing HomeScreenActivity on the task stack
            // and removes the activities above it. This activity is also finished explicitly.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
        }
        // Every key, the menu key included, is still passed on to the superclass handler.
        return super.onKeyDown(keyCode, event);
    }

}
