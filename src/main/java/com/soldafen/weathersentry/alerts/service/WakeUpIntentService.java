/*
 * The start intent carries only the service class. The base IntentService runs onHandleIntent for
 * one intent at a time on its worker thread, and each run undoes one acquire made by
 * sendWakefulWork. The lock is static, so every subclass shares the one lock object and its count.
 */
package com.soldafen.weathersentry.alerts.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService whose work runs while a partial wake lock keeps the CPU on. The lock is taken
 * in sendWakefulWork, before the service starts, and released when doBackgroundProcessing
 * returns or throws.
 */
public abstract class WakeUpIntentService extends IntentService {

	private static final String LOCK_NAME = "WeatherSentry:WakeUpIntentService";
	private static PowerManager.WakeLock lockStatic = null;

	public WakeUpIntentService(String name) {
		super(name);
	}

	/**
	 * The work, run on the service's worker thread while the wake lock is held.
	 */
	protected abstract void doBackgroundProcessing(Intent intent);

	/**
	 * Takes the wake lock and starts the service, which releases it when its work is done.
	 */
	public static void sendWakefulWork(Context context, Class<?> clsService) {
		// Acquiring before startService keeps the CPU awake in the gap before the worker thread
		// picks up the intent.
		getLock(context).acquire();
		context.startService(new Intent(context, clsService));
	}

	/**
	 * Synchronized so that two first callers create one lock, not two locks with separate counts.
	 */
	private static synchronized PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// Reference counted: each start holds the lock once and each finished run releases it once.
			lockStatic = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
		}
		return lockStatic;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			doBackgroundProcessing(intent);
		} finally {
			// Runs in finally, so a subclass that throws still gives back its hold on the lock.
			getLock(this).release();
		}
	}
}
