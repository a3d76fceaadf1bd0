/*
 * Shows the user's personal seals in a list, or a no-data message when there are none. On each
 * resume it reloads every signing certificate from the provider manager and picks the one whose
 * subject item matches the commonCert value saved in SPUtils. It then asks GetSeSealByCert for
 * that certificate's seals. The listener forwards the outcome to handler as message 0 with the
 * seal list, or message 1 on failure, and handleMessage switches between the list and the no-data
 * text.
 */
package com.wk.mobilesignaar.fragment.SignatureManage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellafen.crypto.Cert;
import com.quasadex.seseal.ISealParser;
import com.pelverix.pdf.reader.interf.ISealListListener;
import com.pelverix.pdf.reader.util.GetSeSealByCert;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.adapter.SignatureManage.SignatureAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SignatureFragment extends BaseFragment {

    private ListView listView;
    private TextView tvNoData;
    private SignatureAdapter signatureAdapter;
    /**
     * Certificate chosen in onResume; it is reset to null there before each search so a match from
     * an earlier resume is not reused.
     */
    private  Cert cert = null;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_signature;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        listView= contentView.findViewById(R.id.lv_signature);
        tvNoData= contentView.findViewById(R.id.tv_signature_no_data);
    }

    @Override
    protected void initData() {
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        super.onResume();
        String commonCert = SPUtils.getString("commonCert", "");
        try {

            List<Cert> personCertChainList = new ArrayList<Cert>();

            // Resets the provider manager, then copies each signing certificate by index, 0 to
            // count-1, into a list.
            CertUtil.getProviderManager(getActivity()).reset();
            int count = CertUtil.getProviderManager(getActivity()).getSignCertCount();

            for (int i = 0; i < count; i++) {
                personCertChainList.add(CertUtil.getProviderManager(getActivity()).getSignCert(i));
            }

            cert = null;
            // There is no break, so if several certificates match, the last one in the list wins;
            // with no match cert stays null and the no-data view is shown instead of querying
            // seals.
            for(int i=0;i<personCertChainList.size();i++){
                if(commonCert.equals(personCertChainList.get(i).getSubjectItem(7, 0))){
                    cert=personCertChainList.get(i);
                }
            }

            if (cert != null) {
                getSealParserListByCert();
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("您还未办理个人签名");
                listView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "证书不存在", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Log.e("wkException",e.toString());
        }

    }


    //通过cert获取个人签章
    private void getSealParserListByCert(){
        // The result arrives through the listener, so the views are updated in handler rather than
        // here.
        new GetSeSealByCert(getActivity()).CreateSeal(cert, false, new ISealListListener() {
            @Override
            public void onSealListSuccess(List<ISealParser> seals) {
                Message msg=new Message();
                msg.what=0;
                msg.obj=seals;
                handler.sendMessage(msg);

            }

            @Override
            public void onSealListFailed() {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 carries the seal list in obj; an empty list shows the same no-data text as a
            // missing certificate, and each non-empty result gets a newly built adapter.
            if(msg.what==0){
                if(((List<ISealParser>)msg.obj).size()==0){
                    tvNoData.setVisibility(View.VISIBLE);
                    tvNoData.setText("您还未办理个人签名");
                    listView.setVisibility(View.GONE);
                }else {
                    tvNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    signatureAdapter=new SignatureAdapter(getActivity(),((List<ISealParser>)msg.obj));
                    listView.setAdapter(signatureAdapter);
                    signatureAdapter.notifyDataSetChanged();
                }
            }else if(msg.what==1){
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText("获取签章列表失败");
                listView.setVisibility(View.GONE);
            }
        }
    };


}
