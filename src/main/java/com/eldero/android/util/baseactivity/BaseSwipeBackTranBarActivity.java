/*
 * Swipe-back presenter base activity whose content draws under a translucent status bar. onCreate
 * inflates the layout, then setWindowStyle makes the status bar translucent and turns off
 * system-window fitting. Only afterwards does it look up the toolbar, attach the presenter and
 * call initView, initToolbar and initData. setTopViewMargins lets a screen push one top view back
 * below the status bar. No status bar color is set here, unlike the variants that call
 * SystemBarUtil.
 */
package com.eldero.android.util.baseactivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.JLog;
import com.eldero.android.R;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.util.other.DensityUtils;
import com.eldero.android.util.swipeback.SwipeBackActivity;

import org.xutils.x;

/**
 * activity基类
 * 该类默认实现了滑动返回
 */
public abstract class BaseSwipeBackTranBarActivity<T extends BasePresenter> extends SwipeBackActivity implements BaseView {
    protected T presenter;
    public Toolbar mToolbar;
    public TextView topTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JLog.v(getClass().getSimpleName());
        if(getContentViewId() != 0){
            setContentView(getContentViewId());
        }
        x.view().inject(this);
        // Must run after setContentView, because it reads the first child of android.R.id.content,
        // which is the inflated layout root.
        setWindowStyle();

        mToolbar = $(R.id.general_toolbar);
        topTitleTv = $(R.id.top_title_tv);
        setPresenter(); //子类填值
        if (presenter != null) {
            presenter.attachView(this);//依附view
        }
        initView();
        initToolbar();
        initData();
    }

    /**
     * 设置view的topMargin
     */
    public static void setTopViewMargins(RelativeLayout view, Activity activity){
        // A null view or activity makes this a no-op.
        if(view == null || activity == null) {
            return;
        }
        // The cast needs the view to sit inside a RelativeLayout parent, since layout params take
        // their type from the parent; all four margins are replaced, with only the top nonzero.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)view.getLayoutParams();
        llp.setMargins(0, DensityUtils.getStatusBarHeight(activity), 0, 0);
        view.setLayoutParams(llp);
    }

    protected void setWindowStyle(){
        // FLAG_TRANSLUCENT_STATUS lets the window draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        //移除与状态栏等高的占位View
        View fakeStatusBarView = parentView.getChildAt(0);
        // A first child counts as the placeholder only when its layout height equals the status
        // bar height exactly: with a 72 px bar, a 72 px child is removed and a 96 px one stays.
        if(fakeStatusBarView != null && fakeStatusBarView.getLayoutParams() != null && fakeStatusBarView.getLayoutParams().height == DensityUtils.getStatusBarHeight(this)) {
            parentView.removeView(fakeStatusBarView);
        }
        // After a removal index 0 holds the next sibling, so fitting is cleared on whatever child
        // now comes first.
        if(parentView.getChildAt(0) != null){
            ViewCompat.setFitsSystemWindows(parentView.getChildAt(0), false);
        }
        // With fitsSystemWindows off, the layout root no longer pads itself by the status bar
        // height, so its top content lies under the translucent bar.
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
    }

    //始终使用默认配置（如字体缩放）更新资源
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @SuppressWarnings("unchecked")
    public final <V>V $(int id) {
        try {
            return (V)findViewById(id);
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toolbar专属方法
     */
    protected void initToolbar(){
        if(mToolbar != null){
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationOnClick();
                }
            });
        }
    }

    protected abstract int getContentViewId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Goes through onBackPressed, which finishes without calling super.
     */
    public void navigationOnClick(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

}
