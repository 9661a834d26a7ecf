/*
 * Lets the user edit and save the alert criteria of one alert category for a location. onCreate
 * takes the category bean from the app-wide list, using the position extra. loadUI builds one row
 * per criterion. A row uses text boxes, spinners or an all-clear checkbox, depending on the
 * criterion's variable types and value sets, and is filled from the saved rule at the same index.
 * The done button turns the rows into a JSON array in setDatajson and sends it with a PUT.
 * onTaskComplete checks the reply; on success, setValue copies the row values back into the rule
 * beans and a dialog closes the screen. The criteria list and the rule list are read by the same
 * index throughout, so row i, criterion i and rule i must describe the same alert.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the completion listener, so a reply can be matched to its request by the method name
 * it was sent under.
 */
public class AlertsDyanmicactivity extends BaseActivity implements
		AsyncTaskCompleteListener<ServiceResponse> {

	private static final String TAG = "AlertsDyanmicactivity";
	private ImageButton btnBack = null;
	/**
	 * Category bean for the chosen position. Its criteria list decides which rows and widgets are
	 * built, and its rule list holds the saved values that each row reads and updates.
	 */
	private AlertssettingsBean alertCriteriaDef = null;
	private LinearLayout loutAlertsarow = null;
	private LayoutInflater inflater = null;
	/**
	 * Row inflated in the current loadUI pass. After the loop it holds the last row; later code
	 * reaches rows through views instead.
	 */
	private View view = null;
	private TextView alertNameTV = null;
	/**
	 * Per-row widget arrays. loadUI sizes each one to the criteria count and indexes it by
	 * criterion position, so every listener can reach its own row's widgets through a captured
	 * index.
	 */
	private EditText textBox1[];
	private EditText textBox2[];
	private EditText textBox3[];
	private CheckBox alertCB[];
	private Spinner leadTime[];
	private Spinner spinner1[];
	private Spinner meteoalarm[];
	private Spinner windSpeedDir[];
	/**
	 * All rows share these fields. loadUI reassigns them on every pass, so each one refers only to
	 * the row being built at that moment.
	 */
	private TextView units1, units2, units3, label3, leadTimeUnits;
	/**
	 * Method name handed to the async task. onTaskComplete compares against it to recognise the
	 * save reply.
	 */
	private String[] savemethod = { "savealertscrietria", };
	/**
	 * Index of the category in the shared settings list, read from the position extra. setValue
	 * writes the edited bean back at this index.
	 */
	private int pos;
	/**
	 * locationId is sent as loc_id, and alertRuleSetId becomes the last path segment of the save
	 * URL.
	 */
	private String locationId, alertRuleSetId;
	private CheckBox allClearCB[];
	private TextView allCearLabel[];
	/**
	 * Row views in the same order as the criteria list. setDatajson and setValue look up each
	 * row's widgets here by id, so this order must match the criteria order.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * App-wide list of categories, taken from appContext; setValue stores the edited bean back
	 * into it.
	 */
	private List<AlertssettingsBean> alesetsettingList;
	/**
	 * successMsg and message hold the result of the last checkStatus call; message is shown in the
	 * dialog after a save, whether it succeeded or failed.
	 */
	private boolean successMsg = false;
	private String message = "";
	private LinearLayout loutRows;
	AlertDialog alert;

	/**
	 * onCreate()
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android does not allow window features to be
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alertsdyanmic);
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
		loutAlertsarow = (LinearLayout) findViewById(R.id.alertsrows);
		btnBack = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		pos = getIntent().getExtras().getInt("position");
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				finish();
			}
		});
		alesetsettingList = appContext.getAlesetsettingList();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locationId = bundle.getString("locId");
			alertRuleSetId = bundle.getString("alertsrulsetID");
			pos = bundle.getInt("position");
		}
		// Throws if the position is outside the shared list. The bean at that index is edited in
		// place rather than copied here.
		alertCriteriaDef = alesetsettingList.get(pos);
		if (alertCriteriaDef != null) {
			txtTitle.setText(alertCriteriaDef.getAlertsCategory());
			AndroidLog.d("Alerts rules Size", " "
					+ alertCriteriaDef.getAlrulesList().size());
			AndroidLog.d("Alerts criteria Size", " "
					+ alertCriteriaDef.getAcBeanList().size());
			// Rows are built only when the bean exists. Without it, views stays empty and the done
			// button would send the array [].
			loadUI();
		}
		ImageButton done = (ImageButton) findViewById(R.id.titlebar_right_imagebutton);
		done.setImageDrawable(getResources().getDrawable(R.drawable.icon_done));
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// Saving starts here. The screen stays open until onTaskComplete handles the
				// reply.
				callsaveAlertscriteria();
			}
		});
		btnBack.setFocusable(true);
	}

	/**
	 * loadUI() add view to load UI
	 */

	private void loadUI() {
		// Clears any rows already shown before rebuilding them from the bean.
		loutAlertsarow.removeAllViews();
		// Each criterion index i also reads rule i from the rule list, so the rule list needs at
		// least this many entries.
		int criteriaSize = alertCriteriaDef.getAcBeanList().size();
		textBox1 = new EditText[criteriaSize];
		textBox2 = new EditText[criteriaSize];
		textBox3 = new EditText[criteriaSize];
		alertCB = new CheckBox[criteriaSize];
		leadTime = new Spinner[criteriaSize];
		spinner1 = new Spinner[criteriaSize];
		meteoalarm = new Spinner[criteriaSize];
		windSpeedDir = new Spinner[criteriaSize];
		allCearLabel = new TextView[criteriaSize];
		allClearCB = new CheckBox[criteriaSize];

		for (int i = 0; i < criteriaSize; i++) {
			AndroidLog.d(TAG, "pos" + i);
			// Final copy of i for the listeners below. Inside this loop, pos means this row, not
			// the field of the same name.
			final int pos = i;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater
					.inflate(R.layout.alert_settings_detail, null, false);
			loutRows = (LinearLayout) view
					.findViewById(R.id.alert_settings_detail_ll);
			view.setTag(i);
			alertNameTV = (TextView) view
					.findViewById(R.id.alert_settings_detail_name);
			textBox1[pos] = (EditText) view
					.findViewById(R.id.alert_settings_detail_textbox1);

			alertCB[pos] = (CheckBox) view
					.findViewById(R.id.alert_settings_detail_checkbox);
			textBox2[pos] = (EditText) view
					.findViewById(R.id.alert_settings_detail_textbox2);
			textBox3[pos] = (EditText) view
					.findViewById(R.id.alert_settings_detail_textbox3);
			spinner1[pos] = (Spinner) view
					.findViewById(R.id.alert_settings_detail_spinner1);
			leadTime[pos] = (Spinner) view
					.findViewById(R.id.alert_settings_detail_leadtime);
			meteoalarm[pos] = (Spinner) view
					.findViewById(R.id.alert_settings_detail_meteoalarm);
			windSpeedDir[pos] = (Spinner) view
					.findViewById(R.id.alert_settings_detail_windspeed_direction);
			units1 = (TextView) view
					.findViewById(R.id.alert_settings_detail_units1);
			units2 = (TextView) view
					.findViewById(R.id.alert_settings_detail_units2);
			units3 = (TextView) view
					.findViewById(R.id.alert_settings_detail_units3);
			label3 = (TextView) view
					.findViewById(R.id.alert_settings_detail_label3);
			leadTimeUnits = (TextView) view
					.findViewById(R.id.alert_settings_detail_leadtimeunits);
			String alertName = alertCriteriaDef
					.getAcBeanList().get(i).getAlertName();

			// Names containing '&' are treated as HTML-escaped. For example, a name with &amp; is
			// shown with a plain ampersand.
			if (!CommonUtil.isEmpty(alertName) && alertName.indexOf('&') != -1) {
				alertName = Html.fromHtml(alertName).toString();
			}
			alertNameTV.setText(alertName);

			allCearLabel[pos] = (TextView) view
					.findViewById(R.id.alert_settings_detail_allclear);
			allClearCB[pos] = (CheckBox) view
					.findViewById(R.id.alert_settings_detail_allclear_checkbox);

			// Enabled criteria get a full editable row. Disabled ones, in the else branch at the
			// end, get a grey name and disabled inputs.
			if (alertCriteriaDef.getAcBeanList().get(i)
					.isAlertSettingEnabled()) {
				loutRows.setBackgroundColor(getResources().getColor(
						R.color.white));
				leadTime[pos].setEnabled(true);
				spinner1[pos].setEnabled(true);
				meteoalarm[pos].setEnabled(true);
				windSpeedDir[pos].setEnabled(true);
				textBox3[pos].setEnabled(true);
				textBox2[pos].setEnabled(true);
				textBox1[pos].setEnabled(true);
				label3.setEnabled(true);
				alertCB[pos].setEnabled(true);
				allCearLabel[pos].setEnabled(true);
				allClearCB[pos].setEnabled(true);
				alertNameTV.setVisibility(View.VISIBLE);

				// The alert checkbox starts from the saved rule's on/off flag.
				if(alertCriteriaDef.getAlrulesList().get(
						i).isOnoff()){
					alertCB[pos].setChecked(true);
				}
				else{
					alertCB[pos].setChecked(false);
				}

				// Ticking the checkbox fills only the text boxes that are still blank. Unticking
				// clears nothing, so typed text stays on screen; setDatajson still sends empty
				// values for the row because it is unselected.
				alertCB[pos]
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								if (alertCB[pos].isChecked()) {
									AndroidLog
											.d(TAG, "Selecting CheckBox--> ["
													+ pos + "]: "
													+ alertCB[pos].isChecked());
									alertCB[pos].setChecked(true); // Select
									// Fill empty fields from the saved rule, else from the criteria defaults
									if (textBox1[pos].getText().toString()
											.trim().length() == 0) {

										// The saved rule value wins. A default equal to the text
										// "null" (not a null reference) counts as absent, so the
										// box is left blank.
										if (!alertCriteriaDef
												.getAlrulesList().get(pos)
												.getVariableValue().equals(""))
											textBox1[pos]
													.setText(alertCriteriaDef
															.getAlrulesList()
															.get(pos)
															.getVariableValue());
										else if (!alertCriteriaDef
												.getAcBeanList().get(pos)
												.getVariableDefault().equals(
														"null")) {
											// A default of "-" is replaced by "0" in the criteria
											// bean itself, so the change lasts for later clicks on
											// this screen.
											if (alertCriteriaDef
													.getAcBeanList().get(pos)
													.getVariableDefault()
													.equals("-"))
												alertCriteriaDef
														.getAcBeanList()
														.get(pos)
														.setVariableDefault("0");

											textBox1[pos]
													.setText(alertCriteriaDef
															.getAcBeanList()
															.get(pos)
															.getVariableDefault());
										}

										else {
											textBox1[pos].setText("");
										}
									}
									if (textBox2[pos].getText().toString()
											.trim().length() == 0) {
										if (!alertCriteriaDef
												.getAlrulesList().get(pos)
												.getVariableValue2().equals(""))
											textBox2[pos]
													.setText(alertCriteriaDef
															.getAlrulesList()
															.get(pos)
															.getVariableValue2());
										else if (!alertCriteriaDef
												.getAcBeanList().get(pos)
												.getVariableDefault2().equals(
														"null")) {
											textBox2[pos]
													.setText(alertCriteriaDef
															.getAcBeanList()
															.get(pos)
															.getVariableDefault2());
										} else {
											textBox2[pos].setText("");
										}

									}

									if (textBox3[pos].getText().toString()
											.trim().length() == 0) {
										// The third box falls back one step further than the other
										// two: when the third default is "null", it uses the
										// second default.
										if (!alertCriteriaDef
												.getAlrulesList().get(pos)
												.getVariableValue3().equals(""))
											textBox3[pos]
													.setText(alertCriteriaDef
															.getAlrulesList()
															.get(pos)
															.getVariableValue3());
										else if (!alertCriteriaDef
												.getAcBeanList().get(pos)
												.getVariableDefault3().equals(
														"null")) {
											textBox3[pos]
													.setText(alertCriteriaDef
															.getAcBeanList()
															.get(pos)
															.getVariableDefault3());
										} else if (!alertCriteriaDef
												.getAcBeanList().get(pos)
												.getVariableDefault2().equals(
														"null")) {
											textBox3[pos]
													.setText(alertCriteriaDef
															.getAcBeanList()
															.get(pos)
															.getVariableDefault2());
										} else {
											textBox3[pos].setText("");
										}
									}
								} else {
									AndroidLog.d("Selcted if ","" + alertCB[pos].isChecked());
									alertCB[pos].setChecked(false); // De select
								}
							}
						});

				alertCB[pos].setVisibility(View.VISIBLE);
				AndroidLog.d("AlertsDyanmicactivity: value Set",
						alertCriteriaDef.getAcBeanList()
								.get(i).getValueSet());
				// A row with a variable type takes one of four layouts. With no value set it uses
				// free text. An "I" type with lead time "true" uses spinner1, and an "I" type with
				// "false" uses the meteoalarm spinner. Anything else uses spinner1 with a blank
				// first entry. setDatajson and setValue repeat this choice to read the values
				// back.
				if (!CommonUtil.isEmpty(alertCriteriaDef
						.getAcBeanList().get(i).getVariableType())) {
					if (CommonUtil.isEmpty(alertCriteriaDef
							.getAcBeanList().get(i).getValueSet())) {
						textBox1[pos].setVisibility(View.VISIBLE);
						String units = alertCriteriaDef
								.getAcBeanList().get(i).getWeatherParameter();
						if (!CommonUtil.isEmpty(units)) {
							units1.setVisibility(View.VISIBLE);
							units1.setText(Html.fromHtml(units));
						}

						if (!CommonUtil.isEmpty(alertCriteriaDef
								.getAlrulesList().get(i).getVariableValue())) {
							textBox1[pos]
									.setText(alertCriteriaDef
											.getAlrulesList().get(i)
											.getVariableValue());
						}else {
							textBox1[pos].setText("");
						}

						AndroidLog.d(TAG,alertCriteriaDef.getAcBeanList().get(i).getWeatherParameter());  										
						if (!CommonUtil
								.isEmpty(alertCriteriaDef
										.getAcBeanList().get(i)
										.getVariableType2())) {
							// Type "C" adds an all-clear checkbox. It is ticked when the saved
							// second value equals the text "true", the same text setValue stores.
							if (alertCriteriaDef
									.getAcBeanList().get(i).getVariableType2()
									.equals("C")) {
								allCearLabel[pos].setVisibility(View.VISIBLE);
								allCearLabel[pos]
										.setText(getString(R.string.label_all_clear));
								allClearCB[pos] = (CheckBox) view
										.findViewById(R.id.alert_settings_detail_allclear_checkbox);
								allClearCB[pos].setVisibility(View.VISIBLE);
								
								if( alertCriteriaDef.getAlrulesList().get(i).getVariableValue2().equals("true")){
									allClearCB[pos].setChecked(true);
								}
								else{
									allClearCB[pos].setChecked(false);
								}
							} else if ("I".equals(alertCriteriaDef
									.getAcBeanList().get(i).getVariableType2())) {
								units2.setVisibility(View.VISIBLE);
								windSpeedDir[pos].setVisibility(View.VISIBLE);
								String valueSet2 = alertCriteriaDef
										.getAcBeanList().get(i).getValueSet2();
								String[] valueSets2 = valueSet2.split(",");

								// convert the String array to an ArrayAdapter
								ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
										this,
										android.R.layout.simple_spinner_item,
										valueSets2);
								// Stays 0 when nothing saved matches. For example, set "N,E,S,W"
								// with saved value " S " trims to "S" and selects index 2.
								int defaultSelectedPos2 = 0;
								String selectedValue2 = alertCriteriaDef
										.getAlrulesList().get(i)
										.getVariableValue2();
								if (!CommonUtil.isEmpty(selectedValue2)) {
									for (int itemIndex2 = 0; itemIndex2 < valueSets2.length; itemIndex2++) {
										if (valueSets2[itemIndex2].trim()
												.equals(selectedValue2.trim())) {
											defaultSelectedPos2 = itemIndex2;
											break;
										}
									}
								}
								adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								windSpeedDir[pos].setAdapter(adapter2);
								windSpeedDir[pos]
										.setSelection(defaultSelectedPos2);
							} else {
								// With a second label, the second value is shown in textBox3 under
								// that label; otherwise it goes in textBox2. setDatajson reverses
								// this by reading textbox3 when textbox2 is blank or "0".
								if (!CommonUtil
										.isEmpty(alertCriteriaDef
												.getAcBeanList().get(i)
												.getVariableLabel2())) {
									label3.setText(alertCriteriaDef
											.getAcBeanList().get(i)
											.getVariableLabel2());
									label3.setVisibility(View.VISIBLE);

									if (!CommonUtil
											.isEmpty(alertCriteriaDef
													.getAlrulesList().get(i)
													.getVariableValue2())) {
										textBox3[pos]
												.setText(alertCriteriaDef
														.getAlrulesList()
														.get(i)
														.getVariableValue2());
									}else {
										textBox3[pos].setText("");
									}

									textBox3[pos].setVisibility(View.VISIBLE);
									units3.setText(Html
											.fromHtml(alertCriteriaDef
													.getAcBeanList().get(i)
													.getWeatherParameter2()));
									units3.setVisibility(View.VISIBLE);
								} else {
									textBox2[pos].setVisibility(View.VISIBLE);
									units2.setText(Html
											.fromHtml(alertCriteriaDef
													.getAcBeanList().get(i)
													.getWeatherParameter2()));
									units2.setVisibility(View.VISIBLE);

									if (!CommonUtil
											.isEmpty(alertCriteriaDef
													.getAlrulesList().get(i)
													.getVariableValue2())) {
										textBox2[pos]
												.setText(alertCriteriaDef
														.getAlrulesList()
														.get(i)
														.getVariableValue2());
									}else {
										textBox2[pos].setText("");
									}


								}
							}
						} else { // no second variable type: hide the second textbox and its units
							textBox2[pos].setVisibility(View.GONE);
							units2.setVisibility(View.GONE);
						}

					} else if ("I".equals(alertCriteriaDef
							.getAcBeanList().get(i).getVariableType())
							&& alertCriteriaDef
									.getAcBeanList().get(i).getUseLeadTime()
									.equals("true")) {
						units1.setVisibility(View.VISIBLE);
						spinner1[pos].setVisibility(View.VISIBLE);
						String valueSet = alertCriteriaDef
								.getAcBeanList().get(i).getValueSet();
						// split leaves each entry untrimmed, so the matching loop trims both sides
						// instead.
						String[] valueSets = valueSet.split(",");

						// convert the String array to an ArrayAdapter
						ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								valueSets);
						int defaultSelectedPos = 0;
						String selectedValue = alertCriteriaDef
								.getAlrulesList().get(i).getVariableValue();
						if (!CommonUtil.isEmpty(selectedValue)) {
							for (int itemIndex = 0; itemIndex < valueSets.length; itemIndex++) {
								if (valueSets[itemIndex].trim().equals(
										selectedValue.trim())) {
									defaultSelectedPos = itemIndex;
									break;
								}
							}
						}
						adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner1[pos].setAdapter(adapter1);
						spinner1[pos].setSelection(defaultSelectedPos, false);
						spinner1[pos]
								.setOnItemSelectedListener(new OnItemSelectedListener() {
									// In this "I" layout, index 0 is a real value, so picking the
									// first entry does not tick the checkbox; only later entries
									// do.
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// setSelection(.., false) laid the saved choice out
										// before this listener was set, so only a choice the
										// user makes ticks the box.
										if (position > 0) {
											alertCB[pos].setChecked(true); // Select
										}
									}

									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
					} else if ("I".equals(alertCriteriaDef
							.getAcBeanList().get(i).getVariableType())
							&& alertCriteriaDef
									.getAcBeanList().get(i).getUseLeadTime()
									.equals("false")) {
						meteoalarm[pos].setVisibility(View.VISIBLE);
						String valueSet = alertCriteriaDef
								.getAcBeanList().get(i).getValueSet();
						String[] valueSets = valueSet.split(",");

						// convert the String array to an ArrayAdapter
						ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								valueSets);
						int defaultSelectedPos = 0;
						String selectedValue = alertCriteriaDef
								.getAlrulesList().get(i).getVariableValue();
						if (!CommonUtil.isEmpty(selectedValue)) {
							for (int itemIndex = 0; itemIndex < valueSets.length; itemIndex++) {
								if (valueSets[itemIndex].trim().equals(
										selectedValue.trim())) {
									defaultSelectedPos = itemIndex;
									break;
								}
							}
						}

						adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						meteoalarm[pos].setAdapter(adapter1);
						meteoalarm[pos].setSelection(defaultSelectedPos, false);

						meteoalarm[pos]
								.setOnItemSelectedListener(new OnItemSelectedListener() {
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Same rule as spinner1 above: index 0 is the first real
										// value and leaves the checkbox unchanged.
										if (position > 0) {
											alertCB[pos].setChecked(true); // Select
										}
									}

									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});

					} else {
						// Fallback layout. The blank first entry means no choice, so picking any
						// real value (an index above 0) ticks the checkbox.
						textBox1[pos].setVisibility(View.GONE);
						spinner1[pos].setVisibility(View.VISIBLE);
						String units = alertCriteriaDef
								.getAcBeanList().get(i).getWeatherParameter();
						if (!CommonUtil.isEmpty(units)) {
							units1.setVisibility(View.VISIBLE);
							units1.setText(Html.fromHtml(units));
						}

						// leading comma adds an empty first entry
						String valueSet = ","
								+ alertCriteriaDef
										.getAcBeanList().get(i).getValueSet();
						// Example: value set "10,20,30" becomes ",10,20,30", which split returns
						// as "", "10", "20", "30", and a saved "20" selects index 2. split drops
						// trailing empty strings but keeps the leading one.
						String[] valueSets = valueSet.split(",");

						// convert the String array to an ArrayAdapter
						ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
								this, android.R.layout.simple_spinner_item,
								valueSets);
						int defaultSelectedPos = 0;
						String selectedValue = alertCriteriaDef
								.getAlrulesList().get(i).getVariableValue();
						if (!CommonUtil.isEmpty(selectedValue)) {
							for (int itemIndex = 0; itemIndex < valueSets.length; itemIndex++) {
								if (valueSets[itemIndex].trim().equals(
										selectedValue.trim())) {
									defaultSelectedPos = itemIndex;
									break;
								}
							}
						}
						adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner1[pos].setAdapter(adapter1);
						spinner1[pos].setSelection(defaultSelectedPos, false);
						spinner1[pos]
								.setOnItemSelectedListener(new OnItemSelectedListener() {
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										if (position > 0) {
											alertCB[pos].setChecked(true); // Select
										}
									}

									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
					}
				}

				// A third variable type reuses the shared label3, textBox3 and units3, overwriting
				// anything the second-type branch above put there.
				if (!CommonUtil.isEmpty(alertCriteriaDef
						.getAcBeanList().get(i).getVariableType3())) {
					label3.setText(alertCriteriaDef
							.getAcBeanList().get(i).getVariableLabel3());
					
					if( !CommonUtil.isEmpty(alertCriteriaDef
							.getAlrulesList().get(i).getVariableValue3())){
						textBox3[pos].setText(alertCriteriaDef
								.getAlrulesList().get(i).getVariableValue3());
					}
					else {
						textBox3[pos].setText("");
					}
					
					
					units3.setText(Html.fromHtml(alertCriteriaDef
							.getAcBeanList().get(i).getWeatherParameter3()));
					label3.setVisibility(View.VISIBLE);
					textBox3[pos].setVisibility(View.VISIBLE);
					units3.setVisibility(View.VISIBLE);
				}

				// The lead time spinner is shown whenever the criterion's flag is the text "true",
				// whatever the variable type.
				if (alertCriteriaDef.getAcBeanList()
						.get(i).getUseLeadTime().equals("true")) {
					leadTime[pos].setVisibility(View.VISIBLE);
					leadTimeUnits.setVisibility(View.VISIBLE);
					leadTimeUnits
							.setText(alertCriteriaDef
									.getAcBeanList().get(i).getLeadTimeUnits());
					String leadVaue = alertCriteriaDef
							.getAcBeanList().get(i).getLeadTimeSet();
					String valueSets[] = leadVaue.split(",");

					// convert the String array to an ArrayAdapter
					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item,
							valueSets);
					// Falls back to the third entry (the last one of a shorter set) when neither
					// the saved lead time nor the criteria default matches a value in the set.
					int defaultSelectedPos = Math.min(2, valueSets.length - 1);
					// Example: with set "1,3,6,12", no saved lead time and default "6", the match
					// is index 2. With neither value, the fallback min(2, 3) is also 2, while a
					// one-entry set falls back to index 0.
					String selectedValue = alertCriteriaDef
							.getAlrulesList().get(i).getLeadTime();
					if (CommonUtil.isEmpty(selectedValue)) {
						selectedValue = alertCriteriaDef
								.getAcBeanList().get(pos)
								.getLeadTimeDefault();
					}
					if (!CommonUtil.isEmpty(selectedValue)) {
						for (int itemIndex = 0; itemIndex < valueSets.length; itemIndex++) {
							if (valueSets[itemIndex].trim().equals(
									selectedValue.trim())) {
								defaultSelectedPos = itemIndex;
								break;
							}
						}

					}

					adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					leadTime[pos].setAdapter(adapter2);
					// Called without the animate flag, unlike the other spinners; this spinner has
					// no selection listener.
					leadTime[pos].setSelection(defaultSelectedPos);
				} else {
					leadTime[pos].setVisibility(View.GONE);
					leadTimeUnits.setVisibility(View.GONE);
				}
				// The watchers are attached after the saved values are written above, so loading a
				// row leaves its checkbox as the on/off flag set it, and typing ticks it.
				textBox1[pos].addTextChangedListener(new TextChangeListener(
						textBox1[pos], alertCB[pos]));
				textBox2[pos].addTextChangedListener(new TextChangeListener(
						textBox2[pos], alertCB[pos]));
				textBox3[pos].addTextChangedListener(new TextChangeListener(
						textBox3[pos], alertCB[pos]));
			} else {
				// Disabled criterion. The row stays on screen with a grey name, so every row still
				// lines up with the criteria and rule indexes.
				alertNameTV.setTextColor(getResources().getColor(R.color.grayout));
				label3.setEnabled(false);
				leadTime[pos].setEnabled(false);
				spinner1[pos].setEnabled(false);
				textBox3[pos].setEnabled(false);
				textBox2[pos].setEnabled(false);
				textBox1[pos].setEnabled(false);
				alertCB[pos].setEnabled(false);
				allCearLabel[pos].setEnabled(false);
				allClearCB[pos].setEnabled(false);
			}
			// Every row, enabled or not, is added to both the layout and views, so views stays
			// index-aligned with the criteria list.
			loutAlertsarow.addView(view);
			views.add(view);
		}
		// Keeps the keyboard closed when the screen opens, even though rows contain text boxes.
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Turns the rows into a JSON array, reading widgets back through views by id. Each object
	 * carries id, selected, value1 and leadTime. Only free-text rows add value2 and value3, and
	 * rows without a variable type add an empty value2. Unselected rows send empty strings. A row
	 * that throws is logged and left out, so the array can be shorter than the criteria list.
	 */
	private String setDatajson() {
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;
		CheckBox cb;
		for (int i = 0; i < views.size(); i++) {
			try {
				jsonObject = new JSONObject();
				// The id is sent as a number. A non-integer id makes parseInt throw, and the catch
				// below drops the row.
				jsonObject
						.put("id",
								Integer.parseInt(alertCriteriaDef
										.getAcBeanList().get(i).getId()));
				cb = (CheckBox) views.get(i).findViewById(
						R.id.alert_settings_detail_checkbox);
				// Only the alert checkbox decides whether a row's values are sent; text in an
				// unticked row is ignored.
				if (cb != null && cb.isChecked()) {
					jsonObject.put("selected", true);
					if (!CommonUtil
							.isEmpty(alertCriteriaDef
									.getAcBeanList().get(i).getVariableType())) {
						if (CommonUtil
								.isEmpty(alertCriteriaDef
										.getAcBeanList().get(i).getValueSet())) {
							jsonObject
									.put("value1",
											((EditText) views
													.get(i)
													.findViewById(
															R.id.alert_settings_detail_textbox1))
													.getText().toString());
							if (!CommonUtil
									.isEmpty(alertCriteriaDef
											.getAcBeanList().get(i)
											.getVariableType2())) {
								if (alertCriteriaDef
										.getAcBeanList().get(i)
										.getVariableType2().equals("C")) {
									jsonObject
											.put("value2",
													((CheckBox) views
															.get(i)
															.findViewById(
																	R.id.alert_settings_detail_allclear_checkbox))
															.isChecked());
								} else if ("I"
										.equals(alertCriteriaDef
												.getAcBeanList().get(i)
												.getVariableType2())) {
									Spinner spinner = (Spinner) views
											.get(i)
											.findViewById(
													R.id.alert_settings_detail_windspeed_direction);
									String item = "";
									if (spinner != null) {
										// String.valueOf turns a missing selection into the text
										// "null" rather than a null reference.
										item = String.valueOf(spinner
												.getSelectedItem());
										if (item != null)
											item = item.trim();
									}
									jsonObject.put("value2", item);
								} else {
									// value2 comes from textbox3 when it is filled and textbox2 is empty or "0"
									String editBox2Val = ((EditText) views.get(
											i).findViewById(
											R.id.alert_settings_detail_textbox2))
											.getText().toString();
									// Example: textbox2 "0" with textbox3 "15" sends "15";
									// textbox2 "5" with textbox3 "15" sends "5"; both blank send
									// "".
									if (!((EditText) views
											.get(i)
											.findViewById(
													R.id.alert_settings_detail_textbox3))
											.getText()
											.toString()
											.equals("")
											&& (editBox2Val == null
													|| editBox2Val.equals("") || editBox2Val
														.equals("0")))
										jsonObject
												.put("value2",
														((EditText) views
																.get(i)
																.findViewById(
																		R.id.alert_settings_detail_textbox3))
																.getText()
																.toString());
									else
										jsonObject
												.put("value2",
														((EditText) views
																.get(i)
																.findViewById(
																		R.id.alert_settings_detail_textbox2))
																.getText()
																.toString());

								}
							} else {
								jsonObject.put("value2", "");
							}
							if (!CommonUtil
									.isEmpty(alertCriteriaDef
											.getAcBeanList().get(i)
											.getVariableType3())) {
								jsonObject
										.put("value3",
												((EditText) views
														.get(i)
														.findViewById(
																R.id.alert_settings_detail_textbox3))
														.getText().toString());
							} else {
								jsonObject.put("value3", "");
							}
						} else if ("I".equals(alertCriteriaDef
								.getAcBeanList().get(i).getVariableType())
								&& "false".equals(alertCriteriaDef
										.getAcBeanList().get(i).getUseLeadTime())) {
							Spinner spinner = (Spinner) views
									.get(i)
									.findViewById(
											R.id.alert_settings_detail_meteoalarm);
							String item = "";
							if (spinner != null) {
								item = String.valueOf(spinner.getSelectedItem());
								if (item != null)
									item = item.trim();
							}
							jsonObject.put("value1", item);
						} else {
							Spinner spinner = (Spinner) views
									.get(i)
									.findViewById(
											R.id.alert_settings_detail_spinner1);
							String item = "";
							if (spinner != null) {
								item = String.valueOf(spinner.getSelectedItem());
								if (item != null)
									item = item.trim();
							}
							jsonObject.put("value1", item);
						}
					} else {
						// A criterion without a variable type sends only its selection, empty
						// values and its lead time.
						jsonObject.put("value1", "");
						jsonObject.put("value2", "");
					}
					if (alertCriteriaDef.getAcBeanList()
							.get(i).getUseLeadTime().equals("true")) {
						Spinner spinner = (Spinner) views.get(i).findViewById(
								R.id.alert_settings_detail_leadtime);
						String item = "";
						if (spinner != null) {
							item = String.valueOf(spinner.getSelectedItem());
							if (item != null)
								item = item.trim();
						}
						jsonObject.put("leadTime", item);
					} else {
						jsonObject.put("leadTime", "");
					}
				} else {
					jsonObject.put("selected", false);
					jsonObject.put("value1", "");
					jsonObject.put("value2", "");
					jsonObject.put("leadTime", "");
				}
				jsonArray.put(jsonObject);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	/**
	 * callsaveAlertscriteria()
	 */
	private void callsaveAlertscriteria() {
		// The request array and savemethod are paired by position, one entry each here;
		// savemethod[0] is the name onTaskComplete checks for.
		APIRequest[] apiReq = { saveAlertscriteriaAPIRequest() };
		ServiceAsyncTask asyncTask = new ServiceAsyncTask(this, savemethod,
				APIRequest.RequestMethod.PUT);
		new ServiceCallHelper(this, this).callServiceAsyncTask(asyncTask,
				apiReq);
	}

	/**
	 * savetAlertscriteria()
	 * 
	 * @return the URL for saving the alert rule set
	 */
	private String savetAlertscriteria() {
		StringBuffer buf = new StringBuffer();
		// The rule-set id is appended as given, so a missing extra produces a path ending in
		// "/null".
		buf.append("https://service.example");
		buf.append("/service/rest/weather/alerts/alertruleset");
		buf.append("/" + alertRuleSetId);
		AndroidLog.i(TAG, buf.toString());
		return buf.toString();
	}

	/**
	 * saveAlertscriteriaAPIRequest()
	 * 
	 * @return the request for saving the alert criteria
	 */
	private APIRequest saveAlertscriteriaAPIRequest() {
		APIRequest apiReq = new APIRequest(savetAlertscriteria());
		apiReq.addHeader("Accept", "application/json+v2");
		apiReq.addHeader("token", appContext.getToken());
		apiReq.addHeader("Accept-Language", appContext.getLocale()
				.getLanguage());
		apiReq.addParam("selectedCriteria", setDatajson());
		// setDatajson is called a second time only for the log, so the logged JSON is rebuilt from
		// the widgets rather than being the exact string sent.
		AndroidLog.d(TAG, setDatajson());
		apiReq.addParam("locale", appContext.getLocaleString());
		apiReq.addParam("loc_id", locationId);
		return apiReq;
	}

	/**
	 * onTaskComplete()
	 * 
	 * @param serviceResponse
	 * @param method
	 */
	public void onTaskComplete(ServiceResponse serviceResponse, String method) {
		// A null response, a missing method name or a transport exception is ignored: no dialog
		// appears and the screen stays open.
		if (serviceResponse != null && method != null
				&& serviceResponse.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {

			String result = (String) serviceResponse.getData();
			AndroidLog.i(TAG, result);
			// A blank body counts as a failed update and shows the generic error message.
			if (!CommonUtil.isEmpty(result)) {
				if (method.equals(savemethod[0])) {
					// Success copies the rows into the beans and shows the server message with an
					// OK that closes the screen. Failure shows the server message with an OK that
					// only dismisses, leaving the edits on screen for another try.
					if (checkStatus(result)) {
						setValue();
					} else {
						alertsDialog(message);
					}
				}
			} else {
				alertsDialog(getString(R.string.error_unable_to_upate_your_changes));
			}
		}
	}

	/**
	 * successMsg and message start each reply at false and "", so a reply that does not parse
	 * counts as a failure. "success" is read before "message", so a reply without "message" still
	 * updates successMsg.
	 */
	private boolean checkStatus(String result) {
		JSONObject jsonObj;
		successMsg = false;
		message = "";
		try {
			jsonObj = new JSONObject(result);
			// getBoolean accepts a JSON boolean or the strings "true" and "false". Anything else
			// throws, which leaves successMsg false.
			successMsg = jsonObj.getBoolean("success");
			message = jsonObj.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return successMsg;
	}

	/**
	 * setValue() set value to object
	 */
	private void setValue() {
		CheckBox cb;

		// Walks the rows in views order and writes each row's checkbox state and widget values
		// into the rule bean at the same index. Unlike setDatajson, it also copies values for
		// unticked rows, so their typed text is kept in the bean with on/off set to false.
		for (int i = 0; i < views.size(); i++) {
			cb = (CheckBox) views.get(i).findViewById(
					R.id.alert_settings_detail_checkbox);
			if (cb != null && cb.isChecked())
				alertCriteriaDef.getAlrulesList().get(i).setOnoff(true);
			else
				alertCriteriaDef.getAlrulesList().get(i).setOnoff(false);
			// Copies the criterion id into the rule at the same index.
			alertCriteriaDef.getAlrulesList().get(i).setAlertCriteriaDefId(alertCriteriaDef.getAcBeanList().get(i).getId());

			if (!CommonUtil.isEmpty(alertCriteriaDef.getAcBeanList().get(i).getVariableType())) {
				if (CommonUtil.isEmpty(alertCriteriaDef.getAcBeanList().get(i).getValueSet())) {
					alertCriteriaDef.getAlrulesList().get(i).setVariableValue(((EditText) views.get(i).findViewById(R.id.alert_settings_detail_textbox1)).getText().toString());
					if (!CommonUtil.isEmpty(alertCriteriaDef.getAcBeanList().get(i).getVariableType2())) {

						if (alertCriteriaDef.getAcBeanList().get(i).getVariableType2().equals("C")) {
							boolean isAllClearChecked = ((CheckBox) views.get(i).findViewById(R.id.alert_settings_detail_allclear_checkbox)).isChecked();
							alertCriteriaDef.getAlrulesList().get(i).setVariableValue2(""+ isAllClearChecked);
						}
						else if (alertCriteriaDef.getAcBeanList().get(i).getVariableType2().equals("I")) 
						{
							Spinner spinner = (Spinner) views.get(i).findViewById(R.id.alert_settings_detail_windspeed_direction);
							String item = "";
							if(spinner != null){
								item = String.valueOf(spinner.getSelectedItem());
								if(item != null)
									 item =item.trim();
							}
							alertCriteriaDef.getAlrulesList().get(i).setVariableValue2(item);
						}
							else {
								// The value setDatajson sends: textbox3 when it is filled and textbox2 is empty or "0".
								String editBox2Val = ((EditText) views.get(i).findViewById(R.id.alert_settings_detail_textbox2)).getText().toString();
								String editBox3Val = ((EditText) views.get(i).findViewById(R.id.alert_settings_detail_textbox3)).getText().toString();
								alertCriteriaDef.getAlrulesList().get(i).setVariableValue2(!editBox3Val.equals("") && (editBox2Val.equals("") || editBox2Val.equals("0")) ? editBox3Val : editBox2Val);
							}
					} else {
						alertCriteriaDef.getAlrulesList().get(i).setVariableValue2("");
					}

					if (!CommonUtil.isEmpty(alertCriteriaDef.getAcBeanList().get(i).getVariableType3())) {
						alertCriteriaDef.getAlrulesList().get(i).setVariableValue3(((EditText) views.get(i).findViewById(R.id.alert_settings_detail_textbox3)).getText().toString());
					} else {
						alertCriteriaDef.getAlrulesList().get(i).setVariableValue3("");
					}
				} 
				else if ("I".equals(alertCriteriaDef.getAcBeanList().get(i).getVariableType())
						&& "false".equals(alertCriteriaDef.getAcBeanList().get(i).getUseLeadTime())) {
					Spinner spinner = (Spinner) views.get(i).findViewById(R.id.alert_settings_detail_meteoalarm);
					String item = "";
					if(spinner != null){
						item = String.valueOf(spinner.getSelectedItem());
						if(item != null)
							 item =item.trim();
					}
					alertCriteriaDef.getAlrulesList().get(i).setVariableValue(item);
				} else {
					Spinner spinner = (Spinner) views.get(i).findViewById(R.id.alert_settings_detail_spinner1);
					String item = "";
					if(spinner != null){
						item = String.valueOf(spinner.getSelectedItem());
						if(item != null)
							 item =item.trim();
					}
					alertCriteriaDef.getAlrulesList().get(i).setVariableValue(item);
				}
			} else {
				// Rows without a variable type clear the first two values; value3 is left
				// unchanged, and lead time is set below.
				alertCriteriaDef.getAlrulesList().get(i).setVariableValue("");
				alertCriteriaDef.getAlrulesList().get(i).setVariableValue2("");
			}
			if (alertCriteriaDef.getAcBeanList().get(i).getUseLeadTime().equals("true")) {
				Spinner spinner = (Spinner) views.get(i).findViewById(R.id.alert_settings_detail_leadtime);
				String item = "";
				if(spinner != null){
					item =String.valueOf(spinner.getSelectedItem());
					if(item != null)
						item=item.trim();
				}
				alertCriteriaDef.getAlrulesList().get(i).setLeadTime(item);
			}
			 else {
				alertCriteriaDef.getAlrulesList().get(i).setLeadTime("");
			}
			// pos here is the field, not a row index, so every pass stores the same bean back at
			// the category's position in the shared list.
			alesetsettingList.set(pos, alertCriteriaDef);
		}
		// Shows the server message from checkStatus; pressing OK closes the screen.
		alertsDialogfinish(message);
	}

	/**
	 * Error dialog whose OK only dismisses it, leaving the screen and its edits in place.
	 */
	private void alertsDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Success dialog whose OK finishes the activity. Dismissing it any other way, such as with
	 * back, closes only the dialog.
	 */
	private void alertsDialogfinish(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.label_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * The menu key sets the shared Constants.isClickedOnMenu flag, then opens the home screen with
	 * CLEAR_TOP so the activities above it are removed. Every key, the menu key included, is still
	 * passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this,HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *	Selects the checkbox when the text in the EditText becomes non-blank
	 */
	class TextChangeListener implements TextWatcher{
		
		private TextView view = null;
		private CheckBox cb = null;
		
		public TextChangeListener(TextView view, CheckBox cb) {
			this.view = view;
			this.cb = cb;
		}

		/**
		 * Only ever ticks the checkbox. Clearing the text leaves it checked, and whitespace-only
		 * text does not tick it.
		 */
		public void afterTextChanged(Editable s) {
			if(view.getText().toString().trim().length() > 0)
				cb.setChecked(true);
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}

}
