package com.soldafen.weathersentry.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.WeatherApplication;
import com.soldafen.weathersentry.map.layers.MapUtil;
import com.soldafen.weathersentry.utils.Constants;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Class AsyncGeocode.
 */
public class AsyncGeocode extends AsyncTask<Void, Exception, Address> {

	/** The Constant TAG. */
	private static final String TAG = "AsyncGeocode";

	/** The context. */
	private Context context = null;

	/** The handler. */
	private Handler mHandler = null;

	/** The message code passed to the handler. */
	private int what = 0;

	/** The progress dialog. */
	private ProgressDialog progressDialog = null;

	/** The location search text. */
	private String searchText = null;

	/**
	 * Instantiates a new async geocode.
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param what
	 *            the message code passed to the handler
	 * @param searchText
	 *            the search text
	 */
	public AsyncGeocode(Context context, Handler handler, int what, String searchText) {
		this.context = context;
		this.mHandler = handler;
		this.what = what;
		this.searchText = searchText;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// The dialog cannot be cancelled. Showing it can throw when the context has no live
			// window, so the failure is only logged and progressDialog stays null.
			progressDialog = ProgressDialog.show(context, null, context.getString(R.string.label_searching_for) + " "
					+ searchText, true, false);
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Address doInBackground(Void... params) {
		Address address = null;
		WeatherApplication app = (WeatherApplication) WeatherApplication.getAppContext();
		// The URL uses the application's locale, not the passed context's.
		String url = MapUtil.getGeocodeURL(searchText, app.getLocale());
		try {
			// Only one match is requested; the first one is returned.
			List<Address> addresses = getFromLocationName(url, 1);

			if (addresses != null && addresses.size() > 0) {
				address = addresses.get(0);
				AndroidLog.i(TAG, "address: " + address.toString());
			} else {
				// An empty result reaches the user the same way as any other failure, through
				// publishProgress.
				throw new Exception(context.getString(R.string.error_could_not_find_location));
			}

		} catch (IOException e) {
			// The message is replaced with a generic one. Only e's cause is kept, not e itself, so
			// the cause may be null.
			Exception ex = new Exception(context.getString(R.string.error_could_not_create_location), e.getCause());
			// publishProgress runs onProgressUpdate on the UI thread, which is where the Toast can
			// be shown.
			publishProgress(ex);
		} catch (Exception ex) {
			publishProgress(ex);
		}

		return address;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Exception... progress) {
		super.onProgressUpdate(progress);
		AndroidLog.printStackTrace(TAG, progress[0]);
		Toast.makeText(context, progress[0].getMessage(), Toast.LENGTH_LONG).show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Address result) {
		super.onPostExecute(result);

		// The handler is notified even on failure, with obj null. what carries the code given to
		// the constructor.
		if (mHandler != null) {
			// Send Message to Handler
			Message message = new Message();
			message.obj = result;
			message.what = what;
			mHandler.sendMessage(message);
		}

		try {
			// The dialog is dismissed only after the message is sent.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			AndroidLog.printStackTrace(TAG, e);
		}
	}

	/**
	 * From location name.
	 * 
	 * @param url
	 *            the geocode URL
	 * @param maxResults
	 *            the max results
	 * @return the list
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private List<Address> getFromLocationName(String url, int maxResults) throws IOException {
		String response = null;

		HttpRequestBase httpRequest = new HttpGet(url);

		HttpParams httpParameters = new BasicHttpParams();

		// 30000 ms = 30 s, both to connect and for each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_CONN_TIMEOUT);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpClient.execute(httpRequest);
		// Any status other than 200, or a missing body, yields null. The caller reports that as
		// location not found.
		if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				response = APIRequest.convertStreamToString(httpEntity.getContent());
			}
		}

		List<Address> listAddresses = null;
		if (response != null) {
			// parse the response
			listAddresses = GeocodeParser.parse(context, response, maxResults);
		}
		return listAddresses;
	}
}
