package com.soldafen.weathersentry.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.utils.Constants;

/**
 * Displays html data of the privacy policy information.
 * 
 * @see com.soldafen.weathersentry.BaseActivity
 */
public class PrivacyPolicyScreenActivity extends BaseActivity {

	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacypolicy);

		// page title
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_privacy_policy));
                
		// back button
        ImageButton leftBtn = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


            
		// privacy policy html
        // load the page for the app language
        WebView wv = (WebView) findViewById(R.id.webview);
        // Picks the asset by language code, e.g. "en" loads Legal-en.htm. Each language the app
        // can report needs a matching asset file.
        wv.loadUrl("file:///android_asset/Legal-" + appContext.getLocale().getLanguage() + ".htm");
	}

	/**
	 * Returns to the home screen when the menu key is pressed.
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the menu flag and goes back to the home screen. FLAG_ACTIVITY_CLEAR_TOP finishes
		// the activities above an existing home screen instead of stacking a new one.
		if(keyCode==KeyEvent.KEYCODE_MENU){
			Constants.isClickedOnMenu = true;
			Intent intent = new Intent(this, HomeScreenActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
