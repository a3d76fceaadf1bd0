/*
 * Builds a centered dialog that cannot be cancelled by the user, with a title, a styled message
 * taken from a string resource, and up to two footer buttons. Builder collects the title, the
 * button texts and the listeners. create() then inflates the layout, finds its views and fills
 * them. It lets initButtons() choose which buttons, dividers and backgrounds appear, and wires
 * clicks that call the listener before dismissing. Window sizing and the cancel rules are applied
 * in onCreate, which the platform runs before the dialog is first displayed, after create() has
 * returned it.
 */
package com.eldero.android.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norlario.android.utilslibrary.ScreenUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.platform.R;

import java.util.ArrayList;
import java.util.List;

public class TipJmDialog extends Dialog {


    /**
     * Holds the view most recently set as content through any of the three setContentView
     * overloads.
     */
    private View mContentView;

    public TipJmDialog(@NonNull Context context) {
        this(context, R.style.BottomSheet);
    }

    public TipJmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            // Sizes are fractions of the screen, truncated by the cast; a 1080x1920 screen gives
            // 864x960 pixels.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
            params.height = (int) (ScreenUtils.getScreenHeight() * 0.5);
            params.gravity = Gravity.CENTER;
            win.setAttributes(params);
        }
        // With both cancel paths off, the back key and outside taps leave the dialog open, and the
        // button handlers wired in create() are what dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent means the root element's layout_ attributes are not applied
        // before the view is stored and handed to the superclass.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(mContentView);
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        this.mContentView = view;
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(@NonNull View view) {
        this.mContentView = view;
        super.setContentView(view);
    }

    public static class Builder {

        /**
         * In create(), which is 0 for the positive button, and text is passed as an empty string.
         */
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
        private CharSequence mHint;

        private TipJmDialog.Builder.OnPositiveListener mPositiveListener;
        private TipJmDialog.Builder.OnNegativeListener mNegativeListener;
        private Button positiveBtn, negativeBtn;
        private View horizontalDivier, verticalDivier;
        private boolean hasEditText = false;
        /**
         * Records each button text in call order; initButtons decides the layout from its size, so
         * calling the same setter twice adds two entries.
         */
        private List<CharSequence> list = new ArrayList();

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

        public Builder setPositiveButton(CharSequence positive, TipJmDialog.Builder.OnPositiveListener positiveListener) {
            this.mPositive = positive;
            list.add(mPositive);
            this.mPositiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(CharSequence negative, TipJmDialog.Builder.OnNegativeListener negativeListener) {
            this.mNegative = negative;
            list.add(mNegative);
            this.mNegativeListener = negativeListener;
            return this;
        }

        public Builder setEditText() {
            hasEditText = true;
            return this;
        }

        public Builder setEditText(CharSequence hint) {
            hasEditText = true;
            this.mHint = hint;
            return this;
        }

        /**
         * Each call builds a new dialog and rebinds the builder's button and divider fields to
         * that dialog's views, so initButtons must run after these lookups.
         */
        public TipJmDialog create() {
            final TipJmDialog dialog = new TipJmDialog(mContext);
            dialog.setContentView(R.layout.tip_jm_dialog);
            TextView tvTitle = dialog.findViewById(R.id.dialog_tilte_tv);
            TextView tvMsg = dialog.findViewById(R.id.dialog_msg_tv);
            positiveBtn = dialog.findViewById(R.id.dialog_positive_btn);
            negativeBtn = dialog.findViewById(R.id.dialog_negative_btn);
            horizontalDivier = dialog.findViewById(R.id.dialog_horizontal_divier_view);
            verticalDivier = dialog.findViewById(R.id.dialog_vertical_divier_view);

            // The title view is hidden whenever StringUtils.isEmpty reports the title as empty.
            tvTitle.setVisibility(StringUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            tvTitle.setText(mTitle);
            // The message view shows the styled resource text from getClickableSpan.
            tvMsg.setText(getClickableSpan(mContext));
            // LinkMovementMethod makes the URLSpan inside the message respond to taps.
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            positiveBtn.setText(mPositive);
            negativeBtn.setText(mNegative);

            initButtons();

            // The listener runs before dismiss, so it is called while the dialog is still showing.
            positiveBtn.setOnClickListener(v -> {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(0, mPositive.toString(), "");
                }
                dialog.dismiss();
            });

            negativeBtn.setOnClickListener(v -> {
                if (mNegativeListener != null) {
                    // Reports which as 1 so that one callback shape can tell the negative button
                    // from the positive one.
                    mNegativeListener.onClick(1, mNegative.toString(), "");
                }
                dialog.dismiss();
            });
            return dialog;
        }

        private static SpannableString getClickableSpan(Context context) {
            // Span offsets below are fixed character positions in this resource string,
            // end-exclusive, so 7 to 19 covers 12 characters; setSpan throws if the string is
            // shorter than an end offset.
            SpannableString spannedString = new SpannableString(context.getResources().getString(R.string.ysty));
            spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 7, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 212, 220, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 224, 239, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            URLSpan urlSpan = new URLSpan("http://portal.example/jmportal/prlvacy/privacyProtocol.html");
            // The range 72 to 80 gets both a URLSpan and the red color, so the tappable part is
            // also highlighted.
            spannedString.setSpan(urlSpan, 72, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 72, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannedString;
        }

        /**
         * Chooses visibility by the number of recorded texts: with none, both buttons and both
         * dividers are hidden; with two, both buttons show with left and right backgrounds, split
         * by the vertical divider.
         */
        private void initButtons() {
            if (list == null || list.size() == 0) {
                horizontalDivier.setVisibility(View.GONE);
                verticalDivier.setVisibility(View.GONE);
                positiveBtn.setVisibility(View.GONE);
                negativeBtn.setVisibility(View.GONE);
            } else {
                horizontalDivier.setVisibility(View.VISIBLE);
                positiveBtn.setVisibility(View.VISIBLE);
                negativeBtn.setVisibility(View.VISIBLE);
                // With one text, only the button whose text StringUtils.isEmpty reports as
                // non-empty stays visible, with the single-button selector. For example, after
                // only setPositiveButton("OK"), mNegative is null, so the negative button is
                // hidden.
                if (list.size() == 1) {
                    verticalDivier.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(mPositive)) {
                        negativeBtn.setVisibility(View.GONE);
                        positiveBtn.setBackgroundResource(R.drawable.jm_dialog_button_selector);
                    }
                    if (!StringUtils.isEmpty(mNegative)) {
                        positiveBtn.setVisibility(View.GONE);
                        negativeBtn.setBackgroundResource(R.drawable.jm_dialog_button_selector);
                    }
                } else if (list.size() == 2) {
                    verticalDivier.setVisibility(View.VISIBLE);
                    positiveBtn.setBackgroundResource(R.drawable.jm_dialog_button_left_selector);
                    negativeBtn.setBackgroundResource(R.drawable.jm_dialog_button_right_selector);
                }
            }
        }
    }
}
