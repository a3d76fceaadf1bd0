/*
 * Drives a paged RecyclerView of authorization records, with one footer cell after the data that
 * can show a loading indicator. Callers switch the footer through setLoadState using the public
 * LOADING and LOADING_COMPLETE values, which rebinds the whole list. Each data row shows the seal
 * image loaded by Glide, a status badge and switch derived from the end date and status code, the
 * grantee, the end date and a usage count. Taps on the switch and on the usage area go to the
 * registered listeners with the bound position.
 */
package com.wk.mobilesignaar.adapter.SignatureManage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.bean.MyAuthorizationBean;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.WKUtils;

import java.util.List;

public class SealAuthorizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They are
     * separate from the load-state values below, even though both use 1 and 2.
     */
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;

    public final int LOADING = 1; // 正在加载
    public final int LOADING_COMPLETE = 2; // 加载完成

    /**
     * Starts complete, so the footer's progress bar and text stay hidden until a caller reports
     * loading.
     */
    private int loadState = LOADING_COMPLETE;

    private Context context;
    private List<MyAuthorizationBean.DataBean> list;


    public SealAuthorizeAdapter(Context context, List<MyAuthorizationBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * notifyDataSetChanged rebinds every row, not only the footer. The footer reads this field
     * when it is bound.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }


    /**
     * Optional; taps on a row's usage area are ignored while it is null.
     */
    private SealAuthorizeAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(SealAuthorizeAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnSwitchClickListener onSwitchClickListener;

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. For example, with 3 items the count is 4:
        // positions 0 to 2 are items and position 3 is the footer. An empty list yields only the
        // footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_seal_authorize, parent, false);

            return new RecyclerViewHolder(view);

        } else if (viewType == TYPE_FOOTER) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_loading_footer, parent, false);

            return new FootViewHolder(view);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The branch is picked by holder class, so each holder binds only its own views.
        if (holder instanceof RecyclerViewHolder) {

            final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;

            // 印章图片
            Glide.with(context)
                    .load(list.get(position).getSeal().getPicPath())
                    .placeholder(R.color.background_main)
                    .into(recyclerViewHolder.ivSeal);

            // 印章状态
            if (WKUtils.GetDateString(list.get(position).getAuthEnd()).getTime() >= System.currentTimeMillis()){ // 有效期内

                // Reached only while the end date is not before now. Status 1 shows the green
                // active badge with the on image. Any other status shows grey with the off image,
                // and the switch stays visible in both cases.
                if (list.get(position).getStatus() == 1){ // 未停用

                    recyclerViewHolder.tvState.setText("生效中");
                    recyclerViewHolder.tvState.setBackgroundResource(R.mipmap.img_bg_green);
                    recyclerViewHolder.ivSwitch.setVisibility(View.VISIBLE);
                    recyclerViewHolder.ivSwitch.setImageResource(R.mipmap.img_seal_authorize_on);

                } else { // 已停用

                    recyclerViewHolder.tvState.setText("已失效");
                    recyclerViewHolder.tvState.setBackgroundResource(R.mipmap.img_bg_gray);
                    recyclerViewHolder.ivSwitch.setVisibility(View.VISIBLE);
                    recyclerViewHolder.ivSwitch.setImageResource(R.mipmap.img_seal_authorize_off);

                }

            } else { // 过期

                // Once the end date has passed, the row is shown as expired whatever its status
                // code is.
                recyclerViewHolder.tvState.setText("已过期");
                recyclerViewHolder.tvState.setBackgroundResource(R.mipmap.img_bg_black);
                recyclerViewHolder.ivSwitch.setVisibility(View.GONE); // 过期无法修改开关状态

            }

            // 印章名称
            recyclerViewHolder.tvSealName.setText(SPUtils.getString("companyName", "") + "用章");
            // 授权对象
            recyclerViewHolder.tvToUser.setText("授权给 " + list.get(position).getToUser().getName());
            // 有效期
            recyclerViewHolder.tvEndTime.setText("有效期至 " + list.get(position).getAuthEnd());
            // 已使用文件个数
            recyclerViewHolder.tvFileNumber.setText(list.get(position).getTSealDetail().getUseCount() + "");

            // 授权开关
            recyclerViewHolder.ivSwitch.setOnClickListener(new View.OnClickListener() {
                // Each bind sets a new listener that captures that bind's position. The adapter
                // field is read at click time, so a listener registered after binding still
                // receives the tap.
                @Override
                public void onClick(View v) {
                    if (onSwitchClickListener != null) {
                        onSwitchClickListener.onSwitchClick(v, position);
                    }
                }
            });

            recyclerViewHolder.llToUsage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the usage area forwards taps to the item listener; the rest of the row
                    // has no click handler here.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {

            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // A value other than the two constants leaves the footer's visibility as it was from
            // its last bind.
            switch (loadState) {
                case LOADING: // 正在加载
                    footViewHolder.pbLoading.setVisibility(View.VISIBLE);
                    footViewHolder.tvLoading.setVisibility(View.VISIBLE);
                    break;

                case LOADING_COMPLETE: // 加载完成
                    footViewHolder.pbLoading.setVisibility(View.GONE);
                    footViewHolder.tvLoading.setVisibility(View.GONE);
                    break;

            }

        }
    }

    @Override
    public int getItemCount() {
        // The data rows plus the single footer slot.
        return list.size() + 1;
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSeal;
        ImageView ivSwitch;
        TextView tvState;
        TextView tvSealName;
        TextView tvToUser;
        TextView tvEndTime;
        TextView tvFileNumber;
        LinearLayout llToUsage;

        RecyclerViewHolder(View view) {

            super(view);

            ivSeal = view.findViewById(R.id.iv_item_seal_authorize_img);
            ivSwitch = view.findViewById(R.id.iv_item_seal_authorize_switch);
            tvState = view.findViewById(R.id.tv_item_seal_authorize_state);
            tvSealName = view.findViewById(R.id.tv_item_seal_authorize_seal_name);
            tvToUser = view.findViewById(R.id.tv_item_seal_authorize_to_user);
            tvEndTime = view.findViewById(R.id.tv_item_seal_authorize_end_time);
            tvFileNumber = view.findViewById(R.id.tv_item_seal_authorize_file_number);

            llToUsage = view.findViewById(R.id.ll_item_seal_authorize_to_usage);
        }
    }


    private class FootViewHolder extends RecyclerView.ViewHolder {

        ProgressBar pbLoading;
        TextView tvLoading;

        FootViewHolder(View view) {

            super(view);

            pbLoading = view.findViewById(R.id.pb_loading);
            tvLoading = view.findViewById(R.id.tv_loading);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSwitchClickListener {
        void onSwitchClick(View view, int position);
    }
}
