/*
 * Shows consultation blog comments for one region in a list and lets the user switch region, open
 * a comment or add one. At start it requests the region list, and setAllRegionCode either picks
 * the first region when the service reports a global setup or keeps the raw list for region
 * selection. On each resume it loads blogs for the static selected region in bean, or else finds
 * the device location and sends three latitude/longitude requests. Every response comes back
 * through asyncTaskCompleteListener, keyed by a callback name. Blog responses are flattened into
 * Blogbean rows in blogArrayList, the list the adapter displays.
 */
package com.soldafen.weathersentry.consultation.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.soldafen.weathersentry.consulation.adapter.Blogbean;
import com.soldafen.weathersentry.consulation.adapter.ConsulationListAdapter;
import com.soldafen.weathersentry.consulation.adapter.Regionbean;
import com.soldafen.weathersentry.consulation.helper.ConsulationHelper;
import com.soldafen.weathersentry.consultation.parser.CunsultationAdapter;
import com.soldafen.weathersentry.consultation.parser.consultationparser;
import com.soldafen.weathersentry.home.activity.LoginScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.AsyncReverseGeocode;
import com.soldafen.weathersentry.location.LocationFinder;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.DateUtils;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.LocationUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to display the CunsultationBlog with the Region's,
 */

public class ConsultationActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{

	protected static final String TAG = "CunsultationActivity";

	/**
	 * Raw JSON of the last non-global region list response, kept static so it outlives this
	 * instance and can be read from other classes.
	 */
	public static String allRegions = "";
	/**
	 * Maps each region "value" code to its "label" name; filled in setAllRegionCode and used to
	 * find the display name of the current regionCode. Being static, entries persist across
	 * instances and a repeated code overwrites its earlier label.
	 */
	private static HashMap<String, String> allRegionCodes = new HashMap<String, String>();
	/**
	 * Each request is tagged with one of these names and onTaskComplete dispatches by string
	 * equality, so the four values must stay distinct.
	 */
	private static String CALLBACK_METHOD_BLOG_FOR_LATLON = "Blog for LatLon";
	private static String CALLBACK_METHOD_BLOG_FROM_REGIONCODE = "Blog for Region by Region Code";
	private static String CALLBACK_METHOD_ALL_BLOG_REGIONCODE = "All Region Code";
	private static String CALLBACK_METHOD_REGIONWISE_BLOG = "Region Wise Blogs";
	private LocationFinder locationFinder = null;
	private Handler serviceCallHandler = null;
	/**
	 * True means the next onResume reloads data; onItemClick sets it false so returning from a
	 * comment detail only redraws the list.
	 */
	private boolean isFromHome = true;
	private CunsultationAdapter consultation = null;
	private ArrayList<CunsultationAdapter.Blog> blogs = null;
	private ArrayList<CunsultationAdapter.Blog.Comments> comments = null;
	private TextView region;
	private ListView blogListView = null;
	/**
	 * Holds the id of the last blog in the most recent parse; it is passed to NewcommentActivity
	 * together with blogHandle.
	 */
	private String blogEntryId = "";
	private String blogHandle = "";
	private ImageButton addCommentBtn;
	/**
	 * Number of blogs in the last parsed response; the add button opens the new-comment screen
	 * only when this is above zero.
	 */
	private int size = 0;
	private TextView regionTitle = null;
	private Toast toast = null;
	private String regionCode = "";
	/**
	 * Compared with bean.regionName in onResume to decide whether rows of a previous region must
	 * be cleared.
	 */
	private String regionName = "";

