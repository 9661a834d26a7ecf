/*
 * Shows a quiet-period chart image. onCreate sets the title and the back button. Only when the
 * intent carries a "QuietPeriodChartUrl" extra does it wrap that URL in a one-element list and
 * start QuietPeriodChartLoader with the ImageView the chart goes into.
 */
package com.soldafen.weathersentry.alerts.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;

import java.util.ArrayList;
import java.util.List;

public class QuietPeriodChart extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quietperiods_chart);
		
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(getString(R.string.label_quiet_periods_chart));
		
	    ImageView imageView = (ImageView) findViewById(R.id.img_quietPeriodChart);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
		
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		// Without the extra no loader starts, and the image view keeps its layout content.
		if(getIntent().hasExtra("QuietPeriodChartUrl")){
			
			String  url=getIntent().getStringExtra("QuietPeriodChartUrl");
		
			List<String> urls = new ArrayList<String>();
	        urls.add(url);
	        
	     QuietPeriodChartLoader chartLoader = new QuietPeriodChartLoader(
	    		 this, imageView);
	     
	     chartLoader.execute(urls);
	 		
			
		}
	}
	

}
