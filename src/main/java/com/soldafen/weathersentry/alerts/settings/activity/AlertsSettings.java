/*
 * Menu screen for a location's alert settings with two entries: one opens the alert criteria
 * screen and the other opens quiet periods, each passed the location id under the key LocationId.
 * One onTouch handler serves both entries and the back button, switching on the touched view's id.
 * Entry rows turn gray on touch down and back to white on up or cancel, and only touch up starts
 * the next screen.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.settings.bean.AlertsCriteriabean;
import com.soldafen.weathersentry.alerts.settings.bean.Alertsrulesbean;
import com.soldafen.weathersentry.alerts.settings.bean.AlertssettingsBean;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.utils.Constants;

import java.util.ArrayList;

public class AlertsSettings extends BaseActivity implements View.OnTouchListener {

	private final static String TAG = "AlertSettingScreen";

	private ImageButton btnBack = null;
	private TextView alertCriteria = null;
	private TextView quitePeriods = null;
	ArrayList<AlertsCriteriabean> alertscriteriaBeanlist = null;
	ArrayList<Alertsrulesbean> alertsrulesBean = null;
	public AlertssettingsBean[] alesetsettingBeans = new AlertssettingsBean[7];
	private LinearLayout alertCriteriaLL = null;
	private LinearLayout quietPeriodLL = null;

	/**
	 * Static and refreshed in onStart from the intent; with no extras it keeps the id from an
	 * earlier launch.
	 */
	public static String locationId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alerts_setting);

		btnBack = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnTouchListener(this);

		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_alert_settings));

		alertCriteria = (TextView) findViewById(R.id.txtAlertCriteria);
		alertCriteriaLL = (LinearLayout) findViewById(R.id.alertcriteria_lout);
		quietPeriodLL = (LinearLayout) findViewById(R.id.quietcriteria_lout);
		alertCriteria.setOnTouchListener(this);
		quitePeriods = (TextView) findViewById(R.id.txtQuietPeriod);
		quitePeriods.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so it is read again each time the screen becomes
		// visible, though from the same launching intent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			locationId = bundle.getString("LocationId");
			Log.d(TAG, "Location Id AlertSetting Screen = " + locationId);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.txtAlertCriteria:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// The color change goes to the enclosing layout's background, not to the touched
				// text view, and assumes that background is a GradientDrawable.
				GradientDrawable drawableWhite = (GradientDrawable) alertCriteriaLL
						.getBackground();
				drawableWhite.setColor(Color.WHITE);
				Intent intent = new Intent(this, AlertCriteriaActivity.class);
				intent.putExtra("LocationId", locationId);
				startActivity(intent);
				break;
			case MotionEvent.ACTION_DOWN:
				GradientDrawable drawableGray = (GradientDrawable) alertCriteriaLL
						.getBackground();
				drawableGray.setColor(Color.LTGRAY);
				break;
			case MotionEvent.ACTION_CANCEL:
				((GradientDrawable) alertCriteriaLL.getBackground()).setColor(Color.WHITE);
				break;
			}
			break;
		case R.id.txtQuietPeriod:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				GradientDrawable drawableWhite = (GradientDrawable) quietPeriodLL
						.getBackground();
				drawableWhite.setColor(Color.WHITE);
				Intent intentqp = new Intent(this, QuietPeriods.class);
				intentqp.putExtra("LocationId", locationId);
				startActivity(intentqp);
				break;
			case MotionEvent.ACTION_DOWN:
				GradientDrawable drawableGray = (GradientDrawable) quietPeriodLL
						.getBackground();
				drawableGray.setColor(Color.LTGRAY);
				break;
			case MotionEvent.ACTION_CANCEL:
				((GradientDrawable) quietPeriodLL.getBackground()).setColor(Color.WHITE);
				break;
			}
			break;
		// There is no action check here, so the first event of a touch, normally down, closes the
		// screen.
		case R.id.titlebar_left_imagebutton:
			AlertsSettings.this.finish();
			break;
		}
		// Every event is consumed, which keeps the gesture coming to this listener so ACTION_UP
		// follows ACTION_DOWN.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Same menu handling as the criteria screen: the home screen is brought forward with
		// clear-top, this one is finished, and the key still reaches the base class.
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
