/*
 * Shows one alert whose title, issue time, HTML message and id arrive as intent extras. onCreate
 * binds the views and builds the date formatter before calling setAlertDetail, which reads the
 * extras and needs both to exist. setAlertDetail also passes the alert id with true to
 * AlertsHelper.updateCacheJsonArray, the same call the alerts list makes when a row is clicked.
 * The menu key brings HomeScreenActivity back to the front.
 */
package com.soldafen.weathersentry.alerts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class manages the alert details
 **/

public class AlertDetailActivity extends BaseActivity
{
	
	private static final String TAG = "AlertDetailActivity";

	private TextView txtTitle = null;
	private TextView alertTitleTV = null;
	private TextView issueDateTimeTV = null;
	private TextView messageTV = null;
	/**
	 * Swapped in for a trailing "Z" so that the formatter's numeric zone field can parse it, e.g.
	 * "T10:15:00.000Z" becomes "T10:15:00.000+0000".
	 */
	private String timeZoneOffset = "+0000";
	private DateFormat dateFormater = null;
	private ImageButton leftSide = null;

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
		setContentView(R.layout.alert_detail);

		txtTitle = (TextView) findViewById(R.id.titlebar_title);
		txtTitle.setText(getString(R.string.label_alerts));
		alertTitleTV = (TextView) findViewById(R.id.alert_detail_title);
		issueDateTimeTV = (TextView) findViewById(R.id.alert_detail_issue_datetime);
		messageTV = (TextView) findViewById(R.id.alert_detail_message);
		// The pattern requires milliseconds and a numeric offset; a string without them makes
		// parse throw, and the exception is caught in setAlertDetail.
		dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		leftSide = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		// Must run after the views and formatter above are assigned, since setAlertDetail uses all
		// of them.
		setAlertDetail();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Method for setting the alert details
	 */
	private void setAlertDetail()
	{
		Bundle bundle = getIntent().getExtras();
		// With no extras, every view keeps its layout defaults.
		if (bundle != null)
		{
			AndroidLog.d(TAG, " " + bundle.getString("alertId"));
			// A missing "isfromPush" key reads as false, so the back button shows and simply
			// finishes this screen.
			if(bundle.getBoolean("isfromPush")){
				leftSide.setVisibility(View.INVISIBLE);
			}else{
				leftSide.setVisibility(View.VISIBLE);
				leftSide.setOnClickListener(new View.OnClickListener()
				{
					
					public void onClick(View view)
					{
						finish();
					}
				});
			}
			alertTitleTV.setText(bundle.getString("alertTitle"));
			AlertsHelper.updateCacheJsonArray(bundle.getString("alertId"), true);
			String eventDate = bundle.getString("issueDateTime");
			try
			{
				// A null or empty date is shown raw instead of being parsed.
				if(!CommonUtil.isEmpty(eventDate)){
					String issueDate = eventDate.replace("Z", timeZoneOffset); 
					AndroidLog.d(TAG, "Issue Date time in String ===> "+issueDate);
					Date date = dateFormater .parse(issueDate);
					issueDateTimeTV.setText(DateUtils.getIssueDateTime(this, date ,""));
				}else{
					issueDateTimeTV.setText(bundle.getString("issueDateTime"));
				}
			}
			catch (Exception e)
			{
				// On a parse failure the issue-time view keeps its previous text, and the message
				// below is still set because it sits outside the try.
				AndroidLog.e(TAG, e.toString());
			}
			messageTV.setText(Html.fromHtml(bundle.getString("message")));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// CLEAR_TOP removes any activities above an existing HomeScreenActivity in the task;
			// this screen then finishes, and the key event still reaches the superclass.
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
