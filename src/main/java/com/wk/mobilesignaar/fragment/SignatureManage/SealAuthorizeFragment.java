/*
 * Lists the seal authorizations the current user has granted to others. The list is paged, each
 * entry has an on/off switch, and tapping an entry opens its usage record. onResume resets to page
 * 1, empties the shared list and calls getMySealAuth, which appends each page's data. The
 * endless-scroll listener asks for the next page after a one-second delay while the list is
 * shorter than the server's total. Toggling a switch shows the dialog created in initData and
 * sends the flipped status; on success the list is rebuilt from page 1, and each reply or failure
 * hides the dialog.
 */
package com.wk.mobilesignaar.fragment.SignatureManage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.SignatureManage.AuthorizationUseActivity;
import com.wk.mobilesignaar.adapter.SignatureManage.SealAuthorizeAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.bean.MyAuthorizationBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.listener.RecyclerViewOnEndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我授权的
 */
public class SealAuthorizeFragment extends BaseFragment {
    private TextView tvNoData;
    private RecyclerView recyclerView;
    private SealAuthorizeAdapter sealAuthorizeAdapter;
    private String passCode = "";

    /**
     * The adapter receives this instance, so it is cleared and appended to in place; it is never
     * reassigned.
     */
    private List<MyAuthorizationBean.DataBean> list = new ArrayList<>();
    /**
     * Holds the total from the last successful reply and decides whether another page exists. For
     * example, with total 250 and pageSize 100, the list holds 200 after two pages, so page 3 is
     * requested; after that it holds 250, and loading is marked complete.
     */
    private int total=0;
    private int pageNum = 1;
    private int pageSize = 100;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_seal_authorize;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNoData = rootView.findViewById(R.id.tv_seal_authorize_no_data);
        recyclerView = rootView.findViewById(R.id.rv_seal_authorize);

        //列表
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        sealAuthorizeAdapter = new SealAuthorizeAdapter(getActivity(), list);
        recyclerView.setAdapter(sealAuthorizeAdapter);

        recyclerView.addOnScrollListener(new RecyclerViewOnEndlessScrollListener() {
            @Override
            public void onLoadMore() {
                //加载中
                sealAuthorizeAdapter.setLoadState(sealAuthorizeAdapter.LOADING);
                Log.e("wk", total+"||||"+list.size());
                // pageNum is incremented at once, before the delayed request runs.
                if (list.size() <total) {
                    pageNum++;
                    Log.e("wk", pageNum + "页");
                    new Handler().postDelayed(new Runnable() {   //延迟1秒后加载更多
                        @Override
                        public void run() {
                            getMySealAuth();
                        }
                    }, 1000);
                } else {//数据全部加载完毕
                    sealAuthorizeAdapter.setLoadState(sealAuthorizeAdapter.LOADING_COMPLETE);
                }

            }
        });
        //监听开关
        sealAuthorizeAdapter.setOnSwitchClickListener(new SealAuthorizeAdapter.OnSwitchClickListener() {
            @Override
            public void onSwitchClick(View view, int position) {
                // The dialog shown here is hidden by a failure or error reply, or by the reload
                // that follows a successful change.
                showMyDialog();
                String sealAuthId;
                int status;
                sealAuthId = list.get(position).getId();
                status = list.get(position).getStatus();
                // Status 1 becomes 0 and any other value becomes 1; for example, 0 becomes 1, and
                // so does 2.
                if (status == 1) {
                    status = 0;
                } else {
                    status = 1;
                }
                sealSwitch(status, sealAuthId);
            }
        });
        //点击进入使用记录
        sealAuthorizeAdapter.setOnItemClickListener(new SealAuthorizeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // These entries are identified by seal id, recipient user id and authorization id,
                // so sealSN is sent empty; SealManageFragment does the reverse and sends only
                // sealSN.
                startActivity(new Intent(getActivity(), AuthorizationUseActivity.class)
                        .putExtra("sealSN", "")
                        .putExtra("sealId", list.get(position).getSeal().getId())
                        .putExtra("toUserId", list.get(position).getToUser().getId())
                        .putExtra("sealAuthId", list.get(position).getId()));
            }
        });


    }

    @Override
    protected void initData() {
        createMyDialog("请稍候···");
        // passCode is read once here and reused by both the list request and the status update.
        passCode = SPUtils.getString("passCode", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment, for example back from AuthorizationUseActivity, rebuilds
        // the list from page 1. Clearing first is required because getMySealAuth only appends.
        pageNum = 1;
        list.clear();
        getMySealAuth();
    }

    /**
     * 获取我的授权列表
     */
    private void getMySealAuth() {
        // Page number and size are sent as strings, such as "1" and "100".
        SendRequest.getMySealAuth(getContext(), passCode, pageNum + "", pageSize + "", new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                hideMyDialog();
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                } else {
                    // Any non-HTML reply ends the loading footer, even one with a nonzero status.
                    sealAuthorizeAdapter.setLoadState(sealAuthorizeAdapter.LOADING_COMPLETE);
                    MyAuthorizationBean bean = JSON.parseObject(result, MyAuthorizationBean.class);
                    if (bean.getStatus() == 0) {
                        // total is stored even when it is 0; in that case nothing is appended and
                        // the empty-state text is shown instead.
                        total=bean.getTotal();
                        if (bean.getTotal() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText("您还未授权章");
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Appending puts page n after the earlier pages, which keeps
                            // list.size() comparable with total in onLoadMore.
                            list.addAll(bean.getData());
                            sealAuthorizeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(getActivity(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 修改印章授权状态
     *
     * @param status
     * @param sealAuthId
     */
    private void sealSwitch(int status, String sealAuthId) {
        // The new status goes out as the string "0" or "1", together with the authorization id of
        // the entry that was tapped.
        SendRequest.updateSealAuthStatus(getContext(), passCode, status + "", sealAuthId, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    hideMyDialog();
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                } else {
                    MainBean bean = JSON.parseObject(result, MainBean.class);
                    if (bean.getStatus() == 0) {
                        // The dialog stays visible after a successful change and is hidden when
                        // the reload replies, which starts again from page 1 with an empty list.
                        pageNum = 1;
                        list.clear();
                        getMySealAuth();
                    } else {
                        hideMyDialog();
                        Toast.makeText(getActivity(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void onFailure(Throwable e) {
                // After a failed update the list is not reloaded, so the switch keeps whatever
                // state the adapter shows.
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
