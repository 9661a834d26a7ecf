/*
 * Shows saved locations as rows, each with a name and a delete icon. Tapping the icon opens a
 * confirmation dialog, and confirming sends an HTTP DELETE for that location's id through
 * ServiceAsyncTask. The response listener removes the row only when the JSON reply's "success"
 * value parses as true. The bean being deleted is held in the locationsBean field between
 * confirmation and response, so each response acts on whichever bean was confirmed last. Each
 * removal reports the new item count to the activity's delete listener.
 */
package com.soldafen.weathersentry.location.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soldafen.library.APIRequest;
import com.soldafen.library.AndroidLog;
import com.soldafen.library.ServiceResponse;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.asynctasks.ServiceAsyncTask;
import com.soldafen.weathersentry.listener.AsyncTaskCompleteListener;
import com.soldafen.weathersentry.location.bean.AddedLocationsBean;
import com.soldafen.weathersentry.utils.CommonUtil;
import com.soldafen.weathersentry.utils.ServiceCallHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddedLocationsAdapter extends ArrayAdapter<AddedLocationsBean> {

	public static final String TAG = "AddedLocationsAdapter";

	private LayoutInflater layoutInflater;
	private int resource;
	/**
	 * May be null; remove then skips reporting the count.
	 */
	private LocationsListActivity.LocationDeleteListener locationDeleteListener = null;
	/**
	 * Passed to the async task and compared again in onTaskComplete, so responses tagged with any
	 * other callback name are ignored.
	 */
	private final String DELETELOCATIONS_CALLBACK_METHOD = "callbackmethodforthedeletinglocations";
	/**
	 * Reassigned on every getView call to the holder of the row being bound, whether new or
	 * recycled.
	 */
	private ViewHolder myHolder;
	/**
	 * Set when the user confirms a deletion and read when the response arrives; it stays null
	 * until the first confirmation.
	 */
	private AddedLocationsBean locationsBean = null;

	public AddedLocationsAdapter(Context context, int resource,
			List<AddedLocationsBean> items,
			LocationsListActivity.LocationDeleteListener locationDeleteListener) {
		super(context, resource, items);
		this.resource = resource;
		layoutInflater = LayoutInflater.from(context);
		this.locationDeleteListener = locationDeleteListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only new rows are inflated and have their children looked up; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(resource, parent, false);

			myHolder = new ViewHolder();
			try {
				myHolder.txtLocationName = (TextView) convertView
						.findViewById(R.id.txtView_row_data);
				myHolder.imgViewDeleteLocationName = (ImageView) convertView
						.findViewById(R.id.imgButton_delete_item_locations_professional);
			} catch (Exception e) {
				AndroidLog.printStackTrace(TAG, e);
			}
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}

		myHolder.txtLocationName.setText(getItem(position).getName());
		// The icon carries its row's bean as a tag, so the single shared click listener can tell
		// which item was tapped.
		myHolder.imgViewDeleteLocationName.setTag(getItem(position));
		myHolder.imgViewDeleteLocationName
				.setOnClickListener(deleteLocationClickListener);

		return convertView;
	}

	/**
	 * Create a click listener for Deleting a Location.
	 */
	View.OnClickListener deleteLocationClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			AlertDialog deleteLocationAlertDialog = new AlertDialog.Builder(
					getContext()).create();
			deleteLocationAlertDialog.setMessage(getContext().getString(
					R.string.message_confirm_delete_location));
			deleteLocationAlertDialog.setButton(
					getContext().getString(R.string.label_delete),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// The tag is read when Delete is pressed, so it is the bean bound to
							// the icon at that moment, not when the dialog opened.
							locationsBean = (AddedLocationsBean) view.getTag();
							if (locationsBean != null) {
								String locationId = locationsBean.getId();
								AndroidLog.d(TAG, "locationIdClicked:-----> "
										+ locationId);
								callDeleteLocationService(locationId);
							}
							dialog.dismiss();
						}
					});

			deleteLocationAlertDialog.setButton2(
					getContext().getString(R.string.label_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			deleteLocationAlertDialog.show();
		}
	};

	private void callDeleteLocationService(String locationId) {

		// APIRequest sends no params with a DELETE, so the id goes in the path.
		APIRequest[] apiReq = new APIRequest[1];
		apiReq[0] = new APIRequest("http://weather.example/dtnweather/rest/common/locations/" + locationId);
		apiReq[0].addHeader("Accept", "application/json");

		ServiceAsyncTask asyncTask = new ServiceAsyncTask(getContext(),
				new String[] { DELETELOCATIONS_CALLBACK_METHOD },
				APIRequest.RequestMethod.DELETE);
		// The context is cast to Activity, so the adapter must be built with an Activity context
		// or this cast throws ClassCastException.
		ServiceCallHelper helper = new ServiceCallHelper((Activity) getContext(), asyncTaskCompleteListener);

		helper.callServiceAsyncTask(asyncTask, apiReq, (Activity) getContext());
	}

	/**
	 * Handles the delete service response: removes the location on success,
	 * otherwise shows an error message.
	 */
	AsyncTaskCompleteListener<ServiceResponse> asyncTaskCompleteListener = new AsyncTaskCompleteListener<ServiceResponse>() {

		public void onTaskComplete(ServiceResponse response,
				String callbackMethod) {

			if (callbackMethod != null
					&& callbackMethod
							.equals(DELETELOCATIONS_CALLBACK_METHOD)) {

				if (response != null
						&& response.getResponseExceptionType() == ServiceResponse.ResponseExceptionType.NONE) {

					Object data = response.getData();
					// The data is cast to String, so this path expects the service to return text.
					if (data != null && !CommonUtil.isEmpty(((String) data))) {

						String responseString = (String) data;
						AndroidLog.i(TAG,
								"Delete_Locations_Response :----->>>>> "
										+ responseString);
						JSONObject responseJson = null;
						try {
							// On malformed JSON the error is only logged, responseJson stays null
							// and no toast or removal follows.
							responseJson = new JSONObject(responseString);
						} catch (JSONException e) {
							AndroidLog.printStackTrace(TAG, e);
						}

						if (responseJson != null) {
							Boolean success = null;
							try {
								// parseBoolean yields true only for "true" in any case; any other
								// value, such as "yes", becomes false and shows the error toast. A
								// missing "success" key throws, leaving success null so nothing
								// happens.
								success = Boolean.parseBoolean(responseJson
										.getString("success"));
							} catch (JSONException e) {
								AndroidLog.printStackTrace(TAG, e);
							}

							if (success != null) {

								if (success) {
									remove(locationsBean);
									notifyDataSetChanged();
								} else {

									// The message appends the location's name, or an empty string
									// if no bean is held.
									String deleteErrorMsg = (locationsBean != null) ? locationsBean
											.getName() : "";
									Toast.makeText(
											getContext(),
											getContext()
													.getString(
															R.string.label_delete_location_unauthorized)
													+ " " + deleteErrorMsg,
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Remove the LocationName from Added List.
	 * 
	 */
	@Override
	public void remove(AddedLocationsBean object) {
		super.remove(object);

		if (locationDeleteListener != null) {
			// getCount is read after super.remove, so the listener receives the size after
			// removal, for example 2 after deleting one of three rows.
			locationDeleteListener.onLocationDelete(getCount());
		}
	}

	/**
	 * Caches a row's two child views so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private ImageView imgViewDeleteLocationName;
		private TextView txtLocationName;
	}

}
