/*
 * Lists the consultation regions held as JSON text in ConsultationActivity.allRegions and lets the
 * user pick one. onCreate wires a RegionListAdapter to the regionArrayList instance. onStart
 * parses the JSON into that same list each time the screen becomes visible and notifies the
 * adapter. Tapping a row stores the chosen Regionbean in ConsultationActivity.bean and closes the
 * screen, handing the choice over through that static field rather than a result intent.
 */
package com.soldafen.weathersentry.consultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soldafen.library.AndroidLog;
import com.soldafen.weathersentry.BaseActivity;
import com.soldafen.weathersentry.R;
import com.soldafen.weathersentry.consulation.adapter.RegionListAdapter;
import com.soldafen.weathersentry.consulation.adapter.Regionbean;
import com.soldafen.weathersentry.home.activity.HomeScreenActivity;
import com.soldafen.weathersentry.utils.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the consultation regions to choose from
 */
public class RegionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static String TAG = "RegionActivity";

    private ImageButton done;

    /**
     * The adapter is built over this exact instance, so it is cleared and refilled in place rather
     * than replaced for notifyDataSetChanged to show the new rows.
     */
    private ArrayList<Regionbean> regionArrayList = null;

    private ListView regionDataList = null;

    private RegionListAdapter regionAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.blog_regions);

        TextView txtTitle = (TextView) findViewById(R.id.titlebar_title);
        txtTitle.setText(getString(R.string.label_regions));

        regionArrayList = new ArrayList<Regionbean>();

        regionDataList = (ListView) findViewById(R.id.listViewRegion);
        regionAdapter = new RegionListAdapter(this, regionArrayList);
        regionDataList.setAdapter(regionAdapter);
        regionDataList.setOnItemClickListener(this);

        done = (ImageButton) findViewById(R.id.titlebar_left_imagebutton);
        done.setVisibility(View.VISIBLE);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reparsed on every start; clearing the list first keeps rows from being duplicated when
        // the user returns.
        setRegionData(ConsultationActivity.allRegions);
    }

    /**
     * Parses response and set data on the screen
     * 
     * @param response JSON text holding the "regions" array
     */
    private void setRegionData(String response) {

        try {
            // Expects an object with a "regions" array of {label, value} items. On a JSON error it
            // is logged, and items added before the error stay and the adapter is notified.
            JSONObject object = new JSONObject(response);
            JSONArray regionArray = object.getJSONArray("regions");
            // Cleared only after the "regions" array is found, so a response without it keeps
            // whatever rows were shown before.
            regionArrayList.clear();
            for (int i = 0; i < regionArray.length(); i++) {
                Regionbean bean = new Regionbean();
                bean.regionName = regionArray.getJSONObject(i).getString("label");
                bean.regionCode = regionArray.getJSONObject(i).getString("value");
                regionArrayList.add(bean);
            }

            regionAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            AndroidLog.printStackTrace(TAG, e);
            regionAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item comes from the adapter, so position indexes regionArrayList directly.
        Regionbean bean = (Regionbean) parent.getAdapter().getItem(position);
        ConsultationActivity.bean = bean;
        finish();

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The flag is set, an existing HomeScreenActivity is brought forward with CLEAR_TOP
            // and this screen is finished; the key still reaches the base class.
            Constants.isClickedOnMenu = true;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
