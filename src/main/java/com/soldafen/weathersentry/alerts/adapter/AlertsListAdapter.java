package com.soldafen.weathersentry.alerts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.alerts.bean.AlertBean;
import com.soldafen.weathersentry.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This class is used to show the alerts in ListView.
 * 
 * The below details will be available in the AlertsListView
 * 1. Event Type
 * 2. Issue Date/Time
 * 3. Message
 **/
public class AlertsListAdapter extends ArrayAdapter<AlertBean>
{
	private static final String TAG = "AlertsListAdapter";

	/**
	 * Put in place of "Z" so the "Z" pattern letter, which wants a numeric offset, can parse a UTC
	 * time.
	 */
	private String timezoneOffset = "+0000";

	/**
	 * Inflater to inflate the layout
	 */
	private LayoutInflater layoutInflater = null;

	private Date issueDate = null;
	
	private String strIssueDate = null;

	private DateFormat dateFormater = null;

	/**
	 * Constructor
	 * 
	 * @param context The application context
	 * @param textViewResourceId The id
	 * @param objects The arraylist of objects
	 */
	public AlertsListAdapter(Context context, int textViewResourceId, List<AlertBean> objects)
	{
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		// Same format as AlertDetailActivity. Input like "...00.000Z" is parsed after becoming
		// "...00.000+0000".
		dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	}

	/**
	 * Returns the view for the given position in the adapter
	 * 
	 * @see android.widget.BaseAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AlertBean alertBean = getItem(position);
		// A new row is inflated on every call, and convertView is not reused.
		View view = layoutInflater.inflate(R.layout.alertrow, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.imgAlert = (ImageView) view.findViewById(R.id.imgAlert);
		holder.txtLocationName = (TextView) view.findViewById(R.id.txtLocationName);
		holder.txtIssueDateTime = (TextView) view.findViewById(R.id.alert_detail_issue_datetime);
		holder.txtMessage = (TextView) view.findViewById(R.id.alert_detail_message);

		if(alertBean.isRead())	{
			// Read alerts use INVISIBLE rather than GONE, so the icon keeps its space and rows
			// stay aligned.
			holder.imgAlert.setVisibility(View.INVISIBLE);
		}
		else {			
			holder.imgAlert.setVisibility(View.VISIBLE);
		}
		
		holder.txtLocationName.setText(alertBean.getEventType());
		issueDate = null;
		try
		{
			if(timezoneOffset!=null && alertBean.getIssueDateTime() !=null){
				strIssueDate = alertBean.getIssueDateTime().replace("Z", timezoneOffset);
				// The result is kept in a field shared by all rows, cleared above for each row.
				issueDate = dateFormater.parse( strIssueDate);
			}
		}
		catch (ParseException e)
		{
			AndroidLog.printStackTrace(TAG,e);
		}
		// "Listing" asks for the list style of date. The detail screen passes "" instead.
		holder.txtIssueDateTime.setText(DateUtils.getIssueDateTime(getContext(),issueDate,"Listing"));
		holder.txtMessage.setText(alertBean.getMessage());
		return view;
	}

	class ViewHolder
	{
		ImageView imgAlert;

		TextView txtLocationName;

		TextView txtIssueDateTime;

		TextView txtMessage;
	}
}
