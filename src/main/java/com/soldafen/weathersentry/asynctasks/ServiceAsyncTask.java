/*
 * Runs one or more backend requests off the UI thread and hands all their responses to a listener
 * in a single call. The UI-thread hooks show an indeterminate, cancelable progress dialog before
 * the work starts and dismiss it on completion or cancellation. doInBackground fills the shared
 * serviceResponse array in request order, one slot per request. Each request is sent with the
 * application's current token under the name "token" and is retried once after reauthentication
 * when its response reports an expired token. Any thrown exception becomes a response with a
 * matching exception type, so a failure in one request fills only its own slot and the rest still
 * run.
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
import com.soldafen.weathersentry.listener.ServiceAsyncTaskCompleteListener;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Used to make asynchronous service calls to back end 
 * 
 */
public class ServiceAsyncTask extends AsyncTask<APIRequest, Void, ServiceResponse[]> {

	private static final String TAG = "ServiceAsyncTask";
	private Context context = null;
	/**
	 * Filled by doInBackground and read directly by onPostExecute, which uses this field rather
	 * than its parameter; both refer to the same array.
	 */
	private ServiceResponse[] serviceResponse = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Only the first constructor sets this; with the other two, setCallback must be called before
	 * the task finishes or no listener is notified.
	 */
	private ServiceAsyncTaskCompleteListener<ServiceResponse> callback = null;
	/**
	 * Passed back unchanged with the responses so the listener can tell which calls produced them.
	 */
	private String[] callTo = null;
	private APIRequest.RequestMethod reqMethod = null;
	private boolean isShowingProgress = true;

	public ServiceAsyncTask(Context context,
			ServiceAsyncTaskCompleteListener<ServiceResponse> callback,
			String[] callTo,
			APIRequest.RequestMethod reqMethod) {
		this.context = context;
		this.callback = callback;
		this.callTo = callTo;
		this.reqMethod = reqMethod;
		this.isShowingProgress = true;
		progressDialog = new ProgressDialog(this.context);
	}

	public ServiceAsyncTask(Context context,
			String[] callTo,
			APIRequest.RequestMethod reqMethod) {
		this.context = context;
		this.callTo = callTo;
		this.reqMethod = reqMethod;
		this.isShowingProgress = true;
		progressDialog = new ProgressDialog(this.context);
	}

	public ServiceAsyncTask(Context context,
			String[] callTo,
			APIRequest.RequestMethod reqMethod,
			boolean isShowingProgress) {
		this.context = context;		
		this.callTo = callTo;
		this.reqMethod = reqMethod;
		this.isShowingProgress = isShowingProgress;
		progressDialog = new ProgressDialog(this.context);
	}

	//callback used to notify the given class that the current task is complete
	public void setCallback(ServiceAsyncTaskCompleteListener<ServiceResponse> callback) {
		AndroidLog.d(TAG, "Callback set");
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The outer catch silently discards anything the inner catch does not handle.
		try {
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
		} catch (Exception x) {}
	}

	@Override
	protected ServiceResponse[] doInBackground(APIRequest... apiReq) {

		if (apiReq != null) {
			// Slot i holds the result for apiReq[i]; an empty argument list yields an empty array.
			serviceResponse = new ServiceResponse[apiReq.length];
			for (int i = 0; i < apiReq.length; i++) {
				try {
					// The token is read again for each request, so a token refreshed while
					// handling an earlier request is used by later ones.
					WeatherApplication appContext = (WeatherApplication)WeatherApplication.getAppContext();
					String token = appContext.getToken();
					serviceResponse[i] = apiReq[i].execute(reqMethod, "token", token);
					// Request may require token, which might be expired.
					// If the response reports an expired token, authenticate the
					// user again and retry the request once
					if(serviceResponse[i].getResponseExceptionType() == ResponseExceptionType.TOKEN_EXPIRED) {
						// Reauthentication is expected to store a new token in the application,
						// which is read again before the single retry; a retry that still reports
						// an expired token is kept as is.
						Authenticate.reauthenticate(context);				
						token = appContext.getToken();
						serviceResponse[i] = apiReq[i].execute(reqMethod, "token", token);
					}
				} catch (ConnectTimeoutException e) {
					// Catch order matters: the timeout, socket and client protocol cases are all
					// subtypes of IOException and must come before it. For example, a
					// SocketTimeoutException on request 2 of 3 leaves slots 0 and 2 with real
					// responses and slot 1 with RESPONSE_TIMEOUT and null data.
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.CONNECTION_TIMEOUT);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				} catch (SocketTimeoutException e) {
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.RESPONSE_TIMEOUT);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				} catch (SocketException e) {
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.NOCONNECTION);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				} catch (ClientProtocolException e) {
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.CLIENT_PROTOCOL_EXCEPTION);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				} catch (IOException e) {
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.IOEXCEPTION);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				} catch (TokenExpiredException e) {
					// Unlike the other cases, this one does not log the stack trace.
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.TOKEN_EXPIRED);
					serviceResponse[i].setExceptionMessage(e.getMessage());
				} catch (Exception e) {
					// Any other exception, including a failed cast of the application context, is
					// recorded as UNKONWN, and the loop carries on to the next request.
					serviceResponse[i] = new ServiceResponse();
					serviceResponse[i].setData(null);
					serviceResponse[i].setResponseExceptionType(ResponseExceptionType.UNKONWN);
					serviceResponse[i].setExceptionMessage(e.getMessage());
					AndroidLog.printStackTrace(TAG, e);
				}
			}
		}
		// Stays null when the task was executed with a null argument array, which makes
		// onPostExecute skip both the callback and the dismissal.
		return serviceResponse;


	}

	@Override
	protected void onCancelled() {		
		if (isShowingProgress && progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception x) {
				AndroidLog.printStackTrace(TAG, x);
			}
		}
	}

	@Override
	protected void onPostExecute(ServiceResponse[] response) {
		if (serviceResponse != null) {
			if (callback != null) {
				AndroidLog.d(TAG, "calling onTaskComplete from ServiceAsyncTask");
				// The listener runs before the progress dialog is dismissed.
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
