package com.soldafen.weathersentry.alerts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.alerts.service.AlertsCollectorService;
import com.soldafen.weathersentry.alerts.service.WakeUpIntentService;

/**
 * Broadcast Receiver class for Alerts schedule. 
 * This class will trigger AlertsCollectorService at a scheduled interval
 *
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		AndroidLog.d(TAG, "AlarmReceiver called...........");
		// The work is handed to a service because onReceive runs on the main thread and must
		// return quickly.
		WakeUpIntentService.sendWakefulWork(context,
				AlertsCollectorService.class);
	}
}
