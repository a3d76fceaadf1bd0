/*
 * Enrolls a new certificate into a newly created file-based key device on a worker thread. It then
 * runs a chain of server calls on the main thread: bind the certificate to the device id, create
 * and upload one seal per entry of the comma-separated seal list, and send the QR-code signing
 * request. The worker thread reports only through the handler: what 0 starts the binding and what
 * 1 shows the failure toast and closes the activity. The cert, commonCert, signCertB64 and
 * deviceType fields are filled by the worker and read by every later step, so nothing after
 * newCert may run before message 0 arrives.
 */
package com.wk.mobilesignaar.activity.IDReceive;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.FileType;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.enroll.OnlineEnroll;
import com.tellafen.crypto.enroll.server.request.RequestForm;
import com.tellafen.crypto.enroll.server.response.CertResponseInstallException;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.BindCertBean;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.i.Setting;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.WKUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 新办证书流程(new->cn->createSeal->qrCodeSign)
 * 证书在子线程中新办
 */

public class MSaarReceiveActivity extends BaseActivity {

    /**
     * Taken from the intent and sent with the binding, with every seal upload and with the signing
     * request.
     */
    private String passCode = "";
    private String serviceNo = "";
    private String sealImgB64String = "";
    private String certName = "";
    private String phoneNumber = "";
    private String Email = "";
    /**
     * Written by the worker thread; the exception branch also reads it to recover the certificate.
     */
    private Device device;
    private Cert cert = null;
    /**
     * Read from the enrolled certificate, saved to SPUtils only after a successful binding, and
     * sent as the user name for seals and signing.
     */
    private String commonCert = "";
    /**
     * DER encoding of the signing certificate in Base64, sent both to the binding call and inside
     * each seal request.
     */
    private String signCertB64 = "";
    private String deviceType = "";
    private String[] sealImgB64Array;
    /**
     * Set to the seal array length only once binding succeeds; saveSeal compares the next index
     * against it to decide whether another seal follows.
     */
    private int keySealCount = 0;

    @Override
    public int intiLayout() {
        return R.layout.activity_msaar_receive;
    }

    @Override
    public void initView() {
        // The dialog opened here stays up while the enrollment and server chain runs.
        createMyDialog("同步key中签章...");
        showMyDialog();
    }

    @Override
    public void initData() {
        // Any missing extra comes back null; certName is used directly in the device name and the
        // enrollment form.
        passCode = getIntent().getStringExtra("passCode");
        serviceNo = getIntent().getStringExtra("serviceNo");
        sealImgB64String = getIntent().getStringExtra("sealImgB64Array");
        certName = getIntent().getStringExtra("certName");
        phoneNumber = SPUtils.getString("phoneNumber", "");
        Email = SPUtils.getString("Email", "");

        //按逗号获得签章个数同步到key中
        sealImgB64Array = TextUtils.isEmpty(sealImgB64String) ? new String[0] : sealImgB64String.split(",");
        // An empty or missing seal extra gives a zero-length array rather than one empty element,
        // so binding goes straight to qrCodeSign; "a|120|80,b" gives two seals.
        newCert();
    }

