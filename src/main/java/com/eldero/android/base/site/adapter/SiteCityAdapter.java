/*
 * Feeds the city grid at the top of the site-switch screen. Each cell shows only the entry's name
 * in site_city_item. dataChage replaces the list and redraws. The list must not be null, because
 * getCount reads its size directly.
 */
package com.eldero.android.base.site.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;

import java.util.List;

/**
 * description: 站点切换页头部的城市格子
 */
public class SiteCityAdapter extends BaseAdapter {
    private List<ColumnEntity.ResourceEntity> list;
    private final Activity activity;

    public SiteCityAdapter(List<ColumnEntity.ResourceEntity> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * Keeps the new list by reference and rebinds all visible cells.
     */
    public void dataChage(List<ColumnEntity.ResourceEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow entries when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is given. The name is rebound on every call, so
        // reused cells show the current city.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.site_city_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.site_name)).setText(list.get(position).getResourceName());
        return convertView;
    }
}
