/*
 * Binds a list of Regionbean to a ListView. It reuses the row creation of ArrayAdapter and only
 * replaces each row's text with the bean's regionName field.
 */
package com.soldafen.weathersentry.consulation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one region name per row, in the platform's one-line list row.
 */
public class RegionListAdapter extends ArrayAdapter<Regionbean> {

    public RegionListAdapter(Context context, ArrayList<Regionbean> objects) {
        // ArrayAdapter keeps the caller's list itself, so regions the caller adds to it appear
        // after notifyDataSetChanged.
        super(context, android.R.layout.simple_list_item_1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is a TextView; the label replaces the default text, Regionbean.toString().
        TextView row = (TextView) super.getView(position, convertView, parent);
        // A null regionName shows as an empty row, because TextView treats null text as empty. A
        // null list entry throws here.
        row.setText(getItem(position).regionName);
        return row;
    }
}
