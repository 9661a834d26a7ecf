/*
 * Binds a list of Blogbean entries to rows of the blog_row layout. Each row is inflated once and
 * its views are cached in a ViewHolder kept as the row's tag, so recycled rows skip the lookups.
 * Every call to getView then refills the header from author and date, renders the content as HTML
 * and shows the marker image only for unread entries.
 */
package com.soldafen.weathersentry.consulation.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldafen.weathersentry.R;

import java.util.ArrayList;

public class ConsulationListAdapter extends ArrayAdapter<Blogbean> {

    private LayoutInflater layoutInflater = null;

    private ArrayList<Blogbean> objects = new ArrayList<Blogbean>();

    public ConsulationListAdapter(Context context, ArrayList<Blogbean> objects) {
        super(context, 0, objects);
        // The same list given to super is kept here, so getCount reads its size directly and
        // in-place changes show after notifyDataSetChanged.
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        Blogbean blogBean = getItem(position);
        if (row == null) {
            row = layoutInflater.inflate(R.layout.blog_row, parent, false);
            holder = new ViewHolder();
            holder.imgAlert = (ImageView) row.findViewById(R.id.imgAlert);
            holder.imgAlert = (ImageView) row.findViewById(R.id.status_notRead);
            holder.txtBlogHeader = (TextView) row.findViewById(R.id.txtView_blogHeader);
            holder.txtBlogContent = (TextView) row.findViewById(R.id.txtView_blogSubHeader);
            holder.txtMessage = (TextView) row.findViewById(R.id.alert_detail_message);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // For example, author A and date D give "A", then the label_at text, then "D", separated
        // by single spaces.
        holder.txtBlogHeader
                .setText(blogBean.author + " " + getContext().getString(R.string.label_at) + " "
                                + blogBean.date);
        holder.txtBlogContent.setText(Html.fromHtml(blogBean.content));

        if (blogBean.isRead) {
            holder.imgAlert.setVisibility(android.view.View.INVISIBLE);
        } else {
            holder.imgAlert.setVisibility(android.view.View.VISIBLE);
        }

        return row;
    }

    class ViewHolder {
        TextView txtBlogHeader;
        TextView txtMessage;
        TextView txtBlogContent;
        ImageView imgAlert;
    }

}
