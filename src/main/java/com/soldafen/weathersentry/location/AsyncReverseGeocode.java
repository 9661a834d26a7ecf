package com.soldafen.weathersentry.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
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
 * The AsyncReverseGeocode class looks up the address of a GeoPoint.
 */
public class AsyncReverseGeocode extends AsyncTask<GeoPoint, Exception, Address> {

	/** The Constant TAG. */
	private static final String TAG = "AsyncReverseGeocode";

	/** The context. */
	private Context context = null;

	/** The handler. */
	private Handler mHandler = null;

	/** The what. */
	private int what = -1;

	/** The progress dialog. */
	private ProgressDialog progressDialog = null;

	/**
	 * When false, no progress dialog and no error toast are shown, but the handler still gets the
	 * result.
	 */
	private boolean isShowDialog = true;

	/**
	 * Instantiates a new async reverse geocode.
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param what
	 *            the what
	 * @param isShowDialog
	 *            the show dialog
	 */
	public AsyncReverseGeocode(Context context, Handler handler, int what, boolean isShowDialog) {
		this.context = context;
		this.mHandler = handler;
		this.what = what;
		this.isShowDialog = isShowDialog;
	}

	/**
	 * Instantiates a new async reverse geocode.
	 * 
	 * @param context
	 *            the context
	 * @param handler
	 *            the handler
	 * @param what
	 *            the what
	 */
	public AsyncReverseGeocode(Context context, Handler handler, int what) {
		// Shows the progress dialog by default.
		this(context, handler, what, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isShowDialog) {
			try {
				progressDialog = ProgressDialog.show(context, null, context.getString(R.string.label_loading), true, false);
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Address doInBackground(GeoPoint... params) {
		Address address = null;
		// Only the first point is used; the task must be executed with at least one point.
		GeoPoint point = params[0];

		try {
			// GeoPoint holds microdegrees. 1E6 is a double, so this is not integer division:
			// 37422006 / 1E6 = 37.422006 degrees.
			List<Address> addresses = getFromLocation(point.getLatitudeE6() / 1E6,
					point.getLongitudeE6() / 1E6, 1);
			if (addresses != null && addresses.size() > 0) {
				address = addresses.get(0);
				AndroidLog.i(TAG, "address: " + address.toString());
			} else {
				throw new Exception(context.getString(R.string.error_could_not_find_location));
			}
		} catch (IOException e) {
			AndroidLog.printStackTrace(TAG, e);
			// The message is replaced with a generic one. Only e's cause is kept, so the cause may
			// be null.
			Exception ex = new Exception(context.getString(R.string.error_could_not_create_location), e.getCause());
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
		// Errors are always logged; they are shown to the user only when the dialog is enabled.
		AndroidLog.printStackTrace(TAG, progress[0]);
		if (isShowDialog) {
			try {
				// Showing the toast can fail if the context is gone, so the failure is only
				// logged.
				Toast.makeText(context, progress[0].getMessage(), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Address result) {
		super.onPostExecute(result);
		// The handler is notified even on failure, with obj null and the constructor's what code.
		if (mHandler != null) {
			// Send Message to Handler
			Message message = new Message();
			message.obj = result;
			message.what = what;
			mHandler.sendMessage(message);
		}
		if (isShowDialog) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
		}
	}

	/**
	 * From location.
	 * 
	 * @param latitude
	 *            the latitude
	 * @param longitude
	 *            the longitude
	 * @param maxResults
	 *            the max results
	 * @return the list
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	private List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String response = null;

		WeatherApplication app = (WeatherApplication) WeatherApplication.getAppContext();
		// The URL uses the application's locale.
		String url = MapUtil.getReverseGeocodeURL(latitude, longitude, app.getLocale());
		HttpRequestBase httpRequest = new HttpGet(url);

		HttpParams httpParameters = new BasicHttpParams();

		// 30000 ms = 30 s, both to connect and for each socket read.
		HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_CONN_TIMEOUT);

		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpResponse httpResponse = httpClient.execute(httpRequest);
		// Any status other than 200, or a missing body, yields null. doInBackground reports that
		// as location not found.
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
