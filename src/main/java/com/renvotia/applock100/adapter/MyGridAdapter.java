/*
 * Shows a fixed list of file-system entries in a grid, each cell with a folder or file icon and
 * its name. The list is held by reference and never replaced, so a caller that changes it has to
 * call notifyDataSetChanged itself.
 */
package com.renvotia.applock100.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvotia.applock100.R;
import com.renvotia.applock100.model.GridViewItem;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
    private List<GridViewItem> items;
    private LayoutInflater mInflater;

    public MyGridAdapter(Context context, List<GridViewItem> items) {
        this.items = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GridViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell has both its icon and its name set again below, so nothing from its
        // previous item remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid, parent, false);
        }
        GridViewItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_grid_icon)).setImageResource(item.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
        ((TextView) convertView.findViewById(R.id.tv_grid_name)).setText(item.getImageName());
        return convertView;
    }
}
