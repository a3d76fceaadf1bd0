/*
 * Keeps the view passed to attachView for subclasses; it stays null until attachView runs.
 */
package com.eldero.android.platform.base;

/**
 * description: Presenter基类，持有依附的view
 */
public class BasePresenterImp<V> implements BasePresenter<V> {
    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }
}