	/**
	 * Result of marking a row read in onItemClick; onStop writes it to the file named after the
	 * selected region's code.
	 */
	private JSONArray cacheAlertJsonArray = null;
	/**
	 * Created in onCreate and handed to the list adapter, so clearing and adding to it changes
	 * what the list shows after notifyDataSetChanged.
	 */
	private ArrayList<Blogbean> blogArrayList = null;
	private ConsulationListAdapter consulationListAdapter = null;
	/**
	 * Currently selected region; when non-null, onResume loads that region's blogs instead of
	 * looking up the device location.
	 */
	public static Regionbean bean = null;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blog_list);

		// Used by the delayed runnable in onResume to request a location fix.
		locationFinder = new LocationFinder(this);

		blogArrayList = new ArrayList<Blogbean>();

		// One toast instance is reused, so a new message replaces the text instead of queuing
		// another toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(getString(R.string.label_consultations));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the title between the left region button and the right add button so the three do
		// not overlap.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.titlebar_left_button);
		params.addRule(RelativeLayout.LEFT_OF, R.id.titlebar_right_imagebutton);
		txtTitle.setLayoutParams(params);

		region = (TextView) findViewById(R.id.titlebar_left_button);
		region.setText(getString(R.string.label_region));
		region.setOnClickListener(this);

		regionTitle = (TextView) findViewById(R.id.RegionTitle);
		// Stays hidden until a region-wise load or the region list response sets its text.
		regionTitle.setVisibility(View.GONE);

		addCommentBtn = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		addCommentBtn.setVisibility(View.VISIBLE);
		addCommentBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.icon_add));
		addCommentBtn.setOnClickListener(this);

		blogListView = (ListView) findViewById(R.id.BlogList);

		// The adapter reads blogArrayList directly, so the list must be filled before
		// notifyDataSetChanged is called.
		consulationListAdapter = new ConsulationListAdapter(this, blogArrayList);
		blogListView.setAdapter(consulationListAdapter);
		blogListView.setOnItemClickListener(this);

		// Calling webservice to get All blog region codes.
		invokeWebserviceCallsForAllRegion();

		// onResume posts the location lookup on this handler; it exists in time because onResume
		// always runs after onCreate.
		serviceCallHandler = new Handler();

	}

	/**
	 *
	 * @param alertList
	 * @description - This method will save all filtered/non-filtered alert list
	 *        in cached file.
	 */

	private void saveAlertsInCache(ArrayList<Blogbean> alertList) {
		// The cache file is named by region code plus ".TXT", and the selected region's code takes
		// precedence over the current field. The helper's returned list replaces blogArrayList
		// only when rows exist, and the file name is registered in fileList once; the contains
		// check keeps it from being added twice.
		if (bean != null) {
			regionCode = bean.regionCode;
		}
		if (blogArrayList != null && blogArrayList.size() > 0) {
			blogArrayList = ConsulationHelper.saveAlertsInCache(blogArrayList,
					regionCode + ".TXT");
		}
		if (!ConsulationHelper.fileList.contains(regionCode + ".TXT"))
			ConsulationHelper.fileList.add(regionCode + ".TXT");
	}

	/**
	 * Reads the string as epoch milliseconds (surrounding spaces trimmed; non-digits throw
	 * NumberFormatException) and formats it in the default time zone with the app locale, then
	 * passes it through replaceGermanMeridium. The single-letter pattern drops zero padding, so
	 * 3:05 PM on 7 March 2021 prints as "3/7/2021 3:5" followed by the zone.
	 */
	public String getRegiontime(String date) {
		Calendar calendar = Calendar.getInstance();
		long timestamp = Long.parseLong(date.trim());
		Date curDate = new Date(timestamp);
		calendar.setTime(curDate);

		final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final SimpleDateFormat sdf1 = new SimpleDateFormat("M/d/yyyy h:m z", appContext.getLocale());
		sdf1.setTimeZone(TimeZone.getDefault());
		return DateUtils.replaceGermanMeridium(sdf1.format(curDate));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d("On Start", "On start");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("", "Status for IsfromHome =" + isFromHome);
		if (isFromHome) {
			Log.d("Onresume== >", "regionCode = " + regionCode);
			if (bean != null) {
				Log.d("Onresume== >", "regionName = " + regionName);
				// When the selected region differs from the one shown, the title is hidden and old
				// rows are cleared so they are not seen while the new region loads.
				if (!bean.regionName.equals(regionName)) {
					regionTitle.setVisibility(View.GONE);
					consulationListAdapter.clear();
				}

				regionCode = bean.regionCode;
				regionName = bean.regionName;
				invokeWebserviceCallsForRegion(regionCode);
			} else {
				// Calling the webservice to get the blog for region on the base
				// of the location latitude and langitute
				serviceCallHandler.postDelayed(new Runnable() {
					public void run() {
						locationFinder.getLocation(locationResult);
					}
				}, 100L);

			}
		} else {
			// Resuming after a comment detail: the flag is reset so the next resume reloads, and
			// the list is redrawn to show the read state set in onItemClick.
			isFromHome = true;
			consulationListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The read-state JSON is written only when a region is selected and at least one entry was
		// updated.
		if (bean != null) {
			if (cacheAlertJsonArray != null && cacheAlertJsonArray.length() > 0) {
				GeneralUtils.write(cacheAlertJsonArray.toString(),
						getApplicationContext(), bean.regionCode + ".TXT");
			}
		}

	}

	// Handle Login bt
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 4 from the launched screen sends the user to login and closes this
		// screen; any other result reloads the current region's blogs.
		if (resultCode == 4) {
			// Login
			Intent login = new Intent(this, LoginScreenActivity.class);
			startActivity(login);
			finish();
		} else {
			invokeWebserviceCallsForRegion(regionCode);
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.titlebar_left_button:
			// Refreshes the region list before opening the chooser; isFromHome stays true so the
			// resume after choosing reloads blogs.
			isFromHome = true;
			invokeWebserviceCallsForAllRegion();
			intent.setClass(ConsultationActivity.this, RegionActivity.class);
			startActivity(intent);
			break;

		case R.id.titlebar_right_imagebutton:
			// Opens the new-comment screen only after a response yielded at least one blog, so
			// blogEntryId and blogHandle come from that response.
			if (size > 0) {
				isFromHome = true;
				intent.setClass(ConsultationActivity.this,
						NewcommentActivity.class);
				intent.putExtra("blogEntryId", blogEntryId);
				intent.putExtra("blogHandle", blogHandle);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * @description This Method will call the webservice to get all blog regions.
	 */
	private void invokeWebserviceCallsForAllRegion() {

		// Sends one GET with the locale; its response is tagged as the all-regions callback and
		// handled by setAllRegionCode.
		APIRequest[] apiReq = new APIRequest[1];

		StringBuffer regBuf = new StringBuffer();
		regBuf.append("http://weather.example");
		regBuf.append("/dtnweather/rest/weather/blogRegions");
		apiReq[0] = new APIRequest(regBuf.toString());
		apiReq[0].addHeader("Accept", "application/json");
		apiReq[0].addParam("locale", appContext.getLocaleString());

		String[] callbackMethods = { CALLBACK_METHOD_ALL_BLOG_REGIONCODE };

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * @description This Method will call the webservice to get the blogs of
	 *              the given region.
	 */
	private void invokeWebserviceCallsForRegion(String regionCode) {

		// Sends one GET with the region code and locale; the response is handled as a region-wise
		// blog load, which also sets the title and writes the cache.
		APIRequest[] apiReq = new APIRequest[1];

		StringBuffer regBuf = new StringBuffer();
		regBuf.append("http://weather.example");
		regBuf.append("/dtnweather/rest/weather/blogs");
		apiReq[0] = new APIRequest(regBuf.toString());
		apiReq[0].addHeader("Accept", "application/json");
		apiReq[0].addParam("region", regionCode);
		apiReq[0].addParam("locale", appContext.getLocaleString());

		String[] callbackMethods = { CALLBACK_METHOD_REGIONWISE_BLOG };

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * @param lat
	 * @param lon
	 * @description This Method will call the webservices for the given
	 *              latitude and longitude.
	 */
	private void invokeWebserviceCalls(String lat, String lon) {

		// Request i is answered under callbackMethods[i], so this path order must match the three
		// names assigned below: blogs by position, region code by position, then all regions.
		String[] request = {
				"/dtnweather/rest/weather/blogs/latlon",
				"/dtnweather/rest/weather/blogRegions/regionCode",
				"/dtnweather/rest/weather/blogRegions" };

		APIRequest[] apiReq = getAPIRequest(request, lat, lon);

		String[] callbackMethods = new String[apiReq.length];
		callbackMethods[0] = CALLBACK_METHOD_BLOG_FOR_LATLON;
		callbackMethods[1] = CALLBACK_METHOD_BLOG_FROM_REGIONCODE;
		callbackMethods[2] = CALLBACK_METHOD_ALL_BLOG_REGIONCODE;

		ServiceAsyncTask serviceAsyncTask = new ServiceAsyncTask(this,
				callbackMethods, APIRequest.RequestMethod.GET);
		ServiceCallHelper serviceCallHelper = new ServiceCallHelper(this,
				asyncTaskCompleteListener);
		serviceCallHelper.callServiceAsyncTask(serviceAsyncTask, apiReq, this);
	}

	/**
	 * @param requestPath
	 * @param lat
	 * @param lon
	 */
	private APIRequest[] getAPIRequest(String[] requestPath, String lat,
			String lon) {

		// Each request gets the same lat, lon and locale parameters; only the path differs.
		APIRequest[] apiReq = new APIRequest[requestPath.length];

		for (int i = 0; i < requestPath.length; i++) {
			StringBuffer regBuf = new StringBuffer();
			regBuf.append("http://weather.example");
			regBuf.append(requestPath[i]);
			apiReq[i] = new APIRequest(regBuf.toString());
			apiReq[i].addHeader("Accept", "application/json");
			apiReq[i].addParam("lat", lat);
			apiReq[i].addParam("lon", lon);
			apiReq[i].addParam("locale", appContext.getLocaleString());
		}
		return apiReq;
	}

	/* Implementing the listener for the location. */
	private LocationFinder.LocationResult locationResult = new LocationFinder.LocationResult() {

		@Override
		public void onLocationChanged(Location location) {
			// Updates are removed first so one fix leads to a single reverse geocode and one set
			// of service calls.
			locationFinder.removeUpdates();
			if (location != null) {

				// GeoPoint takes microdegrees, so a latitude of 45.5 becomes 45500000; the decimal
				// value is still sent to the services below.
				GeoPoint geoPoint = new GeoPoint(
						(int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				new AsyncReverseGeocode(ConsultationActivity.this, mHandler, 1)
						.execute(new GeoPoint[] { geoPoint });

				invokeWebserviceCalls(location.getLatitude() + "",
						location.getLongitude() + "");

			} else {
				toast.setText(getString(R.string.error_could_not_find_location));
				toast.show();
			}
		}
	};

	/* Implementing the listener for the webservice response. */
	private AsyncTaskCompleteListener<ServiceResponse> asyncTaskCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {

		@Override
		public void onTaskComplete(ServiceResponse serviceResponse, String method) {

			// Responses with an empty method name are ignored; otherwise the name selects the
			// handling branch.
			if (!CommonUtil.isEmpty(method)) {
				if (method.equals(CALLBACK_METHOD_BLOG_FOR_LATLON)) {
					String result = null;
					if (serviceResponse != null
							&& (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE)) {

						// The branches treat the response data as a JSON string; an error type
						// other than NONE or empty data leaves the screen unchanged.
						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							AndroidLog.i(TAG, CALLBACK_METHOD_BLOG_FOR_LATLON
									+ " ===> " + result);
							// Blogs found by position are loaded without a region title and are
							// not written to the cache.
							setloadCunsultationBlog(result, false);
						}
					}
					AndroidLog.i(TAG, CALLBACK_METHOD_BLOG_FOR_LATLON
							+ " ===> " + result);

				} else if (method.equals(CALLBACK_METHOD_ALL_BLOG_REGIONCODE)) {

					String result = null;
					if (serviceResponse != null
							&& (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE)) {

						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							setAllRegionCode(result);
						}
					}
					AndroidLog.i(TAG, CALLBACK_METHOD_ALL_BLOG_REGIONCODE
							+ " ===> " + result);

				} else if (method.equals(CALLBACK_METHOD_BLOG_FROM_REGIONCODE)) {

					String result = null;
					if (serviceResponse != null
							&& (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE)) {

						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							JSONObject jsonObj;
							try {
								// This branch only updates regionCode from the "regionCode" field;
								// a parse failure is logged and the previous code is kept.
								jsonObj = new JSONObject(result);
								regionCode = jsonObj.getString("regionCode");

							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}
						}
					}
					AndroidLog.i(TAG, CALLBACK_METHOD_BLOG_FROM_REGIONCODE
							+ " ===> " + result);
				} else if (method.equals(CALLBACK_METHOD_REGIONWISE_BLOG)) {

					String result = null;
					if (serviceResponse != null
							&& (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE)) {

						result = (String) serviceResponse.getData();
						if (!CommonUtil.isEmpty(result)) {
							// Region-wise loads set the title and write the cache.
							setloadCunsultationBlog(result, true);
						}
					}
					AndroidLog.i(TAG, CALLBACK_METHOD_BLOG_FROM_REGIONCODE
							+ "==@@ ===> " + result);
				}

			}
		}
	};

	/* Implementing the handler for the reversed latitude and langitute. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both cases join locality and admin area with ", ", so "Springfield" and "Illinois"
			// give "Springfield, Illinois" and a single present part is used alone. The address
			// and coordinates go into the app-wide LocationUtil, which is created and stored first
			// if none exists.
			switch (msg.what) {

			case 1:
				String buf = "";
				Address address = (Address) msg.obj;
				if (address != null) {
					if (address.getLocality() != null) {
						if (buf.equals("")) {
							buf += address.getLocality();
						} else {
							buf += ", " + address.getLocality();
						}
					}

					if (address.getAdminArea() != null) {
						if (buf.equals("")) {
							buf += address.getAdminArea();
						} else {
							buf += ", " + address.getAdminArea();
						}
					}

					LocationUtil locUtil = appContext.getLocationUtil();
					if (locUtil == null) {
						locUtil = new LocationUtil();
						appContext.setLocationUtil(locUtil);
					}

					locUtil.setAddress(buf);
					locUtil.setLatitude(Double.toString(address.getLatitude()));
					locUtil.setLongitude(Double.toString(address.getLongitude()));
				}
				break;

			case 3:
				String addressStr = "";
				Address addressObj = (Address) msg.obj;
				if (addressObj != null) {
					if (addressObj.getLocality() != null) {
						if (addressStr.equals("")) {
							addressStr += addressObj.getLocality();
						} else {
							addressStr += ", " + addressObj.getLocality();
						}
					}

					if (addressObj.getAdminArea() != null) {
						if (addressStr.equals("")) {
							addressStr += addressObj.getAdminArea();
						} else {
							addressStr += ", " + addressObj.getAdminArea();
						}
					}

					AndroidLog.d("Before WEBSERVICE ", addressObj.getLatitude()
							+ "   " + addressObj.getLongitude());

					LocationUtil locUtil = appContext.getLocationUtil();
					if (locUtil == null) {
						locUtil = new LocationUtil();
						appContext.setLocationUtil(locUtil);
					}

					locUtil.setAddress(addressStr);
					locUtil.setLatitude(Double.toString(addressObj
							.getLatitude()));
					locUtil.setLongitude(Double.toString(addressObj
							.getLongitude()));

					AndroidLog.d("IN WEBSERVICE ", locUtil.getLatitude()
							+ "   " + locUtil.getLongitude());
				} else {
					// With no address, the user is told the location is unknown.
					if (addressStr.equals("")) {
						toast.setText(getString(R.string.label_unknown_location));
						toast.show();
					}
				}
				break;
			}
		}
	};

	/**
	 * @description This Method will parse the webresponce of the consultation
	 *              and set the consultation blog with the comment
	 * @param result
	 * @param isRegionWise
	 */

	private void setloadCunsultationBlog(String result, boolean isRegionWise) {

		AndroidLog.d("Bogs Response", "-----> " + result);

		consultation = consultationparser.consultationParsing(result);

		DateUtils dateConsultation = new DateUtils();

		blogs = consultation.getBlogArray();
		size = blogs.size();

		// A response without a handle keeps the handle from the previous response.
		if (consultation.getHandle() != null)
			blogHandle = consultation.getHandle();

		if (blogs != null) {
			blogArrayList.clear();
			// Every comment of every blog becomes one row, so a blog without comments adds no
			// rows; blogEntryId ends as the id of the last blog.
			for (int i = 0; i < blogs.size(); i++) {

				CunsultationAdapter.Blog blog = blogs.get(i);
				comments = blog.getcommentArray();
				blogEntryId = blogs.get(i).getId();

				// The region title is shown only for region fetches; lat/lon results arrive with
				// isRegionWise false.
				if (isRegionWise) {
					// The title suffix depends on the region name, compared ignoring case: the
					// Canada label gets the forum suffix, the global label gets online consulting,
					// and any other name gets highlights.
					if (regionName.equalsIgnoreCase(getString(R.string.label_canada))) {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_forum));
						regionTitle.setVisibility(View.VISIBLE);
					} else if (regionName.equalsIgnoreCase(getString(R.string.label_global))) {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_online_consulting));
						regionTitle.setVisibility(View.VISIBLE);
					} else {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_highlights));
						regionTitle.setVisibility(View.VISIBLE);
					}
				}
				for (int j = 0; j < comments.size(); j++) {

					Blogbean blogBean = new Blogbean();

					String postTime;

					// A time containing "Z" is treated as a formatted timestamp, with "Z" replaced
					// by "+0000" so a numeric zone is parsed; any other value is read as epoch
					// milliseconds by TimeFormet.
					if (comments.get(j).getPostTime().contains("Z")) {
						Log.d("Step 1", "COmment Post Time = "
								+ comments.get(j).getPostTime());
						postTime = dateConsultation
								.formateDateTimeConsultation(comments.get(j)
										.getPostTime().replace("Z", "+0000"),
										"CunsultationPostTime");
					} else {
						postTime = TimeFormet(comments.get(j).getPostTime(),
								"MM/dd/yy hh:mm z");
					}

					String userName = comments.get(j).getName();
					Log.d("", "User Name =" + userName);

					String content = comments.get(j).getContent();

					blogBean.author = userName;
					blogBean.date = postTime;
					blogBean.content = content;
					blogBean.id = comments.get(j).getId();
					blogArrayList.add(blogBean);
				}
			}
			// Only region-wise results are cached, matching the file named after the region code.
			if (isRegionWise) {
				saveAlertsInCache(blogArrayList);
			}

			consulationListAdapter.notifyDataSetChanged();
		}

	}

	/** @description This Method will get the response from the webservice 
	* @description and parse the Jsonobject.
	 * @param response
	 */
	private void setAllRegionCode(String response) {
		Log.i("", "All Region Response=" + response);
		JSONObject jsonObj;

		try {
			// Expects a "regions" array of objects with "label" and "value" plus an "isGlobal"
			// boolean; if either is missing the JSONException is logged and nothing changes.
			jsonObj = new JSONObject(response);

			JSONArray regionArray = jsonObj.getJSONArray("regions");
			Boolean isGlobal = jsonObj.getBoolean("isGlobal");

			AndroidLog.d("BlogRegions", response);

			// In a global setup the first region is used and its blogs are requested; bean is
			// created only when none exists, so an earlier selection is kept.
			if (isGlobal) {
				regionName = regionArray.getJSONObject(0).getString("label");
				regionCode = regionArray.getJSONObject(0).getString("value");

				if (bean == null) {
					bean = new Regionbean();
					bean.regionName = regionName;
					bean.regionCode = regionCode;
				}
				invokeWebserviceCallsForRegion(regionCode);

			} else {

				// Otherwise the raw list is kept for region selection, and the title is recomputed
				// only when a current code and name are already known, looking the name up by
				// code.
				allRegions = response;
				region.setVisibility(View.VISIBLE);
				if (!CommonUtil.isEmpty(regionCode)
						&& !CommonUtil.isEmpty(regionName)) {

					for (int i = 0; i < regionArray.length(); i++) {
						allRegionCodes.put(
								regionArray.getJSONObject(i).getString("value"),
								regionArray.getJSONObject(i).getString("label"));
					}
					regionName = allRegionCodes.get(regionCode);
					if (regionName
							.equalsIgnoreCase(getString(R.string.label_canada))) {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_forum));
					} else if (regionName
							.equalsIgnoreCase(getString(R.string.label_global))) {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_online_consulting));
					} else {
						regionTitle.setText(regionName + " "
								+ getString(R.string.label_highlights));
					}
					regionTitle.setVisibility(View.VISIBLE);

				}
				saveAlertsInCache(blogArrayList);
			}
		} catch (JSONException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// This local bean is the tapped row, not the static region field.
		Blogbean bean = (Blogbean) parent.getAdapter().getItem(position);

		isFromHome = false;
		// Marks the row read in memory and in the cache array; onStop persists the array.
		blogArrayList.get(position).isRead = true;
		cacheAlertJsonArray = ConsulationHelper.updateCacheJsonArray(
				blogArrayList.get(position).id, true);

		Intent intentCommentDetail = new Intent(this,
				CommentDetailActivity.class);
		intentCommentDetail.putExtra("IntentPutBlogBean", bean);
		// Started for a result so that onActivityResult handles the return, either reloading blogs
		// or going to login.
		startActivityForResult(intentCommentDetail, 0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key closes the screen; the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads timestring as epoch milliseconds (non-digits throw NumberFormatException) and formats
	 * it with the given pattern in the default zone and locale before replaceGermanMeridium.
	 */
	public String TimeFormet(String timestring, String formate) {
		Date date = new Date(Long.parseLong(timestring));
		SimpleDateFormat sdf = new SimpleDateFormat(formate);
		return DateUtils.replaceGermanMeridium(sdf.format(date));
	}
}
