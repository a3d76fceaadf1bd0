/*
 * Shows the about screen: a title, a back button that closes the screen, and a fixed version
 * label. It sets no presenter and loads no data, and its layout comes from getContentViewId.
 */
package com.eldero.android.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * description：关于我们界面
 */
public class AboutUsActivity extends BaseSwipeBackActivity {
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.aboutvison)
    TextView aboutvison;

    /**
     * Starts the screen from the given activity with no extras.
     */
    public static void intent(Activity activity){
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void setPresenter() {

    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.aboutus_title);
        rl_left_back.setOnClickListener(v -> finish());
        aboutvison.setText("V1.2.3 for Android");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_aboutus_activity;
    }


}
