/*
 * Backs a list of signature entries plus one trailing cell that acts as an add button. Real rows
 * show the seal picture and name from each entry's parser, highlighted when the entry is checked.
 * The trailing cell shows an add icon whose label depends on the user type. Row views are reused
 * through a ViewHolder kept in the view tag.
 */
package com.wk.mobilesignaar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.bean.SignatureBean;
import com.wk.mobilesignaar.utils.BitmapManager;

import java.util.List;

public class SealLeftAdapter extends BaseAdapter {
    private Context context;

    private List<SignatureBean> list;

    /**
     * Compared with "1" when labelling the add cell; equals is called on it, so it must not be
     * null.
     */
    private String userType;

    public SealLeftAdapter(Context context, List<SignatureBean> list, String userType) {
        this.context = context;
        this.list = list;
        this.userType = userType;
    }

    @Override
    public int getCount() {
        // The extra slot is the add cell at index list.size(), so an empty list still shows
        // exactly one cell.
        return list.size() + 1;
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

        // A recycled view already carries its ViewHolder in the tag, so the findViewById lookups
        // run once per inflated view.
        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_seal_left, null);

            holder = new ViewHolder();

            holder.linearLayout = view.findViewById(R.id.ll_item_seal_left);
            holder.imageView = view.findViewById(R.id.iv_item_seal_left);
            holder.textView = view.findViewById(R.id.tv_item_seal_left);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // Every index below list.size() is a real entry; the single index equal to it is the add
        // cell.
        if (i < list.size()) {

            if (list.get(i).isChecked()) {

                holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.yellow_main));

            } else {

                holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.background_main));

            }

            byte[] data = list.get(i).getiSealParser().getSealPic();

            Bitmap signImg;
            // Below API 21 the picture is decoded twice. The first pass uses inJustDecodeBounds to
            // read its size without allocating pixels. The second pass decodes with the
            // inSampleSize that computeSampleSize returns for that size, -1 and 128*128 (16384),
            // so the decoder downscales by that factor. Newer versions decode at full size.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0 , data.length, options);

                options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128*128);

                options.inJustDecodeBounds = false;
                signImg = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            } else {
                signImg = BitmapFactory.decodeByteArray(data, 0, data.length);

            }

            holder.imageView.setImageBitmap(signImg);

            holder.textView.setText(list.get(i).getiSealParser().getSealName());

        } else {

            // The add cell resets the background and replaces the image, since a recycled view may
            // still hold a real entry's highlight and picture.
            holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.background_main));
            holder.imageView.setImageResource(R.mipmap.img_add);

            // The handwritten-signature label is the default; user type "1" switches it to the
            // organization-seal label.
            holder.textView.setText("添加手写签章");
            if (userType.equals("1")){
                holder.textView.setText("添加单位印章");
            }

        }

        return view;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        ImageView imageView;
        TextView textView;
    }
}
