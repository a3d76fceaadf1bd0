// Stand-in for the Bigkoo AlertView library: a small Dialog with the title, message, an optional
// extra view and the buttons; a press dismisses it and reports the AlertView and the button's
// position (-1 for cancel, destructive buttons from 0, then the others). Style.Alert is a centred
// box, Style.ActionSheet a list at the bottom with cancel last.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This stub is built on an android.app.Dialog, while Bigkoo's AlertView adds its own view to the
 * activity's decor view with enter and exit animations. This stub also has no public dismiss or
 * isShowing.
 */
public class AlertView {

    public enum Style { ActionSheet, Alert }

    private final Dialog dialog;
    private final LinearLayout extContainer;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        addText(root, title, 18);
        addText(root, msg, 15);
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(extContainer);

        int nDestructive = destructive == null ? 0 : destructive.length;
        int nOthers = others == null ? 0 : others.length;
        boolean row = style == Style.Alert && nDestructive + nOthers + (cancel == null ? 0 : 1) <= 2;
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(row ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(buttons);
        if (cancel != null && row) {
            addButton(buttons, cancel, -1, Color.GRAY, row, onItemClickListener);
        }
        for (int i = 0; i < nDestructive; i++) {
            addButton(buttons, destructive[i], i, Color.RED, row, onItemClickListener);
        }
        for (int i = 0; i < nOthers; i++) {
            addButton(buttons, others[i], nDestructive + i, Color.rgb(0x1E, 0x7C, 0xE8), row, onItemClickListener);
        }
        if (cancel != null && !row) {
            addButton(buttons, cancel, -1, Color.GRAY, row, onItemClickListener);
        }
        dialog.setContentView(root);
        if (style == Style.ActionSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    private static void addText(LinearLayout parent, String text, int sp) {
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(parent.getContext());
            tv.setText(text);
            tv.setTextSize(sp);
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 8, 0, 8);
            parent.addView(tv);
        }
    }

    private void addButton(LinearLayout parent, String text, final int position, int color, boolean row,
                           final OnItemClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(AlertView.this, position);
            }
            dialog.dismiss();
        });
        parent.addView(button, row ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Whether a touch outside or the back key closes it. */
    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
