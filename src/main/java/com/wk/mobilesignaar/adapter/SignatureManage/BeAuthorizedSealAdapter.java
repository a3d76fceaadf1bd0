/*
 * Shows one row per seal model: the seal image, a status badge, the company name and the
 * authorization end date. The badge is chosen by converting the end date with
 * WKUtils.GetDateString and comparing its time with the current time. The image is decoded
 * downscaled only before Lollipop. Rows are recycled through a tagged ViewHolder, and the count
 * equals the list size.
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

import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.utils.BitmapManager;
import com.wk.mobilesignaar.utils.WKUtils;
import com.wk.mobilesignaar.utils.check.model.PDFSealModel;

import java.util.List;

/**
 * 被授权的印章
 */
public class BeAuthorizedSealAdapter extends BaseAdapter {
    private Context context;

    private List<PDFSealModel> list;

    public BeAuthorizedSealAdapter(Context context, List<PDFSealModel> list) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_be_authorized_seal, null);

            holder = new ViewHolder();
            holder.ivSeal = view.findViewById(R.id.iv_item_be_authorized_seal_img);
            holder.tvState = view.findViewById(R.id.tv_item_be_authorized_seal_state);
            holder.tvSealName = view.findViewById(R.id.tv_item_be_authorized_seal_name);
            holder.tvEndTime = view.findViewById(R.id.tv_item_be_authorized_seal_end_time);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        byte[] data = list.get(i).getIpdfSeal().getPictureData();

        Bitmap bitmap ;

        // Before API 21, the first pass only reads the bounds. Those bounds feed computeSampleSize
        // with -1 and 128*128 (16384), and the second pass decodes at that sample size. Later
        // versions decode the full image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128 * 128);

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        } else {

            bitmap =  BitmapFactory.decodeByteArray(data, 0, data.length);

        }

        holder.ivSeal.setImageBitmap(bitmap);

        // If the end date cannot be converted, the exception is logged under "wkException" and
        // this row's badge text and background are not set. The name and end date below are still
        // filled in.
        try {

            // The comparison is >=, so an end time equal to the current millisecond still shows
            // the green badge.
            if (WKUtils.GetDateString(list.get(i).getAuthEnd()).getTime() >= System.currentTimeMillis()){ // 有效期内

                holder.tvState.setText("生效中");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_green);

            } else {

                holder.tvState.setText("已失效");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_black);

            }

        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }

        // The name is the company name with a fixed suffix. The end date is shown as the raw
        // authEnd value, not reformatted.
        holder.tvSealName.setText(list.get(i).getCompanyName() + "用章");
        holder.tvEndTime.setText("有效期至 " + list.get(i).getAuthEnd());

        return view;
    }

    static final class ViewHolder {
        ImageView ivSeal;
        TextView tvState;
        TextView tvSealName;
        TextView tvEndTime;
    }
}
