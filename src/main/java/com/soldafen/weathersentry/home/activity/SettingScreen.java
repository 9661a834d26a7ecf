/*
 * Builds and shows a settings popup near the title-bar settings button of a host activity. Its
 * buttons open the about, customer service and privacy policy screens or sign the user out.
 * getSettingScreen stores the activity in a static field and returns a new instance, so it must be
 * called before showSettingWindow, and every instance uses the activity from the latest call. The
 * about, service and policy buttons each start their screen and then close the popup through
 * closeSettingWindow. Logout closes the popup, clears stored credentials, alert state, tracked
 * files, the stored user and the token, and then opens the login screen.
 */
package com.soldafen.weathersentry.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.alerts.helper.AlertsHelper;
import com.soldafen.weathersentry.consulation.helper.ConsulationHelper;
import com.soldafen.weathersentry.security.SkinDefinition;
import com.soldafen.weathersentry.user.UserCredential;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.GeneralUtils;
import com.soldafen.weathersentry.utils.UserPreferences;

public class SettingScreen {
	
	private final static String TAG = "SettingScreen";
	/**
	 * All instances share this field, and each getSettingScreen call replaces it.
	 */
	private static Activity context = null;
	/**
	 * This is overwritten with a new instance on each call.
	 */
	private static SettingScreen settingScreen = null;
	private WeatherApplication appContext = (WeatherApplication) WeatherApplication.getAppContext();

	/**
	 * Holds null when no popup is showing; closeSettingWindow uses this to report whether it
	 * closed anything.
	 */
	public PopupWindow settingWindow = null;
	
	public static SettingScreen getSettingScreen(Activity mContext){
		context = mContext;
		settingScreen = new SettingScreen();
		return settingScreen;
	}
	
	/***
	 * This method is used to close the setting popup window.
	 */
	public  boolean closeSettingWindow(){
		AndroidLog.d(TAG, "SettingScreen.closeSettingpopup()");
		boolean status = false;
				
		// Returns true only when a popup was open, so a second call does nothing and returns
		// false.
		if (settingWindow != null) {
			settingWindow.dismiss();
			settingWindow = null;
			status = true;
		}
		return status;
	}
	
	/***
	 * This method is used to show the setting popup window.
	 */
	public  void showSettingWindow(){
		AndroidLog.d(TAG, "SettingScreen.showpopup()");
		LayoutInflater settingsInflator = context.getLayoutInflater();
		// The view is inflated with no parent, so the window's WRAP_CONTENT size comes from the
		// layout's own measurements.
		View view = settingsInflator.inflate(R.layout.settingsnew, null);
		
		SkinDefinition skin = appContext.getSkinDefinition();
		BaseActivity.setButtonColor( (ViewGroup) view, skin);
		
		settingWindow = new PopupWindow(context);
		// The popup does not take focus.
		settingWindow.setFocusable(false);
		settingWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		settingWindow.setBackgroundDrawable(null);
		
		// close button
		Button closeBtn = (Button) view.findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				closeSettingWindow();
			}
		});
		
		// about button
		Button aboutBtn = (Button) view.findViewById(R.id.btnAbout);
		aboutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AboutScreenActivity.class);
				context.startActivityForResult(intent, 0);
				
				// so long
				closeSettingWindow();
			}
		});

		// service button
		Button customerServiceBtn = (Button) view.findViewById(R.id.btnService);
		customerServiceBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CustomerServiceActivity.class);
				context.startActivityForResult(intent, 0);
				
				// so long
				closeSettingWindow();
			}
		});
		
		// privacy policy button
		Button policyBtn = (Button) view.findViewById(R.id.btnPolicy);
		policyBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PrivacyPolicyScreenActivity.class);
				context.startActivityForResult(intent, 0);
				
				// so long
				closeSettingWindow();
			}
		});


		// Logout button
		Button logoutBtn = (Button) view.findViewById(R.id.btnLogout);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AndroidLog.d(TAG, "User is signing out!!");
				UserCredential credential = UserCredential.getInstance(context);
				credential.deleteCredential();
				closeSettingWindow();
				AlertsHelper.setUnreadAlerts(0);
				AlertsHelper.setCache(null);
				// The alert-ids file is added so that GeneralUtils.delete removes it along with
				// the other listed files, and a bare ".TXT" entry is taken out first.
				ConsulationHelper.fileList.add("ALERTIDSWS.TXT");
				Constants.isClickedOnMenu = false;
				if(ConsulationHelper.fileList.contains(".TXT"))
				ConsulationHelper.fileList.remove(".TXT");
				
				GeneralUtils.delete(context, ConsulationHelper.fileList);
				// The list is emptied after deletion, so a later session starts with no tracked
				// files.
				ConsulationHelper.fileList.clear();
				// A failure to clear the stored user is printed, and logout carries on.
				try {
					UserPreferences.setUser(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				appContext.setLocationUtil(null);
				appContext.setToken(null);
				
				// bring back the login screen
				Intent intent = new Intent(context, LoginScreenActivity.class);
				context.startActivityForResult(intent, 0);
								
			}
		});
		
		
		settingWindow.setContentView(view);
		
		
		// The offsets scale with screen density: at density 2.0 the popup sits 12 px from the left
		// and 195 px from the top of the window. Any exception, such as a missing anchor view, is
		// ignored and nothing is shown.
		try {
			float density = appContext.getDensity();
			settingWindow.showAtLocation((View) context
					.findViewById(R.id.titlebar_seach_settings_button),
					Gravity.TOP | Gravity.LEFT, (int) (4 * density + 4),
					(int) (96 * density) + 3);
		}
		catch (Exception e) {
			// do nothing
		}
		
	}

}
