/*
 * Shows one BulletinReport, passed in the starting Intent's extras, as an underlined region
 * impact, a summary tinted with the report's color, the report text, a source and the attribution
 * shared through Bulletin. The views are found once in onCreate and filled in onStart, so onCreate
 * must run first. The back button closes the screen, and the menu key returns to the home screen.
 */
package com.soldafen.weathersentry.bulletin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.IndicatorColor;

/**
 * This screen shows details for each active Bulletin of selected Regions
 * 
 */
public class BulletinActivity extends BaseActivity {

	private TextView regionImpactTV = null;
	private TextView summaryTextTV = null;
	private TextView reportTextTV = null;
	private TextView sourceTV = null;
	private TextView attributionTV = null;
	private BulletinReport bulletin = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bulletin_detail);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		// Clears the shared title bar text for this screen.
		title.setText("");

		regionImpactTV = (TextView) findViewById(R.id.bulletin_detail_region_impact);
		summaryTextTV = (TextView) findViewById(R.id.bulletin_detail_summary);
		reportTextTV = (TextView) findViewById(R.id.bulletin_detail_report);
		sourceTV = (TextView) findViewById(R.id.bulletin_detail_source);
		attributionTV = (TextView) findViewById(R.id.bulletin_detail_attribution);

		ImageButton backButton = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to the screen rebinds the same report.
		Bundle bulletinBundle = getIntent().getExtras();
		if (bulletinBundle != null) {
			bulletin = (BulletinReport) bulletinBundle.getSerializable(Constants.KEY_EXTRA_BULLETIN);
			String impactText = bulletin.getRegionImpact();
			if (!CommonUtil.isEmpty(impactText)) {
				regionImpactTV.setVisibility(View.VISIBLE);
				// Html.fromHtml turns the u tags into an underline span. For example, "Coast"
				// becomes "<u>Coast</u>" and is shown underlined.
				impactText = "<u>" + impactText + "</u>";
				regionImpactTV.setText(Html.fromHtml(impactText));
			}

			String summaryText = bulletin.getSummaryText();
			// append the day when warning has been issued
			String dateWhenIssued = bulletin.getWarningDay();
			if (!CommonUtil.isEmpty(dateWhenIssued)) {
				// For example, a summary "Storm warning" with the day "Monday" becomes "Storm
				// warning (Monday)".
				summaryText += " (" + dateWhenIssued + ")";
			}
			if (!CommonUtil.isEmpty(summaryText)) {
				// A report without a color gets a transparent background.
				IndicatorColor color = bulletin.getBulletinColor();

				// Each channel is expected in 0 to 255. For example, a color of alpha 255, red
				// 255, green 0, blue 0 gives opaque red, while no color gives argb(0,0,0,0), which
				// is fully transparent.
				int alpha = color == null ? 0 : color.getAlpha();
				int red = color == null ? 0 : color.getRed();
				int green = color == null ? 0 : color.getGreen();
				int blue = color == null ? 0 : color.getBlue();
				summaryTextTV.setText(Html.fromHtml(summaryText));
				summaryTextTV.setBackgroundColor(Color.argb(alpha, red, green,
						blue));
			}

			String reportText = bulletin.getReportText();
			if (!CommonUtil.isEmpty(reportText)) {
				reportTextTV.setText(Html.fromHtml(reportText));
			}
			// Source and attribution are made visible only when there is text to show.
			if (!CommonUtil.isEmpty(bulletin.getSource())) {
				sourceTV.setVisibility(View.VISIBLE);
				sourceTV.setText(bulletin.getSource());
			}
			// The attribution comes from the last parsed Bulletin, not from this report, so it
			// reflects whichever region response was parsed most recently.
			if (!CommonUtil.isEmpty(Bulletin.getAttribution())) {
				attributionTV.setVisibility(View.VISIBLE);
				attributionTV.setText(Html.fromHtml(Bulletin.getAttribution()));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Sets a shared flag before going to the home screen. FLAG_ACTIVITY_CLEAR_TOP brings
			// back an existing HomeScreenActivity and removes the activities above it. The event
			// is still passed on to the superclass.
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
