/*
 * Base for screens that fixes the setup order in onCreate and owns one reusable progress dialog.
 * The subclass layout is set before initView runs, so views can be looked up, and initData runs
 * after the views are bound. isRunning gates showing the dialog.
 */
package com.wk.mobilesignaar.baseUI;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.wk.mobilesignaar.R;

public abstract class BaseActivity extends FragmentActivity {
    private ProgressDialog pDialog;
    /**
     * True from onCreate and onResume until onPause.
     */
    public boolean isRunning = false;
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        mContext = this;
        setStatusBar();
        setContentView(intiLayout());
        initView();
        initData();
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_main));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any dialog still up so it does not outlive the activity.
        if (pDialog != null) {
            pDialog.cancel();
        }
    }

    /**
     * Reuses one dialog and only replaces its message. This must run before showMyDialog, which
     * does nothing while pDialog is null. Back can cancel the dialog; touching outside cannot.
     */
    public void createMyDialog(String message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
        }
        pDialog.setMessage(message);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void showMyDialog() {
        try {
            // Shows the dialog only while the activity is running and not finishing. A
            // BadTokenException from a window that is already gone is printed instead of crashing.
            if (!(((Activity) mContext).isFinishing()) && pDialog != null && isRunning) {
                pDialog.show();
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void hideMyDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
    }
}
