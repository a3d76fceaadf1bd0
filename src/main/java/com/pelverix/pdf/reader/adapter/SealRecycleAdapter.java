/*
 * Binds a list of seals into a RecyclerView grid, decoding each seal's picture bytes into a bitmap
 * and showing its name. When the add flag is set, the item count grows by one, and the position
 * past the list binds the add icon and label. A click reports the holder's current adapter
 * position to a single optional listener, which must compare it with the list size to recognise
 * the add cell.
 */
package com.pelverix.pdf.reader.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasadex.pdf.seal.IPDFSeal;
import com.pelverix.pdf.reader.R;

import java.util.List;

/**
 * description: 印章网格: 每格印章图片与名称; isadd 时最后多一格"制作印章"
 */
public class SealRecycleAdapter extends RecyclerView.Adapter<SealRecycleAdapter.SealHolder> {
    private final Context mContext;
    private final List<IPDFSeal> mSeals;
    private final boolean mIsAdd;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SealRecycleAdapter(Context context, List<IPDFSeal> seals, boolean isadd) {
        mContext = context;
        mSeals = seals;
        mIsAdd = isadd;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SealHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SealHolder(LayoutInflater.from(mContext).inflate(R.layout.item_seal_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(final SealHolder holder, int position) {
        // Positions below the list size are seals, and the one extra position exists only when the
        // add flag is on. For example, three seals with the flag give four items, and index 3 is
        // the add cell.
        if (position < mSeals.size()) {
            IPDFSeal seal = mSeals.get(position);
            byte[] picture = seal.getPictureData();
            holder.ivSeal.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
            holder.tvName.setText(seal.getName());
        } else {
            holder.ivSeal.setImageResource(android.R.drawable.ic_input_add);
            holder.tvName.setText(R.string.seal_add);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than captured during binding, so
                    // later inserts or moves still report the right index. It can be NO_POSITION
                    // (-1) while the item is being removed.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSeals.size() + (mIsAdd ? 1 : 0);
    }

    static class SealHolder extends RecyclerView.ViewHolder {
        final ImageView ivSeal;
        final TextView tvName;

        SealHolder(View itemView) {
            super(itemView);
            ivSeal = itemView.findViewById(R.id.iv_seal);
            tvName = itemView.findViewById(R.id.tv_seal_name);
        }
    }
}
