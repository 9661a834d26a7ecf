/*
 * Shows the alert categories for one location as a list of touchable rows. onCreate reads the
 * location id from the launching intent and sends two GET requests in one async task: one for the
 * alert criteria and one for the location's rule set. onTaskComplete parses each reply and counts
 * it. Once both are in, setData groups the criteria into one settings bean per category, attaches
 * a rule to each criterion, and calls setAlertCriteria to build the rows. Touching an enabled row
 * opens one of three detail screens, chosen by flags set during grouping.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.AlertsCriteriabean;
import com.soldafen.weathersentry.alerts.settings.bean.AlertsrulesBeans;
import com.soldafen.weathersentry.alerts.settings.bean.Alertsrulesbean;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.alerts.settings.parser.Alertscriteriaparser;
import com.soldafen.weathersentry.alerts.settings.parser.Alertsrulesoutparser;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlertCriteriaActivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {
	private static final String TAG = "AlertCriteriaActivity";

	private ImageButton btnBack = null;
	private LinearLayout layoutAlertCriteria = null;
	private LayoutInflater inflater = null;
	private View rowView = null;
	private TextView txtalertRow = null;
	private ArrayList<View> rowViews = new ArrayList<View>();
	/**
	 * Static, so it outlives this activity and is what the URL builders read; when the intent has
	 * no extras, the id from an earlier launch stays in use.
	 */
	public static String locId = "";
	/**
	 * Order matches the requests built in callAlertscriteriadetails, and each name must equal a
	 * string tested in onTaskComplete for that reply to be routed.
	 */
	private String[] methods = { "alertscrietria",
			"alertsrules" };
	private ArrayList<AlertsCriteriabean> alertscriteriaBeanlist = null;
	private AlertsrulesBeans alertsrulesBean = null;

	/**
	 * Filled by setData, one bean per run of criteria sharing a category; a row's index here is
	 * the position passed to the detail screens.
	 */
	private ArrayList<AlertssettingsBean> alesetsettingList = new ArrayList<AlertssettingsBean>();
	/**
	 * Counts replies parsed since onCreate; setData runs when it reaches 2.
	 */
	private int responseCount = 0;
	/**
	 * Maps the trimmed category name to whether any criterion in it is enabled; rows whose
	 * category maps to false are grayed out and get no touch listener.
	 */
	private Map<String, Boolean> enabledCriteria = new HashMap<String, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alertcriteria_activity);
		layoutAlertCriteria = (LinearLayout) findViewById(R.id.layoutAlertCriteria);
		// ***********************TITLE BAR********************************
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(getString(R.string.label_alert_criteria));
		btnBack = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertCriteriaActivity.this.finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locId = bundle.getString("LocationId");
		}
		// Reset before sending, so only this launch's two replies are counted.
		responseCount = 0;
		callAlertscriteriadetails();
	}

	/**
	 * Rebuilds the list from alesetsettingList with one inflated row per category, then stores the
	 * list on appContext.
	 */
	private void setAlertCriteria() {
		layoutAlertCriteria.removeAllViews();
		for (int i = 0; i < alesetsettingList.size(); i++) {
			final int pos = i;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.alertcriteria_row, null, false);
			final LinearLayout alertCategoryLL = (LinearLayout) rowView
					.findViewById(R.id.layoutalertRow);
			txtalertRow = (TextView) rowView
					.findViewById(R.id.txtAlertCriteriaRow);
			txtalertRow.setText(alesetsettingList.get(i).getAlertsCategory());

			Boolean isCategoryEnabled = enabledCriteria.get(alesetsettingList
					.get(pos).getAlertsCategory().trim());
			// The key is the trimmed category, the same form setData used when filling
			// enabledCriteria.
			if (isCategoryEnabled) {
				txtalertRow.setTextColor(getResources().getColor(R.color.black));
				alertCategoryLL.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Returning true for every action keeps this row receiving the gesture, so
						// ACTION_UP follows ACTION_DOWN. Down tints the row gray, up or cancel
						// restores white, and only up opens a screen.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							GradientDrawable drawableWhite = (GradientDrawable) alertCategoryLL
									.getBackground();
							drawableWhite.setColor(Color.WHITE);
							if (alesetsettingList != null) {
								Intent intent;
								Bundle extras = null;
								AndroidLog.d("Positions", "1  " + pos);
								// The lighting flag is checked first, so it wins if both flags are
								// set; a bean with neither opens the generic dynamic screen. All
								// three screens get the same extras.
								if (alesetsettingList.get(pos).isIslighting()) {
									intent = new Intent(
											AlertCriteriaActivity.this,
											AlertssettingLigtingdetails.class);
									extras = new Bundle();
									extras.putInt("position", pos);
									extras.putString("locId",
											AlertCriteriaActivity.locId);
									extras.putString("alertsrulsetID",
											alertsrulesBean.getId());
									intent.putExtras(extras);

									startActivity(intent);
								} else if (alesetsettingList.get(pos)
										.isPreciptimer()) {
									intent = new Intent(
											AlertCriteriaActivity.this,
											Precieptimercriteria.class);
									extras = new Bundle();
									extras.putInt("position", pos);
									extras.putString("locId",
											AlertCriteriaActivity.locId);
									extras.putString("alertsrulsetID",
											alertsrulesBean.getId());
									intent.putExtras(extras);

									startActivity(intent);
								} else {
									intent = new Intent(
											AlertCriteriaActivity.this,
											AlertsDyanmicactivity.class);
									extras = new Bundle();
									extras.putInt("position", pos);
									extras.putString("locId",
											AlertCriteriaActivity.locId);
									extras.putString("alertsrulsetID",
											alertsrulesBean.getId());
									intent.putExtras(extras);
									startActivity(intent);
								}

							}
							break;
						case MotionEvent.ACTION_DOWN:
							GradientDrawable drawableGray = (GradientDrawable) alertCategoryLL
									.getBackground();
							drawableGray.setColor(Color.LTGRAY);
							break;
						case MotionEvent.ACTION_CANCEL:
							((GradientDrawable) alertCategoryLL.getBackground()).setColor(Color.WHITE);
							break;
						}
						return true;
					}
				});
			} else {
				txtalertRow.setTextColor(getResources().getColor(R.color.grayout));
			}

			layoutAlertCriteria.addView(rowView);
			rowViews.add(rowView);
		}
		appContext.setAlesetsettingList(alesetsettingList);
	}

	/**
	 * Both requests run in one async task, and each reply comes back through onTaskComplete tagged
	 * with the matching entry of methods.
	 */
	private void callAlertscriteriadetails() {
		APIRequest[] apiReq = new APIRequest[] { getAlertscriteriaAPIRequest(),
				getAlertsrulesAPIRequest() };
		// Making service call to retrieve the contents using ASYNCTASK
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, methods,
				APIRequest.RequestMethod.GET);
		new ServiceCallHelper(this, this).callServiceAsyncTask(asyncTask,
				apiReq);
	}

	/**
	 * The current locId is appended as the last path segment.
	 */
	private String getAlertscriteria() {
		StringBuffer buf = new StringBuffer();
		buf.append("http://weather-service.example")
				.append("/weatherapi/rest/weather/alerts/alertcriteria/location");
		buf.append("/" + locId);
		return buf.toString();
	}

	/**
	 * Asks for version-2 JSON and sends the app's locale; getAlertsrulesAPIRequest builds the
	 * rule-set request the same way.
	 */
	private APIRequest getAlertscriteriaAPIRequest() {
		APIRequest apiReq = new APIRequest(getAlertscriteria());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}

	private String getAlertsrules() {
		StringBuffer buf = new StringBuffer();
		buf.append("http://weather-service.example")
				.append("/weatherapi/rest/weather/alerts/alertruleset/location");
		buf.append("/" + locId);
		return buf.toString();
	}

	private APIRequest getAlertsrulesAPIRequest() {
		APIRequest apiReq = new APIRequest(getAlertsrules());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addParam("locale", appContext.getLocaleString());
		return apiReq;
	}

	/**
	 * This method is used to switch the data and further calls the background
	 * parsers based on the different API results expected
	 */
	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {

		if (serviceResponse != null) {
			if (method != null) {

				if (serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
					String result = (String) serviceResponse.getData();
					AndroidLog.i(TAG, result);
					if (!CommonUtil.isEmpty(result)) {
						if (method.equals("alertscrietria")) {
							alertscriteriaBeanlist = Alertscriteriaparser
									.parsing(result);
							// Either response can arrive first. setData waits for both because
							// alertsRulesset reads alertsrulesBean. If either request fails or
							// returns empty text, responseCount stays below 2 and no rows appear.
							responseCount = responseCount + 1;
							if (responseCount == 2) {
								setData();
							}
						} else if (method.equals("alertsrules")) {
							alertsrulesBean = Alertsrulesoutparser
									.parsing(result);
							responseCount = responseCount + 1;
							if (responseCount == 2) {
								setData();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Only adjacent criteria with the same category are merged, so categories A, A, B, A give
	 * three beans: A, B, A. A missing or empty criteria list leaves the view untouched.
	 */
	public void setData() {
		if(alertscriteriaBeanlist == null || alertscriteriaBeanlist.size() <= 0) {
			return;
		}
		// Starting from an empty name makes the first criterion open a new bean, so the else
		// branch never reads from an empty list.
		String categoryName = "";
		AndroidLog.d("Criteria SIZE  ", ""+alertscriteriaBeanlist.size() );
		for (int i = 0; i < alertscriteriaBeanlist.size(); i++) {
			AlertsCriteriabean acb = alertscriteriaBeanlist.get(i);
			Boolean isCategoryEnabled = enabledCriteria.get(acb
					.getAlertCategory().trim());
			// A true entry is never overwritten, so the map ends up recording whether any
			// criterion in the category is enabled; flags false, true, false leave it true.
			if (isCategoryEnabled == null || !isCategoryEnabled) {
				enabledCriteria.put(acb.getAlertCategory().trim(),
						acb.isAlertSettingEnabled());
			}
			// This change test uses the untrimmed name, unlike the map key.
			if (!categoryName.equals(acb.getAlertCategory())) {
				categoryName = acb.getAlertCategory();
				AlertssettingsBean alsbean = new AlertssettingsBean();
				alsbean.setAlertsCategory(categoryName);
				// Only a true value is written, so one enabled criterion marks the whole bean, and
				// later disabled ones cannot clear it.
				if (acb.isAlertSettingEnabled()) {
					alsbean.setAlertssettingFlag(acb.isAlertSettingEnabled());
				}
				alsbean.addAelrtscriteria(acb);
				// A row flag is set only for variable type exactly T; both null and the text
				// "null" are skipped. Ids 56 and 57 set the lighting flag and any other id sets
				// the precip-timer flag, so getId must parse as an integer here.
				if (alertscriteriaBeanlist.get(i).getVariableType() != null) {
					if (!alertscriteriaBeanlist.get(i).getVariableType()
							.equals("null")) {
						if (alertscriteriaBeanlist.get(i).getVariableType()
								.equals("T")) {
							int id = Integer.parseInt(alertscriteriaBeanlist
									.get(i).getId());
							if (id == 57 || id == 56) {
								alsbean.setIslighting(true);
							} else {
								alsbean.setPreciptimer(true);
							}
						}
					}
				}
				// One rule is added per criterion, in the same order as the criteria, using either
				// the matched rule or a blank one.
				Alertsrulesbean alerulBean = alertsRulesset(alertscriteriaBeanlist
						.get(i));
				alsbean.addAlertstrules(alerulBean);
				alesetsettingList.add(alsbean);
			} else {
				AlertssettingsBean alsbean = alesetsettingList.get(alesetsettingList.size()-1);
				alsbean.setAlertsCategory(categoryName);
				if (acb.isAlertSettingEnabled()) {
					alsbean.setAlertssettingFlag(acb.isAlertSettingEnabled());
				}
				alsbean.addAelrtscriteria(acb);
				if (alertscriteriaBeanlist.get(i).getVariableType() != null) {
					if (!alertscriteriaBeanlist.get(i).getVariableType()
							.equals("null")) {
						if (alertscriteriaBeanlist.get(i).getVariableType()
								.equals("T")) {
							int id = Integer.parseInt(alertscriteriaBeanlist
									.get(i).getId());
							if (id == 56 || id == 57) {
								alsbean.setIslighting(true);
							} else {
								alsbean.setPreciptimer(true);
							}
						}
					}
				}
				Alertsrulesbean alerulBean = alertsRulesset(alertscriteriaBeanlist
						.get(i));
				alsbean.addAlertstrules(alerulBean);
			}
		}

		setAlertCriteria();
	}

	/**
	 * Scans the rule list in order and takes the first rule whose criteria definition id equals
	 * this criterion's id. That rule is marked on and returned as the same object held in
	 * alertsrulesBean. If nothing matches, or the list is empty, a new blank rule is returned.
	 */
	private Alertsrulesbean alertsRulesset(AlertsCriteriabean alcrbean) {
		boolean noMatch = true;
		Alertsrulesbean alerulBean = null;
		if (alertsrulesBean.getAlertsrulesbeansList().size() > 0) {
			for (int i = 0; i < alertsrulesBean.getAlertsrulesbeansList()
					.size(); i++) {
				if (alcrbean.getId().equals(
						alertsrulesBean.getAlertsrulesbeansList().get(i)
								.getAlertCriteriaDefId())) {
					alerulBean = alertsrulesBean.getAlertsrulesbeansList().get(
							i);
					alerulBean.setOnoff(true);
					noMatch = false;
					break;
				}
			}

			if (noMatch) {
				alerulBean = new Alertsrulesbean();
			}
		} else {
			alerulBean = new Alertsrulesbean();
		}
		return alerulBean;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key brings an existing home screen forward, clearing the activities above it,
		// and finishes this one; the key is still passed to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent home = new Intent(this, HomeScreenActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
