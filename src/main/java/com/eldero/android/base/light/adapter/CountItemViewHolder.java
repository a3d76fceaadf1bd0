/*
 * Binds one grid cell of the resource list: its name, an image loaded from the entry's image URL,
 * and a click that opens the entry's light-app URL in HBWebViewActivity. Entries whose name
 * contains 预约 need a user from UserModel; without one, the click opens the login screen instead.
 */
package com.eldero.android.base.light.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.util.other.ImageLoaderUtil;

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView imageView;
    private View view;

    public CountItemViewHolder(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.title);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        this.view = view;
    }

    public void setViewData(final Activity activity, final ColumnEntity.ResourceEntity resourceEntity) {
        title.setText(resourceEntity.getResourceName());
        ImageLoaderUtil.loadNetImage(resourceEntity.getCateimgUrl(),imageView);
        setItemClick(activity,resourceEntity);
    }

    public void setItemClick(final Activity activity, final ColumnEntity.ResourceEntity resourceEntity) {
        // The listener is set again on every bind, replacing the one left by the entry this
        // recycled holder showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(resourceEntity.getResourceName().contains("预约")){
                    // The user is checked at click time, not at bind time, so the outcome follows
                    // whatever getUser returns when the cell is tapped.
                    if(new UserModel().getUser()!=null){
                        HBWebViewActivity.intentActivity(activity, resourceEntity.getLightappurl(), resourceEntity.getResourceName(), "0", "0");
                    }else{
                        UserLoginActivity.intentActivity(activity,"");
                    }
                }else{
                    HBWebViewActivity.intentActivity(activity, resourceEntity.getLightappurl(), resourceEntity.getResourceName(), "0", "0");
                }

            }
        });
    }
}
