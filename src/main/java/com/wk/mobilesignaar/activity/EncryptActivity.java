/*
 * Collects consent to send the device's encryption certificate for a backend service order.
 * initData finds the encryption certificate whose subject item (7, 0) equals commonCert and keeps
 * its DER encoding as Base64 in certB64. If none is found, it reports code -2 through qrCodeSign2,
 * which closes the screen. The confirm click calls encrypt, which uploads certB64 with empty data
 * fields and finishes after the reply.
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

import java.util.ArrayList;
import java.util.List;

public class EncryptActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAppName, tvConfirm;
    private String passCode = "", commonCert = "", serviceNo = "", appName = "";
    /**
     * Empty until initData encodes a matching certificate; both the error report and the confirm
     * guard depend on this.
     */
    private String certB64 = "";

    @Override
    public int intiLayout() {
        return R.layout.activity_encrypt;
    }

    @Override
    public void initView() {
        tvAppName = this.findViewById(R.id.tv_encrypt_app_name);
        tvConfirm = this.findViewById(R.id.tv_encrypt_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        passCode = getIntent().getStringExtra("passCode");
        commonCert = getIntent().getStringExtra("commonCert");
        serviceNo = getIntent().getStringExtra("serviceNo");
        appName = getIntent().getStringExtra("appName");
        // A missing commonCert extra makes equals throw inside this try; the exception is only
        // logged and certB64 stays empty.
        try {
            final List<Cert> cerList = new ArrayList<>();
            CertUtil.getProviderManager(this).reset();
            int certCount = CertUtil.getProviderManager(this).getEncryptCertCount();
            for (int i = 0; i < certCount; i++)
                cerList.add(CertUtil.getProviderManager(this).getEncryptCert(i));
            // No break, so the last matching certificate overwrites earlier ones.
            for (int i = 0; i < cerList.size(); i++) {
                if (commonCert.equals(cerList.get(i).getSubjectItem(7, 0))) {
                    certB64 = Base64.encodeToString(cerList.get(i).getX509Certificate().getEncoded(), Base64.NO_WRAP);
                }
            }
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
        if (TextUtils.isEmpty(certB64)) {
            Toast.makeText(this, "证书不存在", Toast.LENGTH_SHORT).show();
            // The screen is not finished here; qrCodeSign2 finishes it once the report completes
            // or fails.
            qrCodeSign2("-2", "证书不存在");
        } else {
            tvAppName.setText(appName + "加密确认");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_encrypt_confirm) {
            // Reached only if the lookup failed and the -2 report has not yet closed the screen.
            if (certB64.equals("")) {
                Toast.makeText(EncryptActivity.this, "证书base64为空", Toast.LENGTH_SHORT).show();
            } else encrypt();
        }
    }

    /**
     * 加密
     */
    private void encrypt() {
        // The two empty strings leave the data fields blank, so only the certificate is submitted,
        // as in the first round of DecryptActivity.qrCodeSign.
        SendRequest.qrCodeSign(getApplicationContext(), serviceNo, passCode, commonCert, "", "", certB64, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // An <html> body is not JSON; the method returns without finishing and leaves the
                // screen open for another try.
                if (result.contains("<html>")) {
                    Toast.makeText(EncryptActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean bean = JSON.parseObject(result, MainBean.class);
                if (bean.getStatus() == 0) {
                    Toast.makeText(EncryptActivity.this, "数据发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EncryptActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
                // Any parsed reply closes the screen, whether its status is 0 or not.
                finish();
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("wkFailure", e.toString());
                Toast.makeText(EncryptActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Sends an error report and closes: the reply is only logged, and the screen finishes on
     * success or failure.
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
