/*
 * Base presenter activity: onCreate tints the status bar, inflates the subclass layout, finds an
 * optional toolbar and title view, attaches the presenter, then runs initView, initToolbar and
 * initData in that order. Subclasses give the layout id and fill presenter in setPresenter. The
 * toolbar's navigation button and the back key both end in finish().
 */
package com.eldero.android.util.baseactivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.util.systemBar.SystemBarUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

/**
 * activity基类
 */
public abstract class BaseActivity<T extends BasePresenter>  extends RxAppCompatActivity implements BaseView{
    protected T presenter;
    public Toolbar mToolbar;
    public TextView topTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //在setContentView之前加载
        SystemBarUtil.setWindowBar(this, R.color.white_top_bar); //设置状态栏颜色
        super.onCreate(savedInstanceState);

        // A layout id of 0 skips setContentView, so the subclass must set its own content.
        if(getContentViewId() != 0){
            setContentView(getContentViewId());
        }
        x.view().inject(this);

        mToolbar = $(R.id.general_toolbar);
        topTitleTv = $(R.id.top_title_tv);
        // The presenter is attached before initView and initData run, so both may use it; if
        // setPresenter leaves it null, nothing is attached.
        setPresenter(); //子类填值
        if (presenter != null) {
            presenter.attachView(this);//依附view
        }
        initView();
        initToolbar();
        initData();
    }

    /**
     * The cast is unchecked, so V is inferred from the assignment target and a wrong view type
     * fails where the result is assigned; an id missing from the layout returns null.
     */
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

    public void navigationOnClick(){
        onBackPressed();
    }

    /**
     * Finishes without calling super, so overriding this also changes what the toolbar navigation
     * button does.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

}
