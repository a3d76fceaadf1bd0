/*
 * Shows a list of seal parser objects as rows with the seal image, a status badge from the expiry
 * time, the seal name, its issue time and a used-file count. The counts come from a separate
 * string array passed in with the list and are read by row index. The image is decoded downscaled
 * only before Lollipop. Rows are recycled through a tagged ViewHolder.
 */
package com.wk.mobilesignaar.adapter.SignatureManage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasadex.seseal.ISealParser;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.utils.BitmapManager;
import com.wk.mobilesignaar.utils.WKUtils;

import java.util.Date;
import java.util.List;

/**
 * 印章
 */
public class SealManageAdapter extends BaseAdapter {
    private Context context;

    private List<ISealParser> iSealParserList;

    /**
     * Usage counts aligned by index with iSealParserList. An empty array makes every row show "0".
     * Otherwise it needs an entry for every row index.
     */
    private String[] count;


    public SealManageAdapter(Context context, List<ISealParser> list, String[] count) {
        this.context = context;
        this.iSealParserList = list;
        this.count = count;
    }

    @Override
    public int getCount() {
        return iSealParserList.size();
    }

    @Override
    public Object getItem(int i) {
        return iSealParserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_seal_manage, null);

            holder = new ViewHolder();
            holder.ivSeal = view.findViewById(R.id.iv_item_seal_manage_img);
            holder.tvState = view.findViewById(R.id.tv_item_seal_manage_state);
            holder.tvSealName = view.findViewById(R.id.tv_item_seal_manage_seal_name);
            holder.tvStartTime = view.findViewById(R.id.tv_item_seal_manage_start_time);
            holder.tvFileNumber = view.findViewById(R.id.tv_item_seal_manage_file_number);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        byte[] data = iSealParserList.get(i).getSealPic();

        Bitmap bitmap ;

        // Below API 21, a bounds-only pass sizes the image. computeSampleSize then gets -1 and
        // 128*128 (16384), and the second pass decodes at that sample size. Newer versions decode
        // at full size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128 * 128);

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } else {

            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        }

        // A failure while reading the expiry time is logged under "wkException" and leaves the
        // badge unset. The image, name, time and count below are still bound.
        try {
            // The comparison is >=, so a seal expiring at exactly the current millisecond is still
            // shown as active.
            if (iSealParserList.get(i).getSealExpiryTime().getTime() >= System.currentTimeMillis()){ // 有效期内

                holder.tvState.setText("生效中");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_green);

            } else {

                holder.tvState.setText("已失效");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_black);

            }

        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }


        holder.ivSeal.setImageBitmap(bitmap);

        // 印章名称
        holder.tvSealName.setText(iSealParserList.get(i).getSealName());

        // 创建时间
        Date startTime = iSealParserList.get(i).getIssuerTime();
        // The issue time is formatted by WKUtils.GetStringDate and shown after a fixed prefix.
        holder.tvStartTime.setText("创建时间 " + WKUtils.GetStringDate(startTime));

        // 使用文件个数
        holder.tvFileNumber.setText(count.length == 0 ? "0" : count[i]);

        return view;
    }

    static final class ViewHolder {
        ImageView ivSeal;
        TextView tvState;
        TextView tvSealName;
        TextView tvStartTime;
        TextView tvFileNumber;
    }

}
