/*
 * Shows the seals tied to the user's signing certificate, together with usage counts from the
 * server. On each onResume it reads every signing certificate from the provider manager and picks
 * the one whose subject item (7, 0) equals the stored commonCert. It then asks the seal reader to
 * build seal parsers for that certificate. The listener forwards the result to handler as a
 * Message: what 0 carries the list and what 1 means failure. handleMessage updates the views,
 * gathers each seal's serial number and calls getSealCountBySn. Its comma-separated reply and the
 * parser list go into a new adapter; tapping a row opens the usage record by serial number.
 */
package com.wk.mobilesignaar.fragment.SignatureManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.quasadex.seseal.ISealParser;
import com.pelverix.pdf.reader.interf.ISealListListener;
import com.pelverix.pdf.reader.util.GetSeSealByCert;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.SignatureManage.AuthorizationUseActivity;
import com.wk.mobilesignaar.adapter.SignatureManage.SealManageAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.bean.SealCountBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 印章管理
 */
public class SealManageFragment extends BaseFragment {
    private TextView tvNoData;
    private ListView listView;
    /**
     * Matched again on each onResume; null when no certificate matches the stored commonCert.
     */
    private Cert cert = null;
    private SealManageAdapter sealManageAdapter;
    private String[] sealSNArray;
    private String passCode = "";
    /**
     * Set to a fresh empty list on each onResume, then replaced by the seal reader's list in
     * handleMessage.
     */
    private List<ISealParser> iSealParserList;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_seal_manage_0;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNoData = rootView.findViewById(R.id.tv_seal_manage_no_data);
        listView = rootView.findViewById(R.id.lv_seal_manage_manage);
        //点击进入使用记录
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Before the seals arrive, or when there are none, the list is empty, so the tap
                // returns instead of indexing into it.
                if(iSealParserList.size()==0){
                    return;
                }
                startActivity(new Intent(getActivity(), AuthorizationUseActivity.class)
                        .putExtra("sealSN", iSealParserList.get(position).getSerialNumber())
                        .putExtra("sealId", "")
                        .putExtra("toUserId", "")
                        .putExtra("sealAuthId", ""));


            }
        });

    }

    @Override
    protected void initData() {


    }

    @Override
    public void onResume() {
        super.onResume();

        String commonCert = SPUtils.getString("commonCert", "");
        passCode = SPUtils.getString("passCode", "");

        // Resetting first means a tap made while the seals are reloading finds an empty list and
        // is ignored.
        iSealParserList = new ArrayList<>();
        try {
            List<Cert> certs = new ArrayList<>();
            CertUtil.getProviderManager(getActivity()).reset();
            int count = CertUtil.getProviderManager(getActivity()).getSignCertCount();
            for (int j = 0; j < count; j++) {
                certs.add(CertUtil.getProviderManager(getActivity()).getSignCert(j));
            }

            // cert is cleared before matching so that a certificate from an earlier resume is not
            // reused.
            cert = null;
            for (int j = 0; j < certs.size(); j++) {
                // commonCert defaults to "" and is never null, so equals is safe to call even when
                // a subject item is null. The loop has no break, so if several certificates match,
                // the last one wins.
                if (commonCert.equals(certs.get(j).getSubjectItem(7, 0))) {
                    cert = certs.get(j);
                }
            }
            if (cert != null) {

                //遍历印章文件获取印章列表
                getSealParserListByCert();


            } else {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("您还未办理个人签名");
                listView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "证书不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while reading certificates is only logged, and the views keep their
            // previous state.
            Log.e("wkException", e.toString());
        }
    }

    /***
     * 根据证书获取印章解析类列表实现类
     */
    private void getSealParserListByCert() {

        GetSeSealByCert getSeSealByCert = new GetSeSealByCert(getActivity());
        // Results are not applied to views inside these callbacks; they are posted to handler, and
        // handleMessage does the view work.
        getSeSealByCert.CreateSeal(cert, false, new ISealListListener() {
            @Override
            public void onSealListSuccess(List<ISealParser> seals) {
                //获取印章成功
                Message message = new Message();
                // Codes used by handleMessage: 0 carries the parser list in obj, and 1 reports
                // failure with no payload.
                message.what = 0;
                message.obj = seals;
                handler.sendMessage(message);
            }

            @Override
            public void onSealListFailed() {
                //获取失败
                handler.sendEmptyMessage(1);
            }
        });

    }

    //---------------更新UI----------------
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // This unchecked cast relies on obj being the List set in onSealListSuccess.
                iSealParserList = (List<ISealParser>) msg.obj;
                if (iSealParserList.size() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("您还未办理印章");
                    listView.setVisibility(View.GONE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    //调印章获取接口，拿到印章被使用次数
                    sealSNArray = new String[iSealParserList.size()];
                    for (int i = 0; i < iSealParserList.size(); i++) {
                        sealSNArray[i] = iSealParserList.get(i).getSerialNumber();
                    }
                    getSealCountBySn();
                }

            } else if (msg.what == 1) {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("获取签章列表失败");
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 获取印章使用次数
     */
    private void getSealCountBySn() {
        SendRequest.getSealCountBySn(getContext(), passCode, Arrays.toString(sealSNArray), new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                hideMyDialog();
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                } else {
                    SealCountBean bean = JSON.parseObject(result, SealCountBean.class);
                    if (bean.getStatus() == 0) {
                        // A reply of "3,0" becomes ["3","0"], which is passed to the adapter along
                        // with the parser list.
                        String[] countStrings = bean.getData().split(",");
                        // A new adapter is built for each count reply, using the parser list
                        // current at that moment.
                        sealManageAdapter = new SealManageAdapter(getActivity(), iSealParserList, countStrings);
                        listView.setAdapter(sealManageAdapter);
                        sealManageAdapter.notifyDataSetChanged();

                    }

                }


            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                // On network failure no adapter is set, so the list keeps whatever adapter it had
                // before.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
