/*
 * Feeds a RecyclerView from one list of resource entries, choosing a header or an item layout for
 * each entry, plus a top row that shows the separate scroll list in CountTopViewHolder. dataChange
 * swaps both lists and refreshes everything; the row count is the size of the main list alone.
 */
package com.eldero.android.base.light.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;

import java.util.ArrayList;
import java.util.List;

public class LightRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_SECTION_HEADER = -1;
    public static final int TYPE_SECTION_VIEW = -2;
    public static final int TYPE_SECTION_TOP = -3;
    private List<ColumnEntity.ResourceEntity> scrollList = new ArrayList<>();
    private List<ColumnEntity.ResourceEntity> list = new ArrayList<>();
    private Context mContext;

    public LightRecyclerAdapter(Context context) {
        mContext = context;

    }

    /**
     * Both lists are stored as given, not copied, so later changes the caller makes to them show
     * up on the next bind.
     */
    public void dataChange(List<ColumnEntity.ResourceEntity> list,List<ColumnEntity.ResourceEntity> scrollList) {
        this.list = list;
        this.scrollList = scrollList;
        notifyDataSetChanged();
    }

    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == TYPE_SECTION_HEADER) {
            view = getLayoutInflater().inflate(R.layout.light_view_count_header, parent, false);
            holder = new CountHeaderViewHolder(view);
        } else  if (viewType == TYPE_SECTION_TOP) {
            view = getLayoutInflater().inflate(R.layout.light_scroll_list, parent, false);
            holder = new CountTopViewHolder(view);
        } else {
            view = getLayoutInflater().inflate(R.layout.light_view_count_item, parent, false);
            holder = new CountItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataType = getItemViewType(position);
        // Header and item rows read the entry at the same position. The item branch casts mContext
        // to Activity, so the adapter must be built with an Activity, as LightActivity does by
        // passing itself.
        if (dataType == TYPE_SECTION_HEADER) {
            ((CountHeaderViewHolder) holder).setViewData(list.get(position));
        } else if(dataType == TYPE_SECTION_TOP){
            ((CountTopViewHolder) holder).setViewData(scrollList,mContext);
        } else {
            ((CountItemViewHolder) holder).setViewData((Activity)mContext, list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A resource type of "1" marks a header and anything else marks an item. The type must not
        // be null, since equals is called on it.
        String dataType = list.get(position).getResourceType();
        if (dataType.equals("1"))
            return TYPE_SECTION_HEADER;
        else
            return TYPE_SECTION_VIEW;
    }


}
