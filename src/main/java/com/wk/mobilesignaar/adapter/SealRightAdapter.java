/*
 * Binds a list of PDF seal models to rows that show each seal's picture and a checkbox mirroring
 * the model's checked flag. The count equals the list size with no extra rows. Row views are
 * reused through a ViewHolder stored in the view tag.
 */
package com.wk.mobilesignaar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.utils.check.model.PDFSealModel;

import java.util.List;

public class SealRightAdapter extends BaseAdapter {
    private Context context;

    private List<PDFSealModel> list;

    public SealRightAdapter(Context context, List<PDFSealModel> list) {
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

            view = LayoutInflater.from(context).inflate(R.layout.item_seal_list, null);

            holder = new ViewHolder();
            holder.imageView = view.findViewById(R.id.iv_item_seal_list);
            holder.checkBox = view.findViewById(R.id.cb_item_seal_list);

            view.setTag(holder);

        } else {

            holder = (ViewHolder) view.getTag();

        }

        // The bytes are decoded at full size on every bind, with no sampling step on any API
        // level.
        byte[] data = list.get(i).getIpdfSeal().getPictureData();

        Bitmap signImg = BitmapFactory.decodeByteArray(data, 0, data.length);

        holder.imageView.setImageBitmap(signImg);

        // Set on every bind so a recycled row never keeps the previous seal's state. The checkbox
        // only reflects the model's flag; nothing here writes a toggle back.
        holder.checkBox.setChecked(list.get(i).isChecked());

        return view;
    }

    static final class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