    private void newCert() {
        // Device creation, login and online enrollment all run here off the UI thread; the results
        // reach the UI only as handler messages.
        new Thread(new Runnable() {
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                try {
                    //创建key设备
                    String dateNumber = WKUtils.GetStringDateOnlyNumber();
                    // Appending the date digits to certName gives each enrollment its own device
                    // name; a resource value of "0" keeps the device in memory, and any other
                    // value puts it on the SD card.
                    device = CertUtil.getProviderManager(MSaarReceiveActivity.this).createFileDevice(certName + dateNumber, FileType.BKS,
                            "0".equals(getString(R.string.ms_certLocation)) ?
                                    ProviderManager.FileDevicePosition.Memory : ProviderManager.FileDevicePosition.SDCard);
                    // The device must be open and logged in before doNew, which writes the
                    // downloaded certificate into it.
                    device.open();
                    String PIN = "123456";
                    device.login(PIN);
                    //初始化证书
                    OnlineEnroll enroll = new OnlineEnroll(MSaarReceiveActivity.this, MyUrl.getInstance(getApplicationContext()).getOnlineUrl());
                    RequestForm requestForm = new RequestForm();
                    // The project id comes from Setting; the identity card and phone fields are
                    // sent empty.
                    requestForm.SetStringItem("ProjectID", Setting.getSetting(getApplicationContext(), "projectid"));
                    requestForm.SetStringItem("DivID", "个人");
                    requestForm.SetStringItem("UserName", certName);
                    requestForm.SetStringItem("OperatorName", certName);
                    requestForm.SetStringItem("IdentityCard", "");
                    requestForm.SetStringItem("OperatorPhone", "");
                    requestForm.SetStringItem("appopenmoney", "0");
                    //启用保护口令接口
                    requestForm.SetStringItem("TOKENTYPE", "1");
                    // 生成新证书申请包
                    String request = enroll.requestNew(requestForm);

                    //保护口令
                    String protectPin = WKUtils.GetUniversalCodeUtils();

                    //下载证书到key中
                    // 调用doNew函数下载证书并关联到device设备
                    enroll.doNew(request, device, protectPin, certName, false);
                    // Reached only when doNew returned without throwing.
                    Log.e("wk", "doNewSuccess");
                    CertUtil.getProviderManager(getApplicationContext()).reset();
                    deviceType = device.getDeviceInfo().getDeviceName();
                    // Reads the first signing certificate on the device; the same read-out is
                    // repeated in the CertResponseInstallException branch.
                    cert = device.getSignCert(0);
                    commonCert = cert.getSubjectItem(7, 0);
                    Log.e("wk", "commonCert==" + commonCert);
                    // NO_WRAP keeps the Base64 text on one line so it can be sent as a single
                    // request value.
                    signCertB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                    // Message 0 moves the flow to the main thread, where the handler calls
                    // bindingCertCn.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (CertResponseInstallException ce) {
                    ce.printStackTrace();
                    try {
                        CertUtil.getProviderManager(getApplicationContext()).reset();
                        deviceType = device.getDeviceInfo().getDeviceName();
                        cert = device.getSignCert(0);
                        commonCert = cert.getSubjectItem(7, 0);
                        Log.e("wk", "commonCert==" + commonCert);
                        signCertB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    Log.e("wkException", e.toString());
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    finish();
                }
            }
        }).start();
    }


