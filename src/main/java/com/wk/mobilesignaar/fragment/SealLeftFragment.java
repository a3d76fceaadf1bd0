/*
 * Lists the seals bound to one signing certificate in a grid, lets the user pick one, then drives
 * the server exchange that signs a hash for that seal and finishes the host activity. Each
 * onResume reads the arguments, clears the lists and finds the certificate matching commonCert,
 * whose seals are loaded on an AsyncTask. Tapping a cell stores sealSN and sealB64. Confirm then
 * runs saveSealHash, then getSealHash, which polls every two seconds, then signHash or seal
 * depending on the reply's opType, then the qrCodeSeal upload and finally saveSealAuthLog. These
 * callbacks share the seal fields and the handler, which onDestroy clears.
 */
package com.wk.mobilesignaar.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.quasadex.base.SealManager;
import com.quasadex.seseal.ISealParser;
import com.pelverix.pdf.reader.interf.ISealResultListener;
import com.pelverix.pdf.reader.util.GetSealResult;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.SignatureManage.NewSealActivity;
import com.wk.mobilesignaar.adapter.SealLeftAdapter;
import com.wk.mobilesignaar.baseUI.BaseFragment;
import com.wk.mobilesignaar.bean.GetSealHashBean;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.bean.SignatureBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.CertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SealLeftFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvNoData;
    private GridView gridView;
    private TextView tvConfirm;

    /**
     * Filled from the fragment arguments on each onResume; passCode, commonCert and serviceNo are
     * sent with the later requests.
     */
    private String passCode = "";
    private String commonCert = "";
    private String serviceNo = "";
    private String pdfJson = "";
    private String userId = "";
    private int opType = -1;

    /**
     * Starts as "0" but is overwritten by the argument whenever arguments exist; only "1" sends
     * user type 1 when adding a seal.
     */
    private String userType = "0";
    private String certB64 = "";

    /**
     * Set in displaySealLeft and used both to load seals and, in signHash, to sign. certB64 is its
     * DER encoding in Base64 without line breaks.
     */
    private Cert cert = null;
    private List<ISealParser> iSealParserList = new ArrayList<>();
    private ArrayList<SignatureBean> signatureBeanArrayList = new ArrayList<>();
    private Set<String> authSealSNSet;

    /**
     * State of the chosen seal: sealSN and sealB64 come from the tapped cell, and sealhash comes
     * from the getSealHash reply.
     */
    private String sealSN = "";
    private String sealB64 = "";
    private String sealhash = "";

    private SealLeftAdapter sealLeftAdapter;
    /**
     * Main-thread handler that schedules getSealHash retries; onDestroy removes them.
     */
    private Handler handler = new Handler();

    /**
     * Built once per fragment instance from the current millis, so the sealing request and the
     * auth log name the same document.
     */
    private String fileName = "文档" + System.currentTimeMillis() + ".pdf";

    @Override
    protected int createViewLayoutId() {
        return R.layout.fragment_seal_left;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tvNoData = rootView.findViewById(R.id.tv_seal_left_no_data);
        gridView = rootView.findViewById(R.id.gv_seal_left);
        tvConfirm = rootView.findViewById(R.id.tv_seal_left_confirm);
        tvConfirm.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the seal count is the cell after the last seal and acts as
                // add: with 2 seals, taps at 0 and 1 select a seal and a tap at 2 opens
                // NewSealActivity.
                if (position == signatureBeanArrayList.size()) {
                    if ("1".equals(userType)) {
                        Log.e("wk", "点击了添加按钮1");
                        startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 1));
                    } else {
                        Log.e("wk", "点击了添加按钮0");
                        startActivity(new Intent(getActivity(), NewSealActivity.class).putExtra("userType", 0));
                    }
                } else {
                    // Clearing every flag before setting one keeps at most one seal checked.
                    for (SignatureBean s : signatureBeanArrayList) {
                        s.setChecked(false);
                    }
                    signatureBeanArrayList.get(position).setChecked(true);
                    sealLeftAdapter.notifyDataSetChanged();
                    // Confirm and the later requests read these two values; selecting another seal
                    // overwrites them.
                    sealSN = signatureBeanArrayList.get(position).getiSealParser().getSerialNumber();
                    Log.e("wk", "sealSN==" + sealSN);
                    sealB64 = signatureBeanArrayList.get(position).getiSealParser().getSealBase64();
                    Log.e("wk", "sealB64==" + sealB64);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from NewSealActivity reloads the seals. Both lists
        // are cleared first because onPostExecute appends to signatureBeanArrayList.
        super.onResume();
        Bundle arguments = getArguments();
        if (arguments != null) {
            passCode = arguments.getString("passCode");
            commonCert = arguments.getString("commonCert");
            serviceNo = arguments.getString("serviceNo");
            pdfJson = arguments.getString("pdfJson");
            authSealSNSet = (Set<String>) arguments.getSerializable("authSealSNSet");
            userId = arguments.getString("userId");
            opType = arguments.getInt("opType", -1);
            userType = arguments.getString("userType");
        }
        iSealParserList.clear();
        signatureBeanArrayList.clear();
        displaySealLeft();
    }

    //展示证书和印章
    private void displaySealLeft() {
        try {
            List<Cert> cList = new ArrayList<Cert>();
            // Every signing certificate from the provider is collected, then matched on subject
            // item (7, 0) against commonCert. The loop does not break, so if several match, the
            // last one wins.
            int count = CertUtil.getProviderManager(getActivity()).getSignCertCount();
            for (int i = 0; i < count; i++) {
                cList.add(CertUtil.getProviderManager(getActivity()).getSignCert(i));
            }
            for (int i = 0; i < cList.size(); i++) {
                if (commonCert.equals(cList.get(i).getSubjectItem(7, 0))) {
                    cert = cList.get(i);
                    certB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                }
            }
            // Seals are fetched only once a certificate has been found. Any exception, such as a
            // null commonCert from the arguments, is only logged.
            if (cert != null) {
                getSealParserListByCert();
            } else {
                Toast.makeText(getActivity(), "证书不存在", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
    }

    /**
     * 根据证书获取印章，返回印章信息集合
     */
    @SuppressLint("StaticFieldLeak")
    private void getSealParserListByCert() {
        // The seal lookup runs on a background thread, and its result is applied to the views on
        // the main thread in onPostExecute.
        new AsyncTask<Void, List<ISealParser>, List<ISealParser>>() {
            @Override
            protected List<ISealParser> doInBackground(Void... params) {
                try {
                    SealManager manager = new SealManager(getActivity());
                    Log.e("wk", cert.getSubjectItem(7, 0));
                    // Replaces the field with the manager's list. On an exception the field keeps
                    // its earlier contents, which onResume cleared, so an empty list is returned.
                    iSealParserList = manager.getSealParserListByCert(cert, getString(R.string.BaseSEALURL));
                } catch (Exception e) {
                    Log.e("wkException", e.toString());
                }
                return iSealParserList;
            }

            @Override
            protected void onPostExecute(List<ISealParser> iSealParsers) {
                super.onPostExecute(iSealParsers);
                // Both branches hide tvNoData, show the grid and install a new adapter; they
                // differ only in that confirm stays hidden when there are no seals.
                if (iSealParsers.size() > 0) {
                    tvNoData.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    tvConfirm.setVisibility(View.VISIBLE);
                    for (ISealParser iSealParser : iSealParsers) {
                        SignatureBean signatureBean = new SignatureBean();
                        signatureBean.setiSealParser(iSealParser);
                        signatureBean.setChecked(false);
                        signatureBeanArrayList.add(signatureBean);
                    }
                    Log.e("wk", "Left个数==" + iSealParserList.size());
                    // A fresh adapter is set on each load so it carries the rebuilt list and the
                    // current userType.
                    sealLeftAdapter = new SealLeftAdapter(getActivity(), signatureBeanArrayList, userType);
                    gridView.setAdapter(sealLeftAdapter);
                    sealLeftAdapter.notifyDataSetChanged();
                } else {
                    tvNoData.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    tvConfirm.setVisibility(View.GONE);
                    Log.e("wk", "Left个数==" + iSealParserList.size());
                    sealLeftAdapter = new SealLeftAdapter(getActivity(), signatureBeanArrayList, userType);
                    gridView.setAdapter(sealLeftAdapter);
                    sealLeftAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Ignored until a seal has been tapped, since sealB64 starts empty; opType 9 from the
        // arguments only changes the waiting message.
        if (v.getId() == R.id.tv_seal_left_confirm && !TextUtils.isEmpty(sealB64)) {
            if (opType == 9) {
                createMyDialog("请到PC端继续盖章···");
            } else {
                createMyDialog("请稍候···");
            }
            showMyDialog();
            saveSealHash();
        }
    }

    //保存印章杂凑值
    private void saveSealHash() {
        // Sends the chosen seal, the current sealhash and the certificate. A reply containing
        // <html> is an error page rather than JSON and ends the flow. Status 0 starts polling; any
        // other status shows the server message.
        SendRequest.saveSealHash(getContext(), serviceNo, sealB64, sealhash, certB64, new MOkCallBack() {
            @Override
            public void onSuccess(String responseStr) {
                Log.e("wkSuccess", responseStr);
                if (responseStr.contains("<html>")) {
                    hideMyDialog();
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean mainBean = JSON.parseObject(responseStr, MainBean.class);
                if (mainBean.getStatus() == 0) {
                    getSealHash();
                } else {
                    hideMyDialog();
                    Toast.makeText(getActivity(), mainBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                hideMyDialog();
                Log.e("wkFailure", t.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSealHash() {
        SendRequest.getSealHash(getContext(), serviceNo, new MOkCallBack() {
            @Override
            public void onSuccess(String responseStr) {
                // destroyed while the request was in flight: stop polling
                if (getActivity() == null) return;
                Log.e("wkSuccess", responseStr);
                if (responseStr.contains("<html>")) {
                    hideMyDialog();
                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetSealHashBean getSealHashBean = JSON.parseObject(responseStr, GetSealHashBean.class);
                // Status 0 with an empty sealhash means the hash is not ready, so the request is
                // retried after 2000 ms. Polling goes on until a hash arrives, an error returns or
                // the fragment is destroyed. The opType tested here comes from the reply, not from
                // the arguments.
                if (getSealHashBean.getStatus() == 0) {
                    sealhash = getSealHashBean.getData().getSealhash();
                    if (TextUtils.isEmpty(sealhash)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSealHash();
                            }
                        }, 2000);
                    } else {
                        if (getSealHashBean.getData().getOpType() == 9) {
                            signHash();
                        } else {
                            seal();
                        }
                    }
                } else {
                    hideMyDialog();
                    Toast.makeText(getActivity(), getSealHashBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) return;
                hideMyDialog();
                Log.e("wkFailure", t.toString());
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Has the hash signed through GetSealResult. The JSON carries fileName, the Base64-decoded
     * digest bytes and sealSN, and the listener returns signature bytes under "signature". These
     * are re-encoded as Base64 without line breaks and uploaded with qrCodeSeal.
     */
    private void seal() {
        try {
            JSONObject object = new JSONObject();
            object.put("fileName", fileName);
            object.put("digest", org2.bouncycastle.util.encoders.Base64.decode(sealhash));
            object.put("sealSN", sealSN);
            GetSealResult sealResult = new GetSealResult(getActivity());
            sealResult.SignResult(object, new ISealResultListener() {
                @Override
                public void onSealResultSuccess(JSONObject json) {
                    try {
                        byte[] signature = (byte[]) json.get("signature");
                        String signB64 = Base64.encodeToString(signature, Base64.NO_WRAP);
                        Log.e("wkSignB64", signB64);
                        SendRequest.qrCodeSeal(getContext(), serviceNo, passCode, commonCert, signB64, new MOkCallBack() {
                            @Override
                            public void onSuccess(String responseStr) {
                                Log.e("wkSuccess", responseStr);
                                if (responseStr.contains("<html>")) {
                                    hideMyDialog();
                                    Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                MainBean mainBean = JSON.parseObject(responseStr, MainBean.class);
                                // On status 0 the auth log is saved, and that call finishes the
                                // activity. A non-zero status, a failed request, a failed
                                // signature or an exception finishes it here.
                                if (mainBean.getStatus() == 0) {
                                    Toast.makeText(getActivity(), "数据发送成功", Toast.LENGTH_SHORT).show();
                                    saveSealAuthLog();
                                } else {
                                    Toast.makeText(getActivity(), mainBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.e("wkFailure", t.toString());
                                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        });
                    } catch (Exception e) {
                        Log.e("wkException", e.toString());
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }

                @Override
                public void onSealResultFailed(String value) {
                    Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            Log.e("wkException", e.toString());
            getActivity().finish();
        }
    }

    /**
     * Signs the decoded hash with the certificate itself: the device is opened and logged in
     * before cert.sign is called, and the Base64 signature is then uploaded with qrCodeSeal as in
     * seal().
     */
    private void signHash() {
        try {
            byte[] data = org2.bouncycastle.util.encoders.Base64.decode(sealhash);
            cert.getContainer().getDevice().open();
            cert.getContainer().getDevice().login("123456");
            String signB64 = Base64.encodeToString(cert.sign(data), Base64.NO_WRAP);
            Log.e("wkSignB64", signB64);
            SendRequest.qrCodeSeal(getContext(), serviceNo, passCode, commonCert, signB64, new MOkCallBack() {
                @Override
                public void onSuccess(String responseStr) {
                    Log.e("wkSuccess", responseStr);
                    // Unlike seal(), an HTML reply here only shows a toast; the dialog stays up
                    // and the activity is not finished.
                    if (responseStr.contains("<html>")) {
                        Toast.makeText(getActivity(), "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MainBean mainBean = JSON.parseObject(responseStr, MainBean.class);
                    if (mainBean.getStatus() == 0) {
                        Toast.makeText(getActivity(), "数据发送成功", Toast.LENGTH_SHORT).show();
                        saveSealAuthLog();
                    } else {
                        Toast.makeText(getActivity(), mainBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.e("wkFailure", t.toString());
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            Log.e("wkException", e.toString());
            getActivity().finish();
        }
    }

    /**
     * Records the seal serial number and fileName for userId under passCode. The reply is only
     * logged, and the activity finishes whether the call succeeds or fails.
     */
    private void saveSealAuthLog() {
        SendRequest.saveSealAuthLog(getContext(), passCode, userId, sealSN, fileName, new MOkCallBack() {
            @Override
            public void onSuccess(String responseStr) {
                Log.e("wkSuccess", responseStr);
                getActivity().finish();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e("wkFailure", t.toString());
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending getSealHash retry; a request already in flight is stopped instead by
        // the getActivity null check.
        handler.removeCallbacksAndMessages(null);
    }
}
