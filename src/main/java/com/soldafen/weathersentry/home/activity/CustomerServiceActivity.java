/*
 * Shows the customer service screen, with a title bar whose back button closes it, and sends the
 * menu key back to the home screen.
 */
package com.soldafen.weathersentry.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.utils.Constants;

public class CustomerServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerservice);
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_contact_customer_service));

		ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same menu handling as the About screen. The flag set first keeps
		// HomeScreenActivity.onDestroy from stopping the alerts alarm when CLEAR_TOP replaces the
		// home screen, and this screen then finishes itself.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(CustomerServiceActivity.this, HomeScreenActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
