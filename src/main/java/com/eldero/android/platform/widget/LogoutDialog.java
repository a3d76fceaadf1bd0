/*
 * Builds a confirmation dialog for account logout from a title, a message and up to two labelled
 * buttons with click callbacks. The Builder's setters only store values and return the builder for
 * chaining. create() inflates the layout, copies the stored texts into its views, and hides the
 * title and each button whose text is empty. Texts and visibility are fixed when create() runs,
 * but the click handlers read the builder's listener and label fields at click time.
 */
package com.eldero.android.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.platform.R;

/**
 * description: 注销账户确认弹框
 */
public class LogoutDialog extends Dialog {

    public LogoutDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Collects the dialog's texts and callbacks. Nothing touches views until create() runs.
     */
    public static class Builder {

        public interface OnPositiveListener {
            void onClick(int which, String btnTxt, String text);
        }

        public interface OnNegativeListener {
            void onClick(int which, String btnTxt, String text);
        }

        private Context mContext;
        private CharSequence mTitle;
        private CharSequence message;
        private CharSequence mPositive;
        private CharSequence mNegative;
        private OnPositiveListener mPositiveListener;
        private OnNegativeListener mNegativeListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence positive, OnPositiveListener positiveListener) {
            this.mPositive = positive;
            this.mPositiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negative, OnNegativeListener negativeListener) {
            this.mNegative = negative;
            this.mNegativeListener = negativeListener;
            return this;
        }

        /**
         * Each call builds a new dialog instance from the current field values.
         */
        public LogoutDialog create() {
            final LogoutDialog dialog = new LogoutDialog(mContext);
            dialog.setContentView(R.layout.hb_logout_dialog);
            TextView tvTitle = dialog.findViewById(R.id.dialog_tilte_tv);
            TextView tvMsg = dialog.findViewById(R.id.dialog_msg_tv);
            Button positiveBtn = dialog.findViewById(R.id.dialog_positive_btn);
            Button negativeBtn = dialog.findViewById(R.id.dialog_negative_btn);
            // The title row collapses when the title is null or empty, so the message sits at the
            // top.
            tvTitle.setVisibility(StringUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            tvTitle.setText(mTitle);
            tvMsg.setText(message);
            positiveBtn.setText(mPositive);
            negativeBtn.setText(mNegative);
            // A button whose label is empty is gone and can't be clicked, so the toString calls in
            // the handlers below only run with a non-null label.
            positiveBtn.setVisibility(StringUtils.isEmpty(mPositive) ? View.GONE : View.VISIBLE);
            negativeBtn.setVisibility(StringUtils.isEmpty(mNegative) ? View.GONE : View.VISIBLE);
            // 先回调再关闭，which：0确定 1取消
            positiveBtn.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    // Both handlers pass an empty string as the third argument.
                    mPositiveListener.onClick(0, mPositive.toString(), "");
                }
                dialog.dismiss();
            });
            negativeBtn.setOnClickListener(v -> {
                if (mNegativeListener != null) {
                    mNegativeListener.onClick(1, mNegative.toString(), "");
                }
                dialog.dismiss();
            });
            return dialog;
        }
    }
}
