/*
 * Sends a single backend request off the UI thread and delivers its one ServiceResponse, together
 * with the callTo label, to a listener. When progress is enabled, a dialog is shown in
 * onPreExecute and dismissed in onPostExecute or onCancelled. The request carries the
 * application's current token under the name "token". A response that reports an expired token
 * triggers reauthentication and one retry. Any thrown exception is turned into a response whose
 * exception type names the failure.
 */
package com.soldafen.weathersentry.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.library.ServiceResponse.ResponseExceptionType;
import com.soldafen.library.TokenExpiredException;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.authentication.Authenticate;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Used to make asynchronous service calls to back end 
 * 
 */
public class ServiceCallAsyncTask extends AsyncTask<APIRequest, Void, ServiceResponse> {

	private static final String TAG = "ServiceCallAsyncTask";
	private Context context = null;
	/**
	 * Written only by doInBackground; onPostExecute reads its own parameter, which receives the
	 * same object and shadows this field.
	 */
	private ServiceResponse serviceResponse = null;
	private ProgressDialog progressDialog = null;
	private AsyncTaskCompleteListener<ServiceResponse> callback = null;
	private String callTo = null;
	private APIRequest.RequestMethod reqMethod = null;
	private boolean isShowingProgress = true;

	/**
	 * Always shows the progress dialog; the other constructor lets the caller turn it off.
	 */
	public ServiceCallAsyncTask(Context context,
			AsyncTaskCompleteListener<ServiceResponse> callback,
			String callTo,
			APIRequest.RequestMethod reqMethod) {
		this.context = context;
		this.callback = callback;
		this.callTo = callTo;
		this.reqMethod = reqMethod;
		this.isShowingProgress = true;
		progressDialog = new ProgressDialog(this.context);
	}

	public ServiceCallAsyncTask(Context context,
			AsyncTaskCompleteListener<ServiceResponse> callback,
			String callTo,
			APIRequest.RequestMethod reqMethod,
			boolean isProgressShowing) {
		this.context = context;		
		this.callback = callback;
		this.callTo = callTo;
		this.reqMethod = reqMethod;
		this.isShowingProgress = isProgressShowing;
		progressDialog = new ProgressDialog(this.context);
	}

	public void setCallback(AsyncTaskCompleteListener<ServiceResponse> callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (isShowingProgress && progressDialog != null) {
			try {
				progressDialog.setMessage(context.getString(R.string.label_loading));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.show();
			} catch (Exception x) {
				AndroidLog.printStackTrace(TAG, x);
			}
		}
	}

	@Override
	protected ServiceResponse doInBackground(APIRequest... apiReq) {

		// Only apiReq[0] is sent and any extra requests are ignored. An empty array throws
		// ArrayIndexOutOfBoundsException, which the final catch records as UNKONWN.
		if (apiReq != null) {
			try {
				WeatherApplication appContext = (WeatherApplication)WeatherApplication.getAppContext();
				String token = appContext.getToken();
				serviceResponse = apiReq[0].execute(reqMethod, "token", token);
				// On an expired token the user is reauthenticated and the request is sent once
				// more with a freshly read token; a second expired-token response is returned
				// unchanged.
				if(serviceResponse.getResponseExceptionType() == ResponseExceptionType.TOKEN_EXPIRED) {
					Authenticate.reauthenticate(context);				
					token = appContext.getToken();
					serviceResponse = apiReq[0].execute(reqMethod, "token", token);
				}
			} catch (ConnectTimeoutException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			} catch (SocketTimeoutException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.RESPONSE_TIMEOUT);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			} catch (SocketException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.NOCONNECTION);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			} catch (ClientProtocolException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			} catch (IOException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.IOEXCEPTION);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			} catch (TokenExpiredException e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.TOKEN_EXPIRED);
				serviceResponse.setExceptionMessage(e.getMessage());
			} catch (Exception e) {
				serviceResponse = new ServiceResponse();
				serviceResponse.setData(null);
				serviceResponse.setResponseExceptionType(ResponseExceptionType.UNKONWN);
				serviceResponse.setExceptionMessage(e.getMessage());
				AndroidLog.printStackTrace(TAG, e);
			}
		}
		// Null only when execute was given a null array, in which case onPostExecute neither
		// notifies the listener nor dismisses the dialog.
		return serviceResponse;


	}

	@Override
	protected void onCancelled() {		
		// Any failure from dismiss is logged and not rethrown.
		if (isShowingProgress && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception x) {
				AndroidLog.printStackTrace(TAG, x);
			}
		}
	}

	@Override
	protected void onPostExecute(ServiceResponse serviceResponse) {
		if (serviceResponse != null) {
			if (callback != null) {
				// The listener is notified before the dialog is dismissed.
				callback.onTaskComplete(serviceResponse, callTo);
			}
			if (isShowingProgress && progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception x) {
					AndroidLog.printStackTrace(TAG, x);
				}
			}
		}
	}
}
