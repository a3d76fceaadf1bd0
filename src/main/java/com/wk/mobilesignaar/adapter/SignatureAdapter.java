/*
 * Shows signature entries as rows of seal picture plus checkbox. It uses the same item_seal_list
 * layout and view IDs as the PDF seal list. The picture comes from each entry's seal parser and
 * the checkbox from its checked flag. Views are recycled through a tagged ViewHolder, and the
 * count equals the list size.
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
import com.wk.mobilesignaar.bean.SignatureBean;

import java.util.List;

public class SignatureAdapter extends BaseAdapter {

    private Context context;
    private List<SignatureBean> signatureBeanList;

    public SignatureAdapter(Context context, List<SignatureBean> signatureBeanList) {
        this.context = context;
        this.signatureBeanList = signatureBeanList;
    }

    @Override
    public int getCount() {
        return signatureBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return signatureBeanList.get(i);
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

        // The picture bytes are fetched from the parser and decoded at full size on each bind;
        // nothing is cached between binds.
        byte[] data = signatureBeanList.get(i).getiSealParser().getSealPic();

        Bitmap signImg = BitmapFactory.decodeByteArray(data, 0, data.length);

        holder.imageView.setImageBitmap(signImg);

        // Set every time, so a recycled row does not show the previous entry's check state.
        holder.checkBox.setChecked(signatureBeanList.get(i).isChecked());

        return view;
    }

    static final class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }
}
