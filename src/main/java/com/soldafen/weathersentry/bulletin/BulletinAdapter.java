package com.soldafen.weathersentry.bulletin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.utils.Constants;
import com.soldafen.weathersentry.utils.IndicatorColor;

import java.util.List;

/**
 * This class is used as adapter class for every item in Bulletin screen
 * 
 */
public class BulletinAdapter extends ArrayAdapter<BulletinReport> {

	private static final String TAG = "BulletinAdapter";
	private int resourceId;
	private boolean useBackgroundColor = false;
	private LayoutInflater inflater = null;
	private Context context;

	public BulletinAdapter(Context context, int textViewResourceId,
			List<BulletinReport> objects) {
		// Rows are colored by default.
		this(context, textViewResourceId, objects, true);
	}

	public BulletinAdapter(Context context, int textViewResourceId,
			List<BulletinReport> objects, boolean flagForBackgroundColor) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.useBackgroundColor = flagForBackgroundColor;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BulletinReport bulletin = getItem(position);
		View curView = convertView;
		TextView bulletinSummary = null;
		IndicatorColor color = null;
		int alpha = 0;
		int red = 0;
		int green = 0;
		int blue = 0;
		if (curView == null) {

			// attachToRoot is false, so the parent supplies layout params while the list attaches
			// the row itself.
			curView = inflater.inflate(resourceId, parent, false);
		}
		// recycled views must show the current item as well
		try {
			// A failure here is only logged, and the row still gets its tag and click handler.
			bulletinSummary = (TextView) curView.findViewById(R.id.bulletin_summary);
			bulletinSummary.setText(bulletin.getSummaryText());
		} catch (Exception ex) {
			AndroidLog.printStackTrace(TAG, ex);
		}
		// The click handler reads the item from the tag, so a recycled row opens its current item
		// rather than the one it was first built for.
		curView.setTag(bulletin);
		curView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Code here executes on main thread after user presses button
				Intent intent = new Intent(context, BulletinActivity.class);
				intent.putExtra(Constants.KEY_EXTRA_BULLETIN, (BulletinReport)v.getTag());
				context.startActivity(intent);

			}
		});
		// When the flag is false, or the item has no color, no background is set, so a recycled row
		// keeps whatever background it already had.
		if (useBackgroundColor && bulletin.getBulletinColor() != null) {
			color = bulletin.getBulletinColor();
			alpha = color.getAlpha();
			red = color.getRed();
			green = color.getGreen();
			blue = color.getBlue();

			curView.setBackgroundColor(Color.argb(alpha, red, green, blue));
		}
		return curView;
	}
}
