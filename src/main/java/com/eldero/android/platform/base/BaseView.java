package com.eldero.android.platform.base;

/**
 * description: MVP中View的基类接口
 */
public interface BaseView {
    /**
     * 子类在此创建presenter
     */
    void setPresenter();
}
