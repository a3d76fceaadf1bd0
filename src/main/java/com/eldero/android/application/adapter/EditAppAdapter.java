/*
 * Lists the entries in the editing area of the edit-apps screen, using the same editapp_item row
 * layout as the all-apps list. Every row gets the same remove mark, with the entry's name and a
 * network icon. dataChagne replaces the list and redraws. The list must not be null, since
 * getCount calls size on it.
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

import java.util.List;

/**
 * description: 编辑应用页的编辑区，每项带移除标记，点击移除
 */
public class EditAppAdapter extends BaseAdapter {
    /**
     * Held by reference. Edits to the caller's list appear only after dataChagne or another
     * notify.
     */
    private List<EditEntity> list;
    private final Activity activity;

    public EditAppAdapter(List<EditEntity> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public void dataChagne(List<EditEntity> list) {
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
        // Ids are plain positions and do not stay with an entry when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated only when no recycled view is given. Name, mark and icon are rebound
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.editapp_item, parent, false);
        }
        EditEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(entity.getResourceName());
        TextView mark = (TextView) convertView.findViewById(R.id.app_mark);
        // Label and colour are fixed for every row. Nothing on the entity changes them, unlike the
        // all-apps list where ismy decides.
        mark.setText(R.string.app_remove);
        mark.setBackgroundResource(R.color.app_mark_remove);
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), (ImageView) convertView.findViewById(R.id.app_icon));
        return convertView;
    }
}
