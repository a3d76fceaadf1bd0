/*
 * A dialog with fixed explanatory content from its layout and one button that closes it.
 */
package com.eldero.android.util.other;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.eldero.android.R;

/**
 * description: 实名认证等级说明弹框
 */
public class HintDialog extends Dialog {

    public HintDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hb_hint_dialog);
        // The click listener is set after setContentView, because the button only exists once the
        // layout is inflated.
        findViewById(R.id.btn_hint_ok).setOnClickListener(v -> dismiss());
    }
}
