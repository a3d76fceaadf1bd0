/*
 * Confirms a real-name check before handing off to MSaarReceiveActivity. initData reads the
 * request extras and parses the signing certificate from signCertB64, taking certName from subject
 * item (0, 0). On confirm, an empty userName skips the check. A userName equal to certName
 * triggers an online certificate-list query, and this certificate's entry must give a user type
 * equal to userType. Any other name shows a mismatch toast. identity() forwards the order fields
 * and certName to the next screen.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ObjectFactory;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.IDReceive.MSaarReceiveActivity;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.OnlineCertListBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;

import java.net.URLDecoder;

public class IdentityActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAppName, tvConfirm;
    /**
     * userType is compared with the "0" or "1" derived from the online certificate type.
     */
    private String passCode = "", serviceNo = "", appName = "", userName = "", userType = "0";
    private String signCertB64 = "", sealImgB64Array = "";
    private Cert cert = null;
    private String certName = "";

    @Override
    public int intiLayout() {
        return R.layout.activity_identity;
    }

    @Override
    public void initView() {
        tvAppName = this.findViewById(R.id.tv_identity_app_name);
        tvConfirm = this.findViewById(R.id.tv_identity_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        passCode = getIntent().getStringExtra("passCode");
        serviceNo = getIntent().getStringExtra("serviceNo");
        appName = getIntent().getStringExtra("appName");
        userName = getIntent().getStringExtra("userName");
        userType = getIntent().getStringExtra("userType");
        signCertB64 = getIntent().getStringExtra("signCertB64");
        sealImgB64Array = getIntent().getStringExtra("sealImgB64Array");
        tvAppName.setText(appName + "实名认证确认");
        try {
            cert = ObjectFactory.getInstance(this).createCert();
            // If parsing fails, the exception is logged and certName stays empty, so a non-empty
            // userName cannot match it.
            cert.parse(signCertB64);
            certName = cert.getSubjectItem(0, 0);
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_identity_confirm) {
            if (userName.equals("")) {
                identity();
            } else if (userName.equals(certName)) {
                // The query is keyed by certName, which equals userName at this point.
                SendRequest.certListQuery(getApplicationContext(), certName, new MOkCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("wkSuccess", result);
                        if (result.contains("<html>")) {
                            Toast.makeText(IdentityActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The reply is URL-decoded before JSON parsing; the single-argument
                        // URLDecoder.decode uses the platform default charset.
                        Log.e("wk", "==" + URLDecoder.decode(result));
                        OnlineCertListBean bean = JSON.parseObject(URLDecoder.decode(result), OnlineCertListBean.class);
                        if (bean.isSuccess()) {
                            // 证书类型以user开头为"0"，否则为"1"
                            String certUserType = "";
                            // No break: the last list entry whose cert_cn equals subject item (7,
                            // 0) of the parsed certificate decides the type. With no match,
                            // certUserType stays empty and cannot equal userType.
                            for (int i = 0; i < bean.getData().getCertList().size(); i++) {
                                if (cert.getSubjectItem(7, 0).equals(bean.getData().getCertList().get(i).getCert_cn())) {
                                    certUserType = bean.getData().getCertList().get(i).getUser_cert_type();
                                    certUserType = certUserType.startsWith("user") ? "0" : "1";
                                }
                            }
                            if (userType.equals(certUserType)) {
                                identity();
                            } else {
                                Toast.makeText(IdentityActivity.this, "用户不一致", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(IdentityActivity.this, "查询不到证书列表信息", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Log.e("wkFailure", e.toString());
                        Toast.makeText(IdentityActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    }
                });
            } else Toast.makeText(IdentityActivity.this, "用户不一致", Toast.LENGTH_LONG).show();
            // Runs after every confirm click, whichever branch ran; the list query above is only
            // dispatched, so its callback arrives after this call.
            finish();
        }
    }

    /**
     * userName and userType are not forwarded; the next screen receives certName from the parsed
     * certificate together with the order fields.
     */
    private void identity() {
        startActivity(new Intent(this, MSaarReceiveActivity.class)
                .putExtra("serviceNo", serviceNo).putExtra("passCode", passCode)
                .putExtra("sealImgB64Array", sealImgB64Array).putExtra("certName", certName));
    }

}
