/*
 * Binds a list of seal parsers to rows, one per seal, showing the seal image, an active or expired
 * label, the seal name and its issue time. getView reuses recycled rows through a ViewHolder kept
 * in the view tag, so child views are looked up only when a row is first inflated.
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

public class SignatureAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and read live by getCount and getView, so whoever changes this list must
     * call notifyDataSetChanged.
     */
    private List<ISealParser> iSealParserList;

    public SignatureAdapter(Context context, List<ISealParser> data) {
        this.context = context;
        iSealParserList = data;
    }

    @Override
    public int getCount() {
        return iSealParserList.size();
    }

    @Override
    public Object getItem(int position) {
        return iSealParserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle: one is inflated and its four
        // children are cached in a new holder; otherwise the holder stored on that first pass is
        // read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_signature, null);
            holder = new ViewHolder();
            holder.ivSignature = convertView.findViewById(R.id.iv_item_signature_img);
            holder.tvState = convertView.findViewById(R.id.tv_item_signature_state);
            holder.tvName = convertView.findViewById(R.id.tv_item_signature_name);
            holder.tvTime = convertView.findViewById(R.id.tv_item_signature_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        byte[] imgByte = iSealParserList.get(position).getSealPic();
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass fills only width and height, allocating no pixels; computeSampleSize
            // picks inSampleSize from them with -1 and a 128*128 (16384) pixel budget before the
            // real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
            options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128 * 128);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
        }
        holder.ivSignature.setImageBitmap(bitmap);
        try {
            // An expiry equal to now still counts as active (生效中, green). If reading the expiry
            // throws, only a log line is written and the label keeps what the recycled row last
            // showed.
            if (iSealParserList.get(position).getSealExpiryTime().getTime() >= System.currentTimeMillis()) {
                holder.tvState.setText("生效中");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_green);
            } else {
                holder.tvState.setText("已失效");
                holder.tvState.setBackgroundResource(R.mipmap.img_bg_black);
            }
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
        holder.tvName.setText(iSealParserList.get(position).getSealName());
        Date date = iSealParserList.get(position).getIssuerTime();
        holder.tvTime.setText("创建时间 " + WKUtils.GetStringDate(date));
        return convertView;
    }

    static final class ViewHolder {
        ImageView ivSignature;
        TextView tvState;
        TextView tvName;
        TextView tvTime;
    }
}
