/*
 * Feeds a horizontally scrolling grid with name-and-icon cells from app_grid_item. It takes a
 * plain Context instead of an Activity, so any context can inflate the rows. The list is fixed at
 * construction.
 */
package com.eldero.android.base.light.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

/**
 * description: 横向滚动区的应用格子：图标和名称
 */
public class LightGridViewAdapter extends BaseAdapter {
    private final List<ColumnEntity.ResourceEntity> list;
    private final Context context;

    public LightGridViewAdapter(List<ColumnEntity.ResourceEntity> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with the parent but not attached, so the parent's layout params apply. The
            // cell is created only when no recycled view is given.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        ColumnEntity.ResourceEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
