/*
 * Feeds the home page's government-service grid with name-and-icon cells. The list and the cell
 * width are fixed at construction and no method replaces them. The list must not be null, since
 * getCount reads its size.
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
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

/**
 * description: 首页政务服务格子，每格宽width（四列时为屏宽的四分之一）
 */
public class GovToolGridViewAdapter extends BaseAdapter {
    private final List<ColumnEntity.ResourceEntity> list;
    private final Activity activity;
    /**
     * Cell width in pixels, fixed for the adapter's life.
     */
    private final int width;

    public GovToolGridViewAdapter(List<ColumnEntity.ResourceEntity> list, Activity activity, int width) {
        this.list = list;
        this.activity = activity;
        this.width = width;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_grid_item, parent, false);
            // Set only when a cell is first inflated. Width never changes, so recycled cells
            // already carry it. Height wraps content. For example, on a 1080 px wide screen a
            // quarter width is 270 px per cell.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ColumnEntity.ResourceEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
