/*
 * Holds the single title view of a section header row and fills it with the resource name of the
 * entry that LightRecyclerAdapter binds to that position.
 */
package com.eldero.android.base.light.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView title;

    public CountHeaderViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
    }

    public void setViewData(ColumnEntity.ResourceEntity resourceEntity) {
        title.setText(resourceEntity.getResourceName());

    }
}
