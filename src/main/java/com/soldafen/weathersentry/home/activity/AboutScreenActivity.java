/*
 * Shows the About screen. It has a title bar with a back button that closes the screen, the app
 * title rendered from an HTML string resource, and the installed version name read from the
 * package manager. The menu key returns to the home screen instead of closing normally.
 */
package com.soldafen.weathersentry.home.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.utils.Constants;

public class AboutScreenActivity extends BaseActivity {

	private final static String TAG = "AboutScreenActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView titleBar = (TextView) findViewById(R.id.titlebar_title);
		titleBar.setText(getString(R.string.label_about));
		TextView appVersion = (TextView) findViewById(R.id.tv_version);
		TextView title = (TextView) findViewById(R.id.tv_title);
		// Html.fromHtml renders markup in the string resource as styled text.
		title.setText(Html.fromHtml(getString(R.string.label_weathersentry)));

		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		try {
			// Reads the versionName of this app's own package. If the lookup fails, the error is
			// only logged and the version view keeps its layout text.
			appVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Setting the flag first makes HomeScreenActivity.onDestroy keep the alerts alarm running
		// and then reset the flag. This covers the home screen that CLEAR_TOP finishes and
		// recreates.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(AboutScreenActivity.this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
