/*
 * Feeds the home page's hot-app grid with EditEntity cells: a name and a network icon in
 * app_grid_item. The cell height is held in itemHeight. viewChange can change it after the screen
 * measures, and dataChagne swaps the list. Both call notifyDataSetChanged, so visible cells rebind
 * at once.
 */
package com.eldero.android.base.frist.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

/**
 * description: 首页热门应用格子，格子高度随屏幕计算（itemHeight不大于0时按内容高度）
 */
public class GovServiceGridViewAdapter extends BaseAdapter {
    private List<EditEntity> list;
    private final Activity activity;
    /**
     * Height in pixels for AbsListView.LayoutParams. Zero or less leaves the inflated layout
     * params untouched.
     */
    private int itemHeight;

    public GovServiceGridViewAdapter(List<EditEntity> list, Activity activity, int itemHeight) {
        this.list = list;
        this.activity = activity;
        this.itemHeight = itemHeight;
    }

    public void dataChagne(List<EditEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Stores the new height and rebinds. Because getView applies the height on every bind, cells
     * already on screen pick it up as well.
     */
    public void viewChange(int itemHeight) {
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_grid_item, parent, false);
        }
        // Runs on every bind, not only on inflate, so a height set later through viewChange also
        // reaches recycled cells. For example, after viewChange(300) every rebound cell becomes
        // MATCH_PARENT wide and 300 px tall.
        if (itemHeight > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        EditEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
