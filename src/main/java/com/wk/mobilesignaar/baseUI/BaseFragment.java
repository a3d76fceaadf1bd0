/*
 * Base fragment that inflates the layout from createViewLayoutId and calls initView with the root
 * in onCreateView. It calls initData later, in onViewCreated, so views are bound before data
 * loading starts. It also owns one ProgressDialog. createMyDialog creates or reconfigures it,
 * showMyDialog shows it only while an activity is present and not finishing, and onDestroy cancels
 * it.
 */
package com.wk.mobilesignaar.baseUI;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 模块内Fragment基类：先initView再initData，带等待对话框
 */
public abstract class BaseFragment extends Fragment {
    private ProgressDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(createViewLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    protected abstract int createViewLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * The dialog is created on the first call and reused after that; later calls only reset its
     * message and options. It must run before showMyDialog, which does nothing while pDialog is
     * null.
     */
    public void createMyDialog(String message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
        }
        pDialog.setMessage(message);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void showMyDialog() {
        // Skips showing when the fragment has no activity or the activity is finishing.
        if (pDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            pDialog.show();
        }
    }

    public void hideMyDialog() {
        if (pDialog != null) {
            pDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any dialog still open when the fragment is destroyed.
        hideMyDialog();
    }
}
