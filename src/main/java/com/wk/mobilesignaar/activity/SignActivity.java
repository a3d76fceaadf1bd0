/*
 * Confirms a sign request passed in by intent. It looks for the signing certificate whose subject
 * item matches commonCert, signs the Base64-decoded original with it when the user confirms, and
 * posts the Base64 signature with qrCodeSign. When no certificate matches or signing fails,
 * qrCodeSign2 sends an error code and message to the same service instead. The screen closes after
 * the server answers or the request fails, except when the answer is an HTML page.
 */
package com.wk.mobilesignaar.activity;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.CertUtil;

/**
 * 扫码签名确认页（opType 0/1/6/10/15）：用签名证书对原文签名并提交
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAppName, tvConfirm;
    /**
     * Replaced from the intent in initData; getStringExtra gives null for a missing key, not these
     * empty defaults.
     */
    private String passCode = "", commonCert = "", serviceNo = "", appName = "", originalB64 = "";
    private int opType = -1;
    private Cert cert = null;

    @Override
    public int intiLayout() {
        return R.layout.activity_sign;
    }

    @Override
    public void initView() {
        tvAppName = this.findViewById(R.id.tv_sign_app_name);
        tvConfirm = this.findViewById(R.id.tv_sign_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        passCode = getIntent().getStringExtra("passCode");
        commonCert = getIntent().getStringExtra("commonCert");
        serviceNo = getIntent().getStringExtra("serviceNo");
        appName = getIntent().getStringExtra("appName");
        originalB64 = getIntent().getStringExtra("originalB64");
        opType = getIntent().getIntExtra("opType", -1);
        try {
            CertUtil.getProviderManager(this).reset();
            // Every signing certificate is checked, so if several match, the last one is used.
            int certCount = CertUtil.getProviderManager(this).getSignCertCount();
            for (int i = 0; i < certCount; i++) {
                Cert signCert = CertUtil.getProviderManager(this).getSignCert(i);
                // A null commonCert never matches, and any exception during the search leaves cert
                // null.
                if (signCert.getSubjectItem(7, 0).equals(commonCert)) {
                    cert = signCert;
                }
            }
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
        // No match reports code -2, and that reply then closes the screen.
        if (cert == null) {
            Toast.makeText(this, "证书不存在", Toast.LENGTH_SHORT).show();
            qrCodeSign2("-2", "证书不存在");
        } else {
            tvAppName.setText(appName + "签名确认");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sign_confirm && cert != null) {
            createMyDialog("请稍候···");
            showMyDialog();
            sign();
        }
    }

    /**
     * 签名
     */
    private void sign() {
        String signB64;
        try {
            // A missing original counts as empty input, so an empty byte array is signed.
            byte[] original = Base64.decode(TextUtils.isEmpty(originalB64) ? "" : originalB64, Base64.NO_WRAP);
            cert.getContainer().getDevice().open();
            cert.getContainer().getDevice().login("123456");
            signB64 = Base64.encodeToString(cert.sign(original), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure in decoding, device access or signing reports code -1 and stops before
            // the signature request.
            hideMyDialog();
            Log.e("wkException", e.toString());
            Toast.makeText(this, "签名失败", Toast.LENGTH_SHORT).show();
            qrCodeSign2("-1", "签名失败");
            return;
        }
        // The reply decides the toast; the screen finishes after success, rejection or network
        // failure but stays open on an HTML reply.
        SendRequest.qrCodeSign(getApplicationContext(), serviceNo, passCode, commonCert, signB64, "", new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                hideMyDialog();
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(SignActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean bean = JSON.parseObject(result, MainBean.class);
                if (bean.getStatus() == 0) {
                    Toast.makeText(SignActivity.this, "签名成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(SignActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Reports an error code and message instead of a signature, through the other qrCodeSign
     * overload; the screen closes whether or not the request gets through.
     */
    private void qrCodeSign2(String errorCode, String errorMsg) {
        SendRequest.qrCodeSign(getApplicationContext(), serviceNo, passCode, errorCode, errorMsg, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("wkFailure", e.toString());
                finish();
            }
        });
    }
}
