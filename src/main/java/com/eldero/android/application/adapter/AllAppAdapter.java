/*
 * Lists resource entries for the "all apps" area. Each row shows the entry's name, an icon loaded
 * from its network URL, and a mark whose text and colour depend on whether the entry is already
 * added. dataChagne swaps in a new list and redraws. The list must not be null, because getCount
 * reads its size directly.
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
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

/**
 * description: 编辑应用页的全部应用区，ismy为"1"的标为已添加，其余可点击添加
 */
public class AllAppAdapter extends BaseAdapter {
    /**
     * Held by reference and not copied. Changes the caller makes to this list show up only after a
     * notify.
     */
    private List<ColumnEntity.ResourceEntity> list;
    private final Activity activity;

    public AllAppAdapter(List<ColumnEntity.ResourceEntity> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    /**
     * Replaces the list reference and asks the attached view to rebind every visible row.
     */
    public void dataChagne(List<ColumnEntity.ResourceEntity> list) {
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and a new one is inflated only when none is given. Because
        // every field is set on each call, a recycled row never keeps stale text or colour.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.editapp_item, parent, false);
        }
        ColumnEntity.ResourceEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        TextView mark = (TextView) convertView.findViewById(R.id.app_mark);
        // "1".equals is null-safe. Any other value, including null or "0", counts as not added and
        // gives the app_add text with the app_mark_add colour.
        boolean added = "1".equals(entity.getIsmy());
        mark.setText(added ? R.string.app_added : R.string.app_add);
        mark.setBackgroundResource(added ? R.color.app_mark_added : R.color.app_mark_add);
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
