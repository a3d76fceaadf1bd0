/*
 * A loading dialog that neither the back key nor an outside tap can close, so the caller must
 * dismiss it; the title line is hidden when the title is null or empty.
 */
package com.eldero.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

/**
 * description: 页面调用的加载框，转圈加提示文字，不可点击外部取消
 */
public class PreloaderDialog extends Dialog {

    public PreloaderDialog(Activity activity, String title) {
        super(activity, R.style.jssdk_preloader_dialog);
        setContentView(R.layout.jssdk_preloader_dialog);
        setCancelable(false);
        TextView titleTv = (TextView) findViewById(R.id.preloader_title);
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}
