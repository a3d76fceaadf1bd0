/*
 * Lets the user pick one authorized seal from a server-supplied grid and drives the remote signing
 * of a document with it. initData finds the local signing certificate matching the commonCert
 * argument, then loads the seal list. Tapping a grid cell stores that seal's serial and image in
 * fields. Confirm posts them to the server, then polls every two seconds until the server returns
 * a hash. It signs the hash either locally with the certificate or through GetSealResult, uploads
 * the signature, writes a usage log and finishes the activity.
 */
package com.wk.mobilesignaar.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.pelverix.pdf.reader.interf.ISealResultListener;
import com.pelverix.pdf.reader.util.GetSealResult;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.adapter.SealRightAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.bean.GetSealAuthListBean;
import com.wk.mobilesignaar.bean.GetSealHashBean;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.utils.check.model.PDFSealModel;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SealRightFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Signing certificate whose subject item matches commonCert; stays null when none matches or
     * lookup throws, and signHash then fails into its catch and finishes the activity.
     */
    private Cert cert = null;
    private String passCode = "", commonCert = "", serviceNo = "", pdfJson = "", userId = "";
    /**
     * Stays -1 when the argument is absent; in this class it only picks the dialog text in
     * onClick.
     */
    private int opType = -1;
    private String certB64 = "";

    private TextView tvNoData, tvConfirm;
    private GridView gridView;
    private SealRightAdapter sealRightAdapter;
    private List<PDFSealModel> pdfSealModelList = new ArrayList();

    /**
     * Filled by the last grid tap; while sealB64 is empty the confirm button does nothing.
     */
    private String sealSN = "", sealB64 = "";
    /**
     * Empty until a poll returns a non-empty hash, so saveSealHash normally sends the initial
     * empty value.
     */
    private String sealhash = "";
    /**
     * Schedules the two-second re-polls in getSealHash; onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Fixed once per fragment instance, so seal() and saveSealAuthLog send the same name.
     */
    private String fileName = "文档" + System.currentTimeMillis() + ".pdf";

    /**
     * pageNum is never advanced here, so only a single request for up to 100 seals is made.
     */
    private int pageNum = 1, pageSize = 100;
    private Set<String> authSealSNSet;

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_seal_right;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNoData = rootView.findViewById(R.id.tv_seal_right_no_data);
        gridView = rootView.findViewById(R.id.gv_seal_right);
        tvConfirm = rootView.findViewById(R.id.tv_seal_right_confirm);
        tvConfirm.setOnClickListener(this);

        // Single selection: every model is unchecked before the tapped one is checked, so at most
        // one cell shows as selected after a tap.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(PDFSealModel p:pdfSealModelList){
                    p.setChecked(false);
                }
                pdfSealModelList.get(position).setChecked(true);
                sealRightAdapter.notifyDataSetChanged();

                // Copies the chosen seal's serial and Base64 image into the fields read later by
                // saveSealHash, seal and saveSealAuthLog.
                sealSN = pdfSealModelList.get(position).getIpdfSeal().getSerialNumber();
                Log.e("wk", "sealSN==" + sealSN);
                sealB64 = pdfSealModelList.get(position).getIpdfSeal().getSealBase64();
                Log.e("wk", "sealB64==" + sealB64);

            }
        });
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and the grid stays in its layout default state.
        if(arguments != null){
            passCode = arguments.getString("passCode");
            commonCert = arguments.getString("commonCert");
            serviceNo = arguments.getString("serviceNo");
            pdfJson = arguments.getString("pdfJson");
            authSealSNSet = (Set<String>) arguments.getSerializable("authSealSNSet");
            userId = arguments.getString("userId");
            opType = arguments.getInt("opType", -1);

            //获得证书对象
            try{
                List<Cert> signCertList = new ArrayList<>();
                // The provider manager is fetched again on each call; the certificates are
                // gathered into a list before matching.
                int signCertCount = CertUtil.getProviderManager(getActivity()).getSignCertCount();
                for (int i = 0; i < signCertCount; i++) {
                    signCertList.add(CertUtil.getProviderManager(getActivity()).getSignCert(i));
                }
                // There is no break, so if several certificates match, the last one wins and
                // certB64 holds its DER encoding.
                for (int i = 0; i < signCertList.size(); i++) {
                    if (commonCert.equals(signCertList.get(i).getSubjectItem(7,0))) {
                        cert = signCertList.get(i);
                        certB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                    }
                }
            } catch (Exception e){
                Log.e("wkException", e.toString());
            }

            //显示印章
            displaySealRight();
        }
    }

    private void displaySealRight(){
        // Device id comes from shared preferences, with an empty default when none is stored.
        String deviceSN = SPUtils.getString("deviceId", "");

        SendRequest.getSealUseRecord(MyUrl.getInstance(getContext()).getSealAuth1() + "?passCode=" + passCode + "&deviceSN=" + deviceSN + "&pageNum=" + pageNum + "&pageSize=" + pageSize, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // An HTML body means the server answered with a page instead of JSON, so it is
                // rejected before parsing.
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }

                GetSealAuthListBean getSealAuthListBean = JSON.parseObject(result, GetSealAuthListBean.class);

                int status = getSealAuthListBean.getStatus();
                if (status == 0) {
                    // Models are appended to the same list the adapter receives, so the selection
                    // flags set in the click listener show in the grid.
                    pdfSealModelList.addAll(SyncUtils.filterSealList(getSealAuthListBean));
                    Log.e("wk", "Right个数==" + pdfSealModelList.size());

                    // With at least one seal, the grid and confirm button are shown; an empty
                    // result shows only the no-data text and hides confirm.
                    if (pdfSealModelList.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                        tvConfirm.setVisibility(View.VISIBLE);
                        sealRightAdapter = new SealRightAdapter(getActivity(), pdfSealModelList);
                        gridView.setAdapter(sealRightAdapter);
                        sealRightAdapter.notifyDataSetChanged();
                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        tvNoData.setText("暂无");
                        gridView.setVisibility(View.GONE);
                        tvConfirm.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), "获取授权章失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_seal_right_confirm:
                // Nothing happens until a seal has been tapped; the dialog then stays up until an
                // error path hides it or the activity finishes.
                if (!TextUtils.isEmpty(sealB64)) {
                    // Only the dialog text depends on the argument opType; the signing path is
                    // chosen later from the opType in the server's hash response.
                    if (opType == 9) {
                        createMyDialog("请到PC端继续盖章···");
                    } else {
                        createMyDialog("请稍候···");
                    }
                    showMyDialog();
                    saveSealHash();
                }
                break;
        }
    }


    private void saveSealHash(){
        // Registers the chosen seal image, current hash and certificate under serviceNo; only a
        // status of 0 starts polling.
        SendRequest.saveSealHash(getContext(), serviceNo, sealB64, sealhash, certB64, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }

                MainBean mainBean = JSON.parseObject(result, MainBean.class);
                int status = mainBean.getStatus();
                if (status == 0) {
                    getSealHash();
                } else {
                    // Failure hides the dialog here because no later step will run.
                    hideMyDialog();
                    Toast.makeText(getActivity(), "" + mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSealHash(){
        SendRequest.getSealHash(getContext(), serviceNo, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                // destroyed while the request was in flight: stop polling
                if (getActivity() == null) return;
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }

                GetSealHashBean getSealHashBean = JSON.parseObject(result, GetSealHashBean.class);
                int status = getSealHashBean.getStatus();
                if (status == 0) {
                    sealhash = getSealHashBean.getData().getSealhash();
                    // An empty hash means the server is not ready, so the same request is
                    // re-posted after 2000 ms; this repeats until a hash arrives, a non-zero
                    // status or failure occurs, or onDestroy clears the handler.
                    if (TextUtils.isEmpty(sealhash)) {
                        // hash not ready yet, poll again
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSealHash();
                            }
                        }, 2000);
                    } else {
                        // A server opType of 9 signs locally with the matched certificate; any
                        // other value signs through GetSealResult using the chosen seal serial.
                        if (getSealHashBean.getData().getOpType() == 9) {
                            signHash();
                        } else {
                            seal();
                        }
                    }
                } else {
                    // A non-zero status ends polling and closes the dialog.
                    hideMyDialog();
                    Toast.makeText(getActivity(), "" + getSealHashBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getActivity() == null) return;
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void seal(){
        try {
            // The digest is sent as raw bytes decoded from the Base64 hash, together with the
            // fixed file name and the chosen seal serial.
            JSONObject input = new JSONObject();
            input.put("fileName", fileName);
            input.put("digest", org2.bouncycastle.util.encoders.Base64.decode(sealhash));
            input.put("sealSN", sealSN);
            new GetSealResult(getActivity()).SignResult(input, new ISealResultListener() {
                @Override
                public void onSealResultSuccess(JSONObject result) {
                    try{
                        // The listener returns the signature as a byte array under "signature"; it
                        // is re-encoded as unwrapped Base64 for upload.
                        byte[] signature = (byte[]) result.get("signature");
                        String signB64 = Base64.encodeToString(signature, Base64.NO_WRAP);
                        Log.e("wkSignB64", signB64);

                        // Uploads the signature with passCode and commonCert; a status of 0 goes
                        // on to the usage log, and every other outcome finishes the activity.
                        SendRequest.qrCodeSeal(getContext(), serviceNo, passCode, commonCert, signB64, new MOkCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("wkSuccess", result);
                                if (result.contains("<html>")) {
                                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                MainBean mainBean = JSON.parseObject(result, MainBean.class);
                                int status = mainBean.getStatus();
                                if (status == 0) {
                                    Toast.makeText(getActivity(), "数据发送成功", Toast.LENGTH_SHORT).show();
                                    //保存用章日记
                                    saveSealAuthLog();
                                } else {
                                    Toast.makeText(getActivity(), "" + mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Log.e("wkFailure", throwable.toString());
                                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        });

                    } catch (Exception e){
                        Log.e("wkException", e.toString());
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }

                @Override
                public void onSealResultFailed(String errorInfo) {
                    Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } catch (Exception e){
            Log.e("wkException", e.toString());
            getActivity().finish();
        }
    }


    /**
     * Local path: the Base64 hash is decoded to raw bytes and signed by the matched certificate
     * after opening and logging into its container's device.
     */
    private void signHash(){
        byte[] hashPdf;
        try {
            hashPdf = org2.bouncycastle.util.encoders.Base64.decode(sealhash);

            cert.getContainer().getDevice().open();
            cert.getContainer().getDevice().login("123456");
            byte[] signature = cert.sign(hashPdf);

            String signB64 = Base64.encodeToString(signature, Base64.NO_WRAP);
            Log.e("wkSignB64", signB64);
            // Same upload and outcome handling as in seal(): a status of 0 leads to the usage log,
            // other results finish the activity.
            SendRequest.qrCodeSeal(getContext(), serviceNo, passCode, commonCert, signB64, new MOkCallBack() {
                @Override
                public void onSuccess(String result) {
                    Log.e("wkSuccess", result);
                    if (result.contains("<html>")) {
                        Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MainBean mainBean = JSON.parseObject(result, MainBean.class);
                    int status = mainBean.getStatus();
                    if(status == 0){
                        Toast.makeText(getActivity(), "数据发送成功", Toast.LENGTH_SHORT).show();
                        //保存用章日记
                        saveSealAuthLog();
                    } else {
                        Toast.makeText(getActivity(), "" + mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    Log.e("wkFailure", throwable.toString());
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } catch (Exception e){
            Log.e("wkException", e.toString());
            getActivity().finish();
        }
    }

    //保存用章日记
    private void saveSealAuthLog(){
        // Last step of a successful flow: records passCode, userId, seal serial and file name,
        // then finishes the activity whether or not the request succeeds.
        SendRequest.saveSealAuthLog(getContext(), passCode, userId, sealSN, fileName, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                getActivity().finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("wkFailure", throwable.toString());
                getActivity().finish();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending re-poll so getSealHash is not rescheduled after destruction; a request
        // already in flight is stopped by the getActivity check instead.
        handler.removeCallbacksAndMessages(null);
    }


}
