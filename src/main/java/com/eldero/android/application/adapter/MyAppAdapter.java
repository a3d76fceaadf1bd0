/*
 * Feeds the "my apps" grid with name-and-icon cells from app_grid_item. Both the constructor and
 * notifyRefresh turn a null list into an empty ArrayList, so the grid shows zero cells instead of
 * failing. notifyRefresh replaces the list and redraws.
 */
package com.eldero.android.application.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 全部应用页顶部“我的应用”格子
 */
public class MyAppAdapter extends BaseAdapter {
    /**
     * Never null after construction or refresh, because of the null checks that guard every
     * assignment.
     */
    private List<EditEntity> list;
    private final Activity activity;

    public MyAppAdapter(List<EditEntity> list, Activity activity) {
        // A null argument becomes a fresh empty list, so getCount returns 0. A non-null list is
        // kept by reference.
        this.list = list == null ? new ArrayList<>() : list;
        this.activity = activity;
    }

    /**
     * Applies the same null rule as the constructor, then asks the grid to rebind all visible
     * cells.
     */
    public void notifyRefresh(List<EditEntity> list) {
        this.list = list == null ? new ArrayList<>() : list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled cell is given. Both name and icon are set on every bind,
        // so reused cells show the current entry.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_grid_item, parent, false);
        }
        EditEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
