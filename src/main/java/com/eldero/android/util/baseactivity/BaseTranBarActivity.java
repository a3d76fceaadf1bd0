/*
 * Presenter base activity without swipe-back whose layout draws under a translucent status bar on
 * API 19 and above. onCreate inflates the layout and applies setWindowStyle when the version
 * allows. It then finds the optional toolbar and title view, attaches the presenter and runs
 * initView, initToolbar and initData in that order. setTopViewMargins gives one top view the
 * status bar height as its top margin. The toolbar's navigation button and the back key both
 * finish the activity.
 */
package com.eldero.android.util.baseactivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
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
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

/**
 * activity基类
 */
public abstract class BaseTranBarActivity<T extends BasePresenter> extends RxAppCompatActivity implements BaseView {
    protected T presenter;
    public Toolbar mToolbar;
    public TextView topTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No status bar color is set before super.onCreate here; the bar's look comes from the
        // translucent flag added in setWindowStyle.
        super.onCreate(savedInstanceState);
        JLog.v(getClass().getSimpleName());
        // With a layout id of 0 and no content set by the subclass, setWindowStyle finds no layout
        // root and changes only the flag and the content frame's parent.
        if(getContentViewId() != 0){
            setContentView(getContentViewId());
        }
        x.view().inject(this);
        // The translucent status bar exists only from API 19; below that the window keeps its default
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setWindowStyle();
        }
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

    protected void setWindowStyle(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        // The content frame's parent is searched because the placeholder, if present, is its first
        // child, not a child of the content frame.
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        //移除与状态栏等高的占位View
        View fakeStatusBarView = parentView.getChildAt(0);
        // The match is on exact height: if getStatusBarHeight returns 63, a first child 63 px tall
        // is removed and one 64 px tall stays.
        if(fakeStatusBarView != null && fakeStatusBarView.getLayoutParams() != null && fakeStatusBarView.getLayoutParams().height == DensityUtils.getStatusBarHeight(this)) {
            parentView.removeView(fakeStatusBarView);
        }
        // Index 0 is read again because a removal shifts the next sibling into that slot.
        if(parentView.getChildAt(0) != null){
            ViewCompat.setFitsSystemWindows(parentView.getChildAt(0), false);
        }
        // Turning off fitting on the layout root stops it padding itself down by the status bar,
        // so its top draws under the bar.
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            ViewCompat.setFitsSystemWindows(rootView, false);
        }
    }

    //始终使用默认配置（如字体缩放）更新资源
    @Override
    public Resources getResources() {
        // Each call overwrites the shared Resources with a default Configuration, so a system font
        // scale of 1.3 becomes 1.0 for every lookup.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * 设置view的topMargin
     */
    public static void setTopViewMargins(RelativeLayout view, Activity activity){
        // Uses the same API 19 check as onCreate, so the margin is added only when content draws
        // under the status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null && activity != null) {
            // The cast needs a RelativeLayout parent; left, right and bottom margins are reset to
            // 0 along with the new top.
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)view.getLayoutParams();
            llp.setMargins(0, DensityUtils.getStatusBarHeight(activity), 0, 0);
            view.setLayoutParams(llp);
        }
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
     * Ends in onBackPressed, which finishes without calling super, so overriding either method
     * changes both the navigation button and the back key.
     */
    public void navigationOnClick(){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

}