    /**
     * 绑定证书与设备id
     */
    private void bindingCertCn() {
        // An empty string is sent when no device id has been stored.
        String deviceId = SPUtils.getString("deviceId", "");

        SendRequest.bindingCertCnByPassCode(getApplicationContext(), passCode, signCertB64, deviceType, "0", deviceId, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // An HTML body means no JSON came back, so the chain stops here without parsing.
                if (result.contains("<html>")) {
                    Toast.makeText(MSaarReceiveActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                BindCertBean bindCertBean = JSON.parseObject(result, BindCertBean.class);
                // With two seals the order is newSeal(0), then saveSeal(0) calls newSeal(1), then
                // saveSeal(1) calls qrCodeSign.
                if (bindCertBean.getStatus() == 0) {
                    SPUtils.setString("commonCert", commonCert);
                    keySealCount = sealImgB64Array.length;
                    Log.e("wk", "keySealCount==" + keySealCount);
                    if (keySealCount > 0) {
                        newSeal(sealImgB64Array[0], 0);
                    } else {
                        qrCodeSign();
                    }
                } else {
                    // A nonzero status shows the server message and closes the activity without
                    // creating seals.
                    Toast.makeText(MSaarReceiveActivity.this, "" + bindCertBean.getMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(MSaarReceiveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 生成签章
     */
    private void newSeal(String sealImg,final int sealIndex) {
        try {
            // Builds the JSON request that the seal creator reads; the certificate is always
            // included.
            JSONObject obj = new JSONObject();
            obj.put("certB64", signCertB64);
            // The format is "base64|width|height", for example "abc|120|80" gives sealB64 "abc",
            // width "120" and height "80". Fewer than three parts throws, and the catch below ends
            // the chain as a failed enrollment. Base64 text never contains "|" or ",", so both can
            // serve as delimiters.
            if (sealImg.contains("|")) {
                String[] parts=sealImg.split("\\|");
                obj.put("sealB64", parts[0]);
                Log.e("wk", "sealB64==" + parts[0]);
                obj.put("sealWidth", parts[1]);
                Log.e("wk", "sealWidth==" + parts[1]);
                obj.put("sealHeight", parts[2]);
                Log.e("wk", "sealHeight==" + parts[2]);
            }else{
                obj.put("sealB64", sealImg);
                Log.e("wk", "sealB64_2==" + sealImg);
            }

            // sealName and sealOwner both use subject item (0, 0) of the enrolled certificate.
            obj.put("sealName", cert.getSubjectItem(0, 0) + "的签章");
            obj.put("userType", 1);
            obj.put("userName", commonCert);
            obj.put("sealOwner", cert.getSubjectItem(0, 0));
            // The seal's validity window copies the certificate's, as epoch milliseconds.
            obj.put("sealStart", cert.getNotBefore().getTime());
            obj.put("sealExprie", cert.getNotAfter().getTime());
            GetSealByCert getSealByCert = new GetSealByCert(MSaarReceiveActivity.this);
            // saveSeal is posted with runOnUiThread so the upload starts on the main thread
            // whichever thread this listener runs on.
            getSealByCert.CreateSeal(obj.toString(), new ISealCreateListener() {
                @Override
                public void onSealCreateSuccess(String json) {
                    Log.e("wk", "onSealCreateSuccessJson==" + json);
                    try {
                        JSONObject object = new JSONObject(json);
                        // The picture value is URL-encoded as UTF-8 before it is sent to the
                        // server.
                        final String picPath = URLEncoder.encode(object.getString("picture"), "UTF-8");
                        final String sealSN = object.getString("sealSerialNumber");
                        final String sealBase64 = object.getString("sealBase64");
                        MSaarReceiveActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveSeal(picPath, sealSN, sealBase64,sealIndex);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("wkException", e.toString());
                        // A response without one of the three keys throws here and ends the chain
                        // as a failed enrollment.
                        handler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onSealCreateFailed(String msg) {
                    // A failed seal ends the chain as a failed enrollment. No later seal and no
                    // signing request is made.
                    Log.e("wk", "onSealCreateFailed==" + msg);
                    handler.sendEmptyMessage(1);
                }
            });
        } catch (Exception e) {
            Log.e("wkException", e.toString());
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 保存签章，同步后台
     */
    private void saveSeal(String picPath, String sealSN, String sealBase64,final int sealIndex) {
        // Sends the seal's name, encoded picture, serial number and Base64 data with the device id
        // and commonCert.
        SendRequest.saveSeal(getApplicationContext(), passCode, cert.getSubjectItem(0, 0) + "的签章", picPath, "", sealSN, sealBase64, SPUtils.getString("deviceId", ""), commonCert, "", new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                // Unlike the other callbacks, an HTML body here only shows the toast; the chain
                // still moves on to the next seal or to signing.
                if (result.contains("<html>")) {
                    Toast.makeText(MSaarReceiveActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                }
                // With keySealCount 3, the upload for index 1 starts newSeal(2); the upload for
                // index 2 finds 3 < 3 false and calls qrCodeSign.
                if (sealIndex + 1 < keySealCount) {
                    newSeal(sealImgB64Array[sealIndex + 1], sealIndex + 1);
                } else {
                    qrCodeSign();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A network failure on any seal upload stops the chain, so later seals and the
                // signing request are never sent.
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(MSaarReceiveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * 二维码业务签署请求
     */
    private void qrCodeSign() {
        // Last step of the chain; it runs after every seal has been uploaded, or right after
        // binding when there are none.
        SendRequest.qrCodeSign(getApplicationContext(), serviceNo, passCode, commonCert, "", "", new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(MSaarReceiveActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean mainBean = JSON.parseObject(result, MainBean.class);
                // Status 0 stores the user identity flag; on either status the dialog closes and
                // the activity finishes.
                if (mainBean.getStatus() == 0) {
                    SPUtils.setString("userIdentity", "1");
                } else {
                    Toast.makeText(MSaarReceiveActivity.this, "" + mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
                hideMyDialog();
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(MSaarReceiveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    /**
     * Created during field initialization on the main thread, so it handles the worker's messages
     * there: 0 starts binding, 1 reports failure.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                bindingCertCn();
            } else if (msg.what == 1) {
                Toast.makeText(MSaarReceiveActivity.this, "新办失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any message still queued from the worker so a late result cannot start the binding
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
