/*
 * Shows seal-usage records in a list, one row per DataBean, with the file name, the user and the
 * time. getView inflates item_authorization_use only when no recycled row is passed in. It caches
 * the row's three TextViews in a ViewHolder stored as the view tag, then fills them from the bean
 * at that position. The adapter keeps the caller's list by reference and reads it on every call.
 */
package com.wk.mobilesignaar.adapter.SignatureManage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.bean.AuthorizationUseBean;

import java.util.List;

/**
 * 用章记录：文件名、用章人、时间
 */
public class AuthorizationUseAdapter extends BaseAdapter {
    private Context context;
    private List<AuthorizationUseBean.DataBean> list;

    public AuthorizationUseAdapter(Context context, List<AuthorizationUseBean.DataBean> list) {
        this.context = context;
        this.list = list;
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
        // The id is the position, so it shifts whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row's XML layout params apply
            // without adding the row to the parent here.
            view = LayoutInflater.from(context).inflate(R.layout.item_authorization_use, viewGroup, false);
            holder = new ViewHolder();
            holder.tvFile = view.findViewById(R.id.tv_item_authorization_use_file);
            holder.tvUser = view.findViewById(R.id.tv_item_authorization_use_user);
            holder.tvTime = view.findViewById(R.id.tv_item_authorization_use_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AuthorizationUseBean.DataBean bean = list.get(i);
        holder.tvFile.setText(bean.getSealFileName());
        // A null user shows the label with nothing after it, so the row is still bound instead of
        // failing.
        holder.tvUser.setText("用章人 " + (bean.getUser() == null ? "" : bean.getUser().getName()));
        // String concatenation turns a null createDate into the text "null" after the label.
        holder.tvTime.setText("用章时间 " + bean.getCreateDate());
        return view;
    }

    static final class ViewHolder {
        TextView tvFile, tvUser, tvTime;
    }
}
