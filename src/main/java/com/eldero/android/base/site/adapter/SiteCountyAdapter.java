/*
 * Shows cities and their counties in one flat list. The istop field alone decides whether a row is
 * a city header or a county row, and each kind gets its own layout. getPositionForSection maps a
 * side-index character to the first matching header so the list can jump there. dataChage replaces
 * the list, which must not be null.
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
 * description: 站点切换页的区县列表：每个城市（istop为"1"）作分组标题，其后是它的区县
 */
public class SiteCountyAdapter extends BaseAdapter {
    /**
     * The view-type ids must stay within 0..getViewTypeCount()-1, as ListView requires.
     */
    private static final int TYPE_CITY = 0;
    private static final int TYPE_COUNTY = 1;
    private List<ColumnEntity.ResourceEntity> list;
    private final Activity activity;

    public SiteCountyAdapter(List<ColumnEntity.ResourceEntity> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public void dataChage(List<ColumnEntity.ResourceEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 侧边索引对应的分组位置：名称以该字开头的第一个城市，没有时返回-1
     */
    public int getPositionForSection(char section) {
        // Linear scan, so the cost grows with the list. The first character is compared exactly,
        // case-sensitively, with no conversion. For example, section 'B' with a county row "Ba" at
        // 0 and a city row "Bc" at 1 returns 1, because county rows are skipped.
        for (int i = 0; i < list.size(); i++) {
            ColumnEntity.ResourceEntity entity = list.get(i);
            String name = entity.getResourceName();
            // Null or empty names are skipped, so charAt is never reached on them.
            if ("1".equals(entity.getIstop()) && name != null && name.length() > 0 && name.charAt(0) == section) {
                return i;
            }
        }
        return -1;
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
    public int getViewTypeCount() {
        // Two view types make ListView keep a separate recycle pool for each. That is why getView
        // picks the layout only when inflating.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "1" marks a city. null or any other value gives a county row.
        return "1".equals(list.get(position).getIstop()) ? TYPE_CITY : TYPE_COUNTY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView always comes from the same type pool, so reusing it never
            // mixes header and item layouts.
            int layout = getItemViewType(position) == TYPE_CITY ? R.layout.site_county_section : R.layout.site_county_item;
            convertView = LayoutInflater.from(activity).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.site_name)).setText(list.get(position).getResourceName());
        return convertView;
    }
}
