/*
 * Binds a list of resource entries to rows built from user_dothing_item, each showing the entry's
 * spec text and a network image. A separate to-do list, supplied through dothingChange, decides
 * per row whether a to-do block with title and time is shown or a default image instead. A row
 * counts as having a to-do when some to-do with a non-empty title has a name equal to the entry's
 * resource name. Both setters swap the list reference and call notifyDataSetChanged so the view
 * redraws, and the entry list must be non-null before getCount runs.
 */
package com.eldero.android.base.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.user.mvp.UserDothing;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.List;

public class UserDothingListViewAdapter extends BaseAdapter{
    private List<ColumnEntity.ResourceEntity> list;
    /**
     * Stays null until dothingChange is called, and while null every row falls back to the default
     * image.
     */
    private List<UserDothing> dothings;
    private Context mContext;

    public UserDothingListViewAdapter(List<ColumnEntity.ResourceEntity> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void dothingChange(List<UserDothing> dothings){
        this.dothings =dothings;
        notifyDataSetChanged();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.user_dothing_item, null);
            holder.img_logo = view.findViewById(R.id.img_logo);
            holder.txt_spec = view.findViewById(R.id.txt_spec);
            holder.ll_dothing = view.findViewById(R.id.ll_dothing);
            holder.txt_dothing_title = view.findViewById(R.id.txt_dothing_title);
            holder.txt_time = view.findViewById(R.id.txt_time);
            holder.img_default = view.findViewById(R.id.img_default);
            // The holder is kept as the view's tag so that a recycled row reuses its looked-up
            // children instead of calling findViewById again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        holder.txt_spec.setText(entity.getSpec());
        ImageLoaderUtil.loadNetImage(entity.getCateimgUrl(), holder.img_logo);
        boolean isDothing = false;
        if (dothings != null) {
            // The loop does not stop at a match, so when several to-dos share the entry's name the
            // last one in the list wins, e.g. titles "x" then "y" for the same name leave "y" on
            // screen.
            for (UserDothing dothing : dothings) {
                if (!StringUtils.isEmpty(dothing.getDonthingtitle())) {
                    if (dothing.getDothingname().equals(entity.getResourceName())) {
                        isDothing = true;
                        holder.ll_dothing.setVisibility(View.VISIBLE);
                        holder.img_default.setVisibility(View.GONE);
                        holder.txt_dothing_title.setText(dothing.getDonthingtitle());
                        holder.txt_time.setText(dothing.getDothingtime());
                    }
                }
            }
        }
        // A recycled row keeps the visibility left by its previous position, so the no-match case
        // has to reset both views explicitly or an old to-do block would stay visible.
        if (!isDothing) {
            holder.ll_dothing.setVisibility(View.GONE);
            holder.img_default.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the child views of one inflated row, so their lookup happens once per row view.
     */
    class ViewHolder{
        ImageView img_logo;
        TextView txt_spec;//名字
        //待办
        LinearLayout ll_dothing;
        TextView txt_dothing_title;//待办内容
        TextView txt_time;//时间
        //无待办
        ImageView img_default;//默认图片
    }
}
