package com.eldero.android.platform.base;

/**
 * description: MVP中Presenter的基类接口
 */
public interface BasePresenter<V> {
    /**
     * 依附view
     */
    void attachView(V view);
}
