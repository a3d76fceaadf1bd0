/*
 * Fills grid cells from user_interact_gridview_item with a background image, the entry's resource
 * name, and either its latest to-do title and time or a placeholder text. Cell size comes from the
 * width passed in, and the height is derived from it in a fixed proportion. To-dos are matched to
 * entries by name exactly as in the list adapter, with only non-empty titles counted.
 * dothingChange and dataChage replace their list and trigger a redraw.
 */
package com.eldero.android.base.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.user.mvp.UserDothing;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

public class UserInteractGridViewAdapter extends BaseAdapter{
    private List<ColumnEntity.ResourceEntity> list;
    private List<UserDothing> dothings;
    private Context mContext;
    /**
     * Cell width in pixels as used by AbsListView.LayoutParams, fixed at construction.
     */
    private int mWidth;

    public void dothingChange(List<UserDothing> dothings){
        this.dothings =dothings;
        notifyDataSetChanged();
    }

    public UserInteractGridViewAdapter(List<ColumnEntity.ResourceEntity> list, Context mContext,int mWidth) {
        this.list = list;
        this.mContext = mContext;
        this.mWidth = mWidth;
    }

    public void dataChage(List<ColumnEntity.ResourceEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final ColumnEntity.ResourceEntity entity = list.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.user_interact_gridview_item, null);
            // Height keeps a 330:282 width-to-height ratio with integer maths, multiplying first
            // so the remainder is cut only once, e.g. width 330 gives 282 and width 500 gives
            // 141000/330 = 427.
            int itemHeight  = mWidth*282/330;
            holder.rl_item = view.findViewById(R.id.rl_item);
            // Size is applied only when a cell is first inflated; recycled cells keep the layout
            // params they were given then.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mWidth,itemHeight);
            holder.rl_item.setLayoutParams(layoutParams);
            holder.img_bg = view.findViewById(R.id.img_bg);
            holder.txt_title = view.findViewById(R.id.txt_title);
            holder.txt_frist_msg_title = view.findViewById(R.id.txt_frist_msg_title);
            holder.txt_time_into = view.findViewById(R.id.txt_time_into);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), holder.img_bg);
        holder.txt_title.setText(entity.getResourceName());
        boolean isDothing = false;
        if (dothings != null) {
            // Keeps scanning after a match, so the last matching to-do in the list is the one
            // displayed.
            for (UserDothing dothing : dothings) {
                if (!StringUtils.isEmpty(dothing.getDonthingtitle())) {
                    if (dothing.getDothingname().equals(entity.getResourceName())) {
                        isDothing = true;
                        holder.txt_frist_msg_title.setText(dothing.getDonthingtitle());
                        holder.txt_time_into.setText(dothing.getDothingtime());
                    }
                }
            }
        }
        // Recycled cells may still hold another entry's texts, so the placeholder built from the
        // spec is written and the time cleared whenever no to-do matched.
        if (!isDothing){
            holder.txt_frist_msg_title.setText("暂无"+entity.getSpec()+"信息");
            holder.txt_time_into.setText("");
        }
        return view;
    }



    class ViewHolder{
        RelativeLayout rl_item;
        ImageView img_bg;
        TextView txt_title;
        TextView txt_frist_msg_title;
        TextView txt_time_into;
    }


}
