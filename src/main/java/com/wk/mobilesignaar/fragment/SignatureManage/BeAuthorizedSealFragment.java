/*
 * Shows, in a list, the seals the current user has been authorized to use. initData binds the
 * adapter to the shared list and starts sync, which first has the PDF seal library load its seals
 * in the background. When that load succeeds, the authorization list is requested with the stored
 * passCode and deviceId. The reply is filtered through SyncUtils.filterSealList, and the result
 * replaces the list contents. The empty-state text and the ListView take turns being visible,
 * depending on whether any seals remain.
 */
package com.wk.mobilesignaar.fragment.SignatureManage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.adapter.SignatureManage.BeAuthorizedSealAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.bean.GetSealAuthListBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;
import com.wk.mobilesignaar.utils.check.model.PDFSealModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 被授权本地章
 */
public class BeAuthorizedSealFragment extends BaseFragment {
    private TextView tvNoData;
    private ListView listView;
    /**
     * The adapter holds this same instance, so it is cleared and refilled in place; assigning a
     * new list would leave the adapter showing the old data.
     */
    private List<PDFSealModel> list = new ArrayList<>();
    private BeAuthorizedSealAdapter beAuthorizedSealAdapter;
    /**
     * Nothing in this class changes pageNum, so every request asks for page 1 with up to pageSize
     * (100) entries.
     */
    private int pageNum = 1;
    private int pageSize = 100;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_be_authorized_seal;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNoData = rootView.findViewById(R.id.tv__be_authorized_seal_no_data);
        listView = rootView.findViewById(R.id.lv_be_authorized_seal);

    }

    @Override
    protected void initData() {
        // The adapter must exist before sync starts, because the success path calls
        // notifyDataSetChanged on it.
        beAuthorizedSealAdapter=new BeAuthorizedSealAdapter(getActivity(),list);
        listView.setAdapter(beAuthorizedSealAdapter);

        sync();
    }

    public void sync(){
        try {
            // The empty-state TextView doubles as the loading indicator: it shows the waiting text
            // and the list stays hidden until a reply arrives.
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("请稍候···");
            listView.setVisibility(View.GONE);
            // The flag is set before the load and cleared only in onExecuteSuccess, so after a
            // failed load it stays true.
            PDFApplication.isRequestOnline = true;
            PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {

                @Override
                public void onExecutePre() {

                }

                @Override
                public void onExecuteSuccess() {
                    PDFApplication.isRequestOnline = false;
                    // Both values default to an empty string; deviceId is sent as the deviceSN
                    // query parameter.
                    String passCode = SPUtils.getString("passCode", "");
                    String deviceId = SPUtils.getString("deviceId", "");
                    getSealAuth1(passCode, deviceId);
                }

                @Override
                public void onExecuteFail(PDFException e) {
                    // The callback can arrive after the fragment has left its activity, so the
                    // toast is skipped when getActivity() is null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            // An exception thrown while starting the load is only logged, and the waiting text
            // stays on screen.
            Log.e("wkException", e.toString());

        }
    }




    /**
     * 获取被授权印章列表
     *
     * @param passCode
     * @param deviceSn
     */
    private void getSealAuth1(String passCode, String deviceSn) {
        // The URL is built by concatenation; for example, passCode "abc" and deviceSn "123" give
        // "...?passCode=abc&deviceSN=123&pageNum=1&pageSize=100".
        SendRequest.getSealUseRecord(MyUrl.getInstance(getContext()).getSealAuth1() + "?passCode=" + passCode + "&deviceSN=" + deviceSn + "&pageNum=" + pageNum + "&pageSize=" + pageSize, new MOkCallBack() {

            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // A reply containing "<html>" is treated as an error page rather than JSON, so
                // parsing is skipped.
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                } else {
                    GetSealAuthListBean bean = JSON.parseObject(result, GetSealAuthListBean.class);
                    // Status 0 means success; any other status shows the server's msg, and a null
                    // msg appears as the text "null".
                    if (bean.getStatus() == 0) {
                        // Clearing before addAll makes a repeated sync replace the entries instead
                        // of appending duplicates.
                        list.clear();
                        list.addAll(SyncUtils.filterSealList(bean));
                        // The count is taken after filtering, so a reply whose entries are all
                        // filtered out still shows the "not authorized" text.
                        if(list.size()==0){
                            //没有被授权印章
                            tvNoData.setVisibility(View.VISIBLE);
                            tvNoData.setText("您还未被授权章");
                            listView.setVisibility(View.GONE);
                        }else{
                            tvNoData.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            beAuthorizedSealAdapter.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(getActivity(), bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("wkFailure", e.toString());
                // The empty-state view is not updated here, so after a network failure it keeps
                // showing the waiting text.
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
