/*
 * Reacts to a token refresh from the Google Play services instance-ID system by logging it and
 * starting DeviceRegistrationService, which fetches and stores the new token.
 */
package com.soldafen.weathersentry.registration;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.soldafen.library.AndroidLog;

public class AlertInstanceIDListenerService extends InstanceIDListenerService {

	private static final String TAG = "AlertInstanceIDListenerService";
	@Override
	public void onTokenRefresh() {
		AndroidLog.i(TAG, "onTokenRefresh() is called to refresh a new registration token");
		Intent intent = new Intent(this, DeviceRegistrationService.class);
		startService(intent);
	}


}
