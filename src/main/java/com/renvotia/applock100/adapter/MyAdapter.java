/*
 * Backs a list of apps, each row showing an icon, a name and a checkbox that mirrors the app's
 * status field. AddMydata swaps in a whole list and setSelected changes one row; both then redraw.
 */
package com.renvotia.applock100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotia.applock100.R;
import com.renvotia.applock100.model.App;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
    private ArrayList<App> list = new ArrayList<App>();
    private LayoutInflater mInflater;

    public MyAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up on
     * the next redraw.
     */
    public void AddMydata(ArrayList<App> data) {
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Changes the model only and stores nothing. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    public void setSelected(int position, boolean locked) {
        list.get(position).status = locked;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public App getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its icon, name and check state set again below, so nothing from its
        // previous app carries over.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_app, parent, false);
        }
        App app = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_app_icon)).setImageDrawable(app.getAppsIcon());
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(app.getAppname());
        ((CheckBox) convertView.findViewById(R.id.cb_app_locked)).setChecked(app.status);
        return convertView;
    }
}
