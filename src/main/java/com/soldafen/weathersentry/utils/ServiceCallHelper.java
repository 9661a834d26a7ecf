/*
 * Checks network connectivity before starting a request task, and shows a network-error alert on
 * an activity when offline. Before running a ServiceAsyncTask it registers itself as the task's
 * callback. The task then hands back an array of responses with their method names, and
 * onTaskComplete forwards them one pair at a time to the listener given at construction. The
 * ServiceCallAsyncTask path gets no callback from here. The three-argument callServiceAsyncTask
 * polls connectivity several times using the retryCount and isOnline fields; the other two entry
 * points check once.
 */
package com.soldafen.weathersentry.utils;

import android.app.Activity;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.asynctasks.ServiceCallAsyncTask;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.listener.ServiceAsyncTaskCompleteListener;

public class ServiceCallHelper implements
		ServiceAsyncTaskCompleteListener<ServiceResponse> {

	private static final String TAG = "ServiceCallHelper";

	/**
	 * Receives each response with its method name; when null, onTaskComplete still logs but
	 * forwards nothing.
	 */
	private AsyncTaskCompleteListener<ServiceResponse> callback = null;
	/**
	 * Used only by the two-argument callServiceAsyncTask for the offline alert; the other
	 * overloads take their own activity.
	 */
	private Activity activity = null;
	/**
	 * Polling state for the three-argument callServiceAsyncTask only, reset at the start of each
	 * call.
	 */
	private int retryCount = 3;
	private boolean isOnline = false;

	public ServiceCallHelper(Activity activity,
			AsyncTaskCompleteListener<ServiceResponse> callback) {
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * Ignores its argument, so callback and activity stay null: onTaskComplete forwards nothing,
	 * and the two-argument callServiceAsyncTask shows no alert when offline.
	 */
	public ServiceCallHelper(
			ServiceAsyncTaskCompleteListener<ServiceResponse> callback) {
	}

	public void callServiceCallAsyncTask(
			ServiceCallAsyncTask serviceCallAsyncTask, APIRequest apiReq, Activity activity) {
		// A local that shadows the field, so this single check leaves the polling state untouched;
		// a null task or null activity makes its branch do nothing.
		boolean isOnline = GeneralUtils.isOnline();
		if (isOnline) {
			if (serviceCallAsyncTask != null) {
				serviceCallAsyncTask.execute(apiReq);
			}
		} else {
			if (activity != null) {
				GeneralUtils.showAlertDialog(activity, activity.getString(R.string.error_network_error), 
						activity.getString(R.string.error_no_network_connection));
			}
		}
	}

	public void callServiceAsyncTask(
			ServiceAsyncTask serviceAsyncTask, 
			APIRequest[] apiReq,
			Activity activity) {

		// Polls connectivity up to retryCount times and sleeps 250 ms after each failed check.
		// With the starting value 3, the caller's thread can block for about 750 ms before the
		// alert. Each call starts its checks afresh.
		retryCount = 3;
		isOnline = false;
		while (retryCount > 0 && !isOnline) {
			retryCount--;
			isOnline = GeneralUtils.isOnline();

			/** check the network connection at 250mSec interval if it is turned off */			
			if (isOnline == false) {
				try {
					Thread.sleep(250);
				} catch (Exception ex) {
					// An interrupted sleep is only logged; the loop goes on to the next check.
					AndroidLog.e(TAG, ex.getMessage());
				}
			}
		}

		if (isOnline) {
			if (serviceAsyncTask != null) {
				// Set before execute so that the finished results come back to onTaskComplete
				// here.
				serviceAsyncTask.setCallback(this);
				serviceAsyncTask.execute(apiReq);
			}
		} else {
			if (activity != null) {
				GeneralUtils.showAlertDialog(activity, activity.getString(R.string.error_network_error), 
						activity.getString(R.string.error_no_network_connection));
			}
		}
	}

	public void callServiceAsyncTask(
			ServiceAsyncTask serviceAsyncTask, 
			APIRequest[] apiReq) {
		boolean isOnline = GeneralUtils.isOnline();
		if (isOnline) {
			if (serviceAsyncTask != null) {
				serviceAsyncTask.setCallback(this);
				serviceAsyncTask.execute(apiReq);
			}
		} else {
			if (activity != null) {
				GeneralUtils.showAlertDialog(activity, activity.getString(R.string.error_network_error), 
						activity.getString(R.string.error_no_network_connection));
			}
		}
	}

	/**
	 * Every branch forwards the same pair to callback; the exception type only changes the debug
	 * log line. A null entry falls to the last branch and is forwarded as null. method must have
	 * at least as many entries as response, since method[i] is read for each index; a null
	 * response array forwards nothing.
	 */
	@Override
	public void onTaskComplete(ServiceResponse[] response, String[] method) {
		if (response != null) {
			for (int i = 0; i < response.length; i++) {
				if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.CONNECTION_TIMEOUT) {
					AndroidLog.d(TAG, "ResponseExceptionType Connection Timeout");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.IOEXCEPTION){

					AndroidLog.d(TAG, "ResponseExceptionType IOException");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NOCONNECTION) {

					AndroidLog.d(TAG, "ResponseExceptionType Noconnection");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.RESPONSE_TIMEOUT) {

					AndroidLog.d(TAG, "ResponseExceptionType Response Timeout");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION){

					AndroidLog.d(TAG, "ResponseExceptionType client protocol");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.TOKEN_EXPIRED) {

					AndroidLog.d(TAG, "ResponseExceptionType token expired");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				} else if (response[i] != null && response[i].getResponseExceptionType() == ServiceResponse.ResponseExceptionType.UNKONWN) {

					AndroidLog.d(TAG, "ResponseExceptionType Unkonwn");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				}  else {
					//No response

					AndroidLog.d(TAG, "No Response");
					if (callback != null) callback.onTaskComplete(response[i], method[i]);
				}
			}
		}
	}
}
