/*
 * Runs a two-round decryption handshake for a backend service order. initData picks the device
 * encryption certificate that matches commonCert. The confirm click uploads that certificate
 * through qrCodeSign, and a success reply starts getSignResult, which polls every four seconds
 * until the backend returns both envelopes, skey and nkey. decrypt then opens both envelopes with
 * the certificate, runs the symmetric step and uploads the result through qrCodeSign again. The
 * type field tells qrCodeSign's callback which round it is answering, and any failure either
 * finishes the screen or reports an error code through qrCodeSign2.
 */
package com.wk.mobilesignaar.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.Pkcs7;
import com.tellafen.crypto.SKey;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.GetUnSignBean;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.CertUtil;

import java.util.ArrayList;
import java.util.List;

public class DecryptActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAppName, tvConfirm;
    private String passCode = "", commonCert = "", serviceNo = "", appName = "";
    /**
     * Base64 PKCS#7 envelopes returned by polling; both must be non-empty before decrypt() runs.
     */
    private String skey = "", nkey = "";
    private Cert cryptCert = null;
    /**
     * 0 while the certificate upload is pending, 1 once decrypt() has produced data; qrCodeSign's
     * success callback polls on 0 and finishes on 1.
     */
    private int type = 0;
    private byte[] miwen;
    /**
     * Standard JCA transformation string for Triple DES in CBC mode with PKCS#5 padding, handed to
     * the device's symmetric crypter.
     */
    private static String alg = "DESede/CBC/PKCS5Padding";
    /**
     * Main-thread handler that schedules the delayed polls; onDestroy clears it.
     */
    private Handler handler = new Handler();

    @Override
    public int intiLayout() {
        return R.layout.activity_decrypt;
    }

    @Override
    public void initView() {
        tvAppName = this.findViewById(R.id.tv_decrypt_app_name);
        tvConfirm = this.findViewById(R.id.tv_decrypt_confirm);
        tvConfirm.setOnClickListener(this);
        // The progress dialog is created once here; onClick shows it and the failure paths hide
        // it.
        createMyDialog("请稍候···");
    }

    @Override
    public void initData() {
        passCode = getIntent().getStringExtra("passCode");
        commonCert = getIntent().getStringExtra("commonCert");
        serviceNo = getIntent().getStringExtra("serviceNo");
        appName = getIntent().getStringExtra("appName");
        // A missing commonCert extra makes getStringExtra return null, so the equals call below
        // throws, the exception is only logged and cryptCert stays null.
        try {
            final List<Cert> cerList = new ArrayList<>();
            CertUtil.getProviderManager(this).reset();
            int certCount = CertUtil.getProviderManager(this).getEncryptCertCount();
            for (int i = 0; i < certCount; i++)
                cerList.add(CertUtil.getProviderManager(this).getEncryptCert(i));
            // No break, so if several certificates share the same subject item (7, 0), the last
            // one wins.
            for (int i = 0; i < cerList.size(); i++) {
                if (commonCert.equals(cerList.get(i).getSubjectItem(7, 0))) {
                    cryptCert = cerList.get(i);
                }
            }
        } catch (Exception e) {
            Log.e("wkException", e.toString());
        }
        // Without a matching certificate nothing can be uploaded or decrypted, so the screen
        // closes before the confirm button can be used.
        if (cryptCert == null) {
            Toast.makeText(this, "证书不存在", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            tvAppName.setText(appName + "解密确认");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_decrypt_confirm) {
            showMyDialog();
            try {
                // The DER bytes are encoded with NO_WRAP, so the Base64 has no line breaks; the
                // empty first argument marks this as the certificate round.
                String certb64 = Base64.encodeToString(cryptCert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                qrCodeSign("", certb64);
            } catch (Exception e) {
                hideMyDialog();
                Log.e("wkException", e.toString());
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    private void getSignResult() {
        SendRequest.getSignResult(getApplicationContext(), passCode, serviceNo, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                // destroyed while the request was in flight: stop polling
                if (isDestroyed()) return;
                Log.e("wkSuccess", result);
                // A body containing <html> is treated as an error page rather than JSON, so it is
                // not parsed and polling stops here.
                if (result.contains("<html>")) {
                    Toast.makeText(DecryptActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetUnSignBean bean = JSON.parseObject(result, GetUnSignBean.class);
                // Status 0 alone does not mean the envelopes are ready; they are checked for
                // emptiness next.
                if (bean.getStatus() == 0) {
                    skey = bean.getData().getSkey();
                    nkey = bean.getData().getNkey();
                    // skey、nkey未就绪时4秒后重新查询
                    if (TextUtils.isEmpty(skey) || TextUtils.isEmpty(nkey)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSignResult();
                            }
                        }, 4000);
                    } else decrypt();
                } else {
                    // Any non-zero status ends the flow with the backend's message.
                    hideMyDialog();
                    Toast.makeText(DecryptActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(DecryptActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void decrypt() {
        try {
            Device dev = cryptCert.getContainer().getDevice();
            dev.open();
            dev.login("123456");
            // Both envelopes are opened with the same certificate: nkey yields the raw session key
            // bytes and skey the encrypted content.
            byte[] sessionKey = Pkcs7.unenvelop(Base64.decode(nkey, Base64.NO_WRAP), cryptCert);
            byte[] encContent = Pkcs7.unenvelop(Base64.decode(skey, Base64.NO_WRAP), cryptCert);
            SKey key = new SKey("skey_ms", sessionKey);
            // The session key, wrapped as an SKey, drives the crypter. type switches to 1 before
            // the upload, so the reply finishes the screen instead of polling again.
            miwen = dev.createSymCrypter(alg, true, key).symCrypt(encContent);
            type = 1;
            qrCodeSign(Base64.encodeToString(miwen, Base64.NO_WRAP), "");
        } catch (Exception e) {
            Log.e("wkException", e.toString());
            Toast.makeText(this, "解密失败", Toast.LENGTH_LONG).show();
            // A failure while opening the device, unwrapping or running the symmetric step is
            // reported to the backend as code -1; qrCodeSign2 finishes the screen however that
            // request ends.
            qrCodeSign2("-1", "P7解密失败");
        }
    }

    /**
     * 向后台提交解密后的数据或加密证书的Base64
     *
     * @param miwen 解密后数据的Base64
     * @param encryptCertB64 加密证书的Base64
     */
    private void qrCodeSign(String miwen, String encryptCertB64) {
        // In each call made here, one of miwen and encryptCertB64 is empty: the first round sends
        // the certificate, the second the processed data.
        SendRequest.qrCodeSign(getApplicationContext(), serviceNo, passCode, commonCert, "", miwen, encryptCertB64, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(DecryptActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean bean = JSON.parseObject(result, MainBean.class);
                if (bean.getStatus() == 0) {
                    // type 0 means the certificate was accepted, so polling starts; type 1 means
                    // the data was delivered.
                    if (type == 1) {
                        Toast.makeText(DecryptActivity.this, "数据发送成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else getSignResult();
                } else {
                    Toast.makeText(DecryptActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(DecryptActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Error-report variant that sends only a code and a message and ignores the reply body.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so a scheduled getSignResult poll cannot
        // fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
