/*
 * Turns a business number into the right follow-up screen: signing, sealing, encryption,
 * decryption or identity verification. initData reads the user's credentials from the launching
 * intent. If the intent carries a serviceNo it calls getData at once; if not, it opens
 * CaptureActivity, and onActivityResult pulls the serviceNo out of the scanned text before calling
 * getData. getData asks the server for the pending task and checks the returned opType and user
 * against the local values. It then copies the needed fields into intent extras for the matching
 * activity.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.activity.CaptureActivity;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.GetUnSignBean;
import com.wk.mobilesignaar.bean.ServiceNoBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;

import java.io.Serializable;

import org2.bouncycastle.util.encoders.Base64;

public class ToScanActivity extends BaseActivity {

    /**
     * Request code that onActivityResult compares against to recognise the scanner's result; this
     * is the only request this activity starts for a result.
     */
    private static int QRCode_Scan_CODE=0xa1;
    /**
     * initData overwrites these defaults with getStringExtra. userId and userIdentity are later
     * used as receivers of equals, so the launching intent must supply them.
     */
    private String passCode="",appName="",commonCert="",userId="",serviceNo="",userType="0";
    /**
     * Stays -1 until a successful server response sets it. It picks the branch in getData and is
     * forwarded to SignActivity and SealActivity.
     */
    private int opType=-1;
    private String originalB64="",pdfJson="";
    /**
     * Never inspected here; it is only handed unchanged to SealActivity.
     */
    private Serializable authSealSNSet;
    private String mCardId="";
    private String userName="";
    private String userIdentity="";
    private String signCertB64="";
    private String sealImgB64Array="";

    @Override
    public int intiLayout() {
        return R.layout.activity_to_scan;
    }

    @Override
    public void initView(){}

    @Override
    public void initData() {

        passCode=getIntent().getStringExtra("passCode");
        commonCert=getIntent().getStringExtra("commonCert");
        userId=getIntent().getStringExtra("userId");
        serviceNo=getIntent().getStringExtra("serviceNo");
        authSealSNSet = getIntent().getSerializableExtra("authSealSNSet");
        userType=getIntent().getStringExtra("userType");

        mCardId=getIntent().getStringExtra("cardId");

        userName=getIntent().getStringExtra("userName");

        userIdentity=getIntent().getStringExtra("userIdentity");

        // passCode is required, and without it the activity shows a message and closes. With it,
        // an empty serviceNo means the number has to come from a QR scan.
        if (!TextUtils.isEmpty(passCode)){
            if (TextUtils.isEmpty(serviceNo)){
                //扫二维码
                Intent intent=new Intent(ToScanActivity.this, CaptureActivity.class);
                startActivityForResult(intent,QRCode_Scan_CODE);
            }else{
                getData();
            }
        }else{
            Toast.makeText(this, "passCode为空", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int reqCode,int resultCode,Intent data){

        super.onActivityResult(reqCode,resultCode,data);

        Log.e("wk","requestCode=="+reqCode);

        // The scanner returns null data when nothing was scanned, and the activity then closes
        // without contacting the server.
        if (data==null){

            finish();

        }else{

            if(reqCode==QRCode_Scan_CODE){

                String qrScanResult=data.getExtras().getString("qr_scan_result");
                Log.e("wk","scanResult=="+qrScanResult);

                try {

                    // Accepts two QR formats. Text that starts with the qrcode_head string keeps
                    // only what follows the prefix: a 4-character head on a 10-character scan
                    // leaves a 6-character serviceNo. Any other text is treated as Base64 of a
                    // JSON ServiceNoBean.
                    if (!TextUtils.isEmpty(qrScanResult)&&qrScanResult.startsWith(getString(R.string.qrcode_head))){
                        serviceNo=qrScanResult.substring(getString(R.string.qrcode_head).length());
                    }else{
                        // A decode or parse failure, including a null result, throws into the
                        // catch below, which reports an invalid QR code and closes.
                        final String serviceNoJson=new String(Base64.decode(qrScanResult));
                        Log.e("wk", "serviceNoJson==" + serviceNoJson);
                        ServiceNoBean serviceNoBean = JSON.parseObject(serviceNoJson, ServiceNoBean.class);
                        serviceNo = serviceNoBean.getServiceNo();
                    }

                    // An empty number only shows a message; unlike the other error paths, the
                    // activity stays open.
                    if (!TextUtils.isEmpty(serviceNo)){getData();}
                    else {Toast.makeText(ToScanActivity.this,"业务编号为空",Toast.LENGTH_LONG).show();}

                }catch (Exception e){

                    Log.e("wkException", e.toString());
                    Toast.makeText(ToScanActivity.this,"二维码无效",Toast.LENGTH_LONG).show();
                    finish();//二维码无效
                }
            }

        }

    }

    private void getData(){
        SendRequest.getSignResult(getApplicationContext(),passCode, serviceNo, new MOkCallBack() {
            @Override
            public void onSuccess(String response) {

                Log.e("wkSuccess",response);

                // An HTML body means the server returned a page instead of JSON. The early return
                // skips the finish() at the end, so the screen stays up and the user can retry.
                if (response.contains("<html>")){
                    Toast.makeText(ToScanActivity.this,"无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_LONG).show();
                    return;
                }else{

                    GetUnSignBean getUnSignBean = JSON.parseObject(response, GetUnSignBean.class);

                    // Status 0 means the task was found. Any other status shows the server's msg
                    // and then closes.
                    if (getUnSignBean.getStatus()==0){
                        opType=getUnSignBean.getData().getOpType();
                        appName=getUnSignBean.getData().getAppName();

                        // Every operation except identity verification (14) needs a verified user,
                        // and userIdentity "0" means unverified. This check runs before the opType
                        // branches, so an unverified user can never reach sign, seal, encrypt or
                        // decrypt.
                        if (opType!=14&&userIdentity.equals("0")){

                            Toast.makeText(ToScanActivity.this,"请先实名认证",Toast.LENGTH_LONG).show();

                            finish();
                            return;

                        }else if(opType==0||opType==15){
                            originalB64 = getUnSignBean.getData().getOriginalB64();
                            sign();
                        }else if (opType==1){
                            // The task is allowed when its userId equals the local userId or is
                            // the literal "everybody"; otherwise nothing is launched.
                            if (userId.equals(getUnSignBean.getData().getUserId()) || "everybody".equals(getUnSignBean.getData().getUserId())){
                                originalB64 = getUnSignBean.getData().getOriginalB64();
                                sign();
                            }else{
                                Toast.makeText(ToScanActivity.this,"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                            }
                        }else if (opType==2||opType==9){//盖章
                             // A SEAL_VERIFY resource value of "0" turns off the user check for
                             // sealing, and both branches then seal the same pdfJson.
                             if (!getString(R.string.SEAL_VERIFY).equals("0")){
                                if (userId.equals(getUnSignBean.getData().getUserId()) || "everybody".equals(getUnSignBean.getData().getUserId())){
                                    pdfJson = getUnSignBean.getData().getPdfJson();
                                    seal();
                                }else{
                                    Toast.makeText(ToScanActivity.this,"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                                }
                             }else{
                                pdfJson = getUnSignBean.getData().getPdfJson();
                                seal();
                             }
                        }else if (opType==6){
                                originalB64 = getUnSignBean.getData().getOriginalB64();
                                sign();
                        }else if (opType==10){
                            originalB64 = getUnSignBean.getData().getOriginalB64();
                            // The cardId is read from the raw response's data object rather than
                            // from the bean. Signing goes ahead only when a local cardId exists
                            // and matches it exactly.
                            JSONObject jsonObject = JSONObject.parseObject(JSON.parseObject(response).getString("data"));
                            if (jsonObject.containsKey("cardId")){
                                String cardId = (String) jsonObject.get("cardId");
                                if(!TextUtils.isEmpty(mCardId) && mCardId.equals(cardId)){
                                    sign();
                                }else{
                                    Toast.makeText(getApplicationContext(),"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(),"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                            }
                        }else if (opType==12){//encrypt
                            if (userId.equals(getUnSignBean.getData().getUserId()) || "everybody".equals(getUnSignBean.getData().getUserId())){
                                encrypt();
                            }else{
                                Toast.makeText(ToScanActivity.this,"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                            }
                        }else if (opType==13){//decrypt
                            if (userId.equals(getUnSignBean.getData().getUserId()) || "everybody".equals(getUnSignBean.getData().getUserId())){
                                decrypt();
                            }else{
                                Toast.makeText(ToScanActivity.this,"用户错误，没有权限进行该操作!",Toast.LENGTH_LONG).show();
                            }
                        }else if (opType==14) {//身份认证
                            // Identity verification runs only for unverified users; users who are
                            // already verified just get a notice.
                            if(userIdentity.equals("0")) {
                                signCertB64 = getUnSignBean.getData().getSignCert();
                                sealImgB64Array = getUnSignBean.getData().getSealImgB64Array();
                                identity();
                            }else{
                                Toast.makeText(ToScanActivity.this,"已实名认证",Toast.LENGTH_LONG).show();
                            }
                        }
                    }else{
                        Toast.makeText(ToScanActivity.this,""+getUnSignBean.getMsg(),Toast.LENGTH_LONG).show();
                    }

                }

                // Reached after every branch of a parsed response, so the activity closes once the
                // next screen has started or a message has been shown.
                finish();

            }

            @Override
            public void onFailure(Throwable e) {

                Log.e("wkFailure",e.toString());
                Toast.makeText(ToScanActivity.this,"请检查网络",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shared by opTypes 0, 1, 6, 10 and 15. It passes opType along with originalB64, so
     * SignActivity receives which kind of signing was requested.
     */
    private void sign(){
        Intent intent = new Intent(ToScanActivity.this,SignActivity.class)
                .putExtra("passCode", passCode)
                .putExtra("commonCert", commonCert)
                .putExtra("serviceNo", serviceNo)
                .putExtra("opType", opType)
                .putExtra("appName", appName)
                .putExtra("originalB64", originalB64);
        startActivity(intent);
    }

    /**
     * Used by opTypes 2 and 9. Unlike sign, it forwards the user's identity, type and authorised
     * seal set together with the document JSON.
     */
    private void seal() {
        Intent intent = new Intent(ToScanActivity.this,SealActivity.class)
                .putExtra("passCode", passCode)
                .putExtra("commonCert", commonCert)
                .putExtra("serviceNo", serviceNo)
                .putExtra("pdfJson", pdfJson)
                .putExtra("authSealSNSet", authSealSNSet)
                .putExtra("userType", userType)
                .putExtra("userId", userId)
                .putExtra("opType", opType);
        startActivity(intent);
    }

    /**
     * Sends only credentials, serviceNo and appName; nothing else from the server response goes to
     * EncryptActivity.
     */
    private void encrypt(){
        Intent intent=new Intent(ToScanActivity.this,EncryptActivity.class)
                .putExtra("passCode", passCode)
                .putExtra("commonCert", commonCert)
                .putExtra("serviceNo", serviceNo)
                .putExtra("appName", appName);
        startActivity(intent);
    }

    /**
     * Mirrors encrypt, with the same four extras, for DecryptActivity.
     */
    private void decrypt(){
        Intent intent=new Intent(ToScanActivity.this,DecryptActivity.class)
                .putExtra("passCode", passCode)
                .putExtra("commonCert", commonCert)
                .putExtra("serviceNo", serviceNo)
                .putExtra("appName", appName);
        startActivity(intent);
    }

    /**
     * Unlike the other launchers it omits commonCert. Instead it forwards the certificate and seal
     * images that the server returned for opType 14, plus the user's name and type.
     */
    private void identity(){
        Intent intent=new Intent(ToScanActivity.this,IdentityActivity.class)
                .putExtra("passCode", passCode)
                .putExtra("serviceNo", serviceNo)
                .putExtra("appName", appName)
                .putExtra("userName", userName)
                .putExtra("userType", userType)
                .putExtra("signCertB64", signCertB64)
                .putExtra("sealImgB64Array", sealImgB64Array);
        startActivity(intent);
    }

}
