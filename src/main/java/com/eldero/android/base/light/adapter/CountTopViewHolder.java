/*
 * Lays out the scroll entries as one horizontal row inside a MyGridView and opens the tapped
 * entry's light-app URL in HBWebViewActivity. setViewData sizes the grid first, then installs a
 * LightGridViewAdapter over the same list, so grid positions match list indexes.
 */
package com.eldero.android.base.light.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.util.other.DensityUtils;

import java.util.List;

public class CountTopViewHolder extends RecyclerView.ViewHolder {
    private MyGridView light_grid;
    private LightGridViewAdapter govToolAdapter;
    private int hotItemWidth = 0;

    public CountTopViewHolder(View view) {
        super(view);
        light_grid = (MyGridView) view.findViewById(R.id.light_grid);
    }

    public void setViewData(final List<ColumnEntity.ResourceEntity> list, final Context context) {
        setGridViewHorizontal(list, context);
        govToolAdapter = new LightGridViewAdapter(list, context);
        light_grid.setAdapter(govToolAdapter);
        light_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The context is cast to Activity, so this holder must be bound with an Activity
                // context.
                HBWebViewActivity.intentActivity((Activity) context, list.get(position).getLightappurl(), list.get(position).getResourceName(), "0", "0");
            }
        });
    }
    public void setGridViewHorizontal(List<ColumnEntity.ResourceEntity> list, Context context) {
        int itemCount = list.size();
        // More than four items get a quarter of the screen width less 10 dp each; otherwise each
        // gets a full quarter. For example, if getScreenW gives 1080 and dip2px gives 30, six
        // items are 240 px each and three items are 270 px each.
        if (itemCount > 4) {
            hotItemWidth = DensityUtils.getScreenW(context) / 4 - DensityUtils.dip2px(context, 10);
        } else {
            hotItemWidth = DensityUtils.getScreenW(context) / 4;
        }
        // The column count equals the item count and stretching is off, so the row is exactly that
        // many columns wide: 6 × 240 = 1440 px in the example. An empty list gives width 0 and
        // zero columns.
        int gridViewWidth = hotItemWidth * itemCount;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                gridViewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        light_grid.setLayoutParams(layoutParams);
        light_grid.setColumnWidth(hotItemWidth);
        light_grid.setStretchMode(GridView.NO_STRETCH);
        light_grid.setNumColumns(itemCount); // 设置列数量 = 列表集合数
    }
}
