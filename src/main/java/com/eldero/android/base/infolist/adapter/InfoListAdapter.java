/*
 * Binds a list of info entries to ListView rows, choosing one of two row layouts from each entry's
 * first image URL: a picture row with a network image, or a text row with title, time and source.
 * Callers replace the whole list with notifyRefresh or extend it with notifyMore, and both redraw
 * the list. getList exposes that same list, so the hosting screen can read items by position and
 * page from the last one.
 */
package com.eldero.android.base.infolist.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.TimeUtils;
import com.eldero.android.R;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount works before the first notifyRefresh; notifyRefresh then
     * stores the caller's list itself rather than a copy, so notifyMore appends into that list.
     */
    private List<InfoListEntity.InfoEntity> list = new ArrayList<InfoListEntity.InfoEntity>();
    private Activity activity;

    public InfoListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void notifyRefresh(List<InfoListEntity.InfoEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void notifyMore(List<InfoListEntity.InfoEntity> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public List<InfoListEntity.InfoEntity> getList() {
        return list;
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
        // The position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the 0 and 1 values from getItemViewType; the ListView recycles
        // views only within the same type.
        return 2;
    }

    // Rows with a picture and plain rows use different layouts, so they must not be recycled into each other
    @Override
    public int getItemViewType(int position) {
        // Only the text before the first comma counts: "a.jpg,b.jpg" gives "a.jpg" and type 0,
        // while "" or "?" gives type 1, because an empty string splits into one empty element.
        String imageurl = list.get(position).getImageurl().split(",")[0];
        return (!imageurl.equals("") && !imageurl.equals("?")) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoListEntity.InfoEntity infoEntity = list.get(position);
        String title = infoEntity.getInfotitle();
        String time = "";
        // The time must be a numeric string, since it is parsed with Long.parseLong before
        // formatting; an empty time leaves the label blank.
        if (!StringUtils.isEmpty(infoEntity.getTime())) {
            time = TimeUtils.formatDate2(Long.parseLong(infoEntity.getTime()));
        }
        String imageurl = infoEntity.getImageurl().split(",")[0];
        boolean isread = infoEntity.isRead();
        String source = infoEntity.getSource();
        ViewHolder_mTypeTime holder_mTypeTime = null;
        ViewHolder_mTypeLeftPic holder_mTypeLeftPic = null;

        // This is the same test as getItemViewType, which guarantees that a recycled convertView
        // here carries the holder class this branch casts its tag to.
        if (!imageurl.equals("") && !imageurl.equals("?")) {
            // A new row inflates its layout once and caches its child views in a holder stored as
            // the tag, so later rebinds skip findViewById.
            if (null == convertView) {
                holder_mTypeLeftPic = new ViewHolder_mTypeLeftPic();
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                holder_mTypeLeftPic.lefttitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                holder_mTypeLeftPic.lefttimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                holder_mTypeLeftPic.leftsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                holder_mTypeLeftPic.leftImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                holder_mTypeLeftPic.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder_mTypeLeftPic);
            } else {
                holder_mTypeLeftPic = (ViewHolder_mTypeLeftPic) convertView.getTag();
            }
            holder_mTypeLeftPic.lefttimeTxt.setText(time);
            holder_mTypeLeftPic.lefttitleTxt.setText(title);
            holder_mTypeLeftPic.leftsourceTxt.setText(source);
            if (!source.equals("")) {
                holder_mTypeLeftPic.view.setVisibility(View.VISIBLE);
            }
            // The color is set in both cases because a recycled row may still carry the other
            // state's color.
            if (isread) {
                holder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity,R.color.list_title_isread));
            } else {
                holder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity,R.color.list_title_color));
            }
            ImageLoaderUtil.loadNetImage(imageurl, holder_mTypeLeftPic.leftImg);


        } else {
            if (null == convertView) {
                holder_mTypeTime = new ViewHolder_mTypeTime();
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime, parent, false);
                holder_mTypeTime.titleTxt = (TextView) convertView.findViewById(R.id.title);
                holder_mTypeTime.timeTxt = (TextView) convertView.findViewById(R.id.time);
                holder_mTypeTime.sourceTxt = (TextView) convertView.findViewById(R.id.source);
                holder_mTypeTime.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder_mTypeTime);
            } else {
                holder_mTypeTime = (ViewHolder_mTypeTime) convertView.getTag();
            }
            holder_mTypeTime.timeTxt.setText(time);
            holder_mTypeTime.titleTxt.setText(title);
            holder_mTypeTime.sourceTxt.setText(source);
            // The view with id view is shown only when a source exists and is hidden otherwise, so
            // a recycled row does not keep the old state.
            if (!source.equals("")) {
                holder_mTypeTime.view.setVisibility(View.VISIBLE);
            } else {
                holder_mTypeTime.view.setVisibility(View.GONE);
            }
            if (isread) {
                holder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity,R.color.list_title_isread));
            } else {
                holder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity,R.color.list_title_color));
            }
        }
        return convertView;
    }

    /**
     * Holds the child views of the text-only row layout.
     */
    private class ViewHolder_mTypeTime {
        private TextView titleTxt = null;
        private TextView timeTxt = null;
        private TextView sourceTxt = null;
        private View view = null;
    }

    /**
     * Holds the child views of the picture row layout, including the image target for
     * ImageLoaderUtil.
     */
    private class ViewHolder_mTypeLeftPic {
        private TextView lefttitleTxt = null;
        private TextView lefttimeTxt = null;
        private TextView leftsourceTxt = null;
        private ImageView leftImg = null;
        private View view = null;
    }

}
