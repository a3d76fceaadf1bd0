/*
 * Creates a new seal for the current user and saves it to the server, taking one of several paths
 * chosen in initData from the intent extras. A type of 1 opens SealConvertActivity. For userType
 * 1, type 2 picks an image to crop and any other type picks an image that is checked before
 * creating the seal. For userType 0 with another type, newSeal runs directly. newSeal finds the
 * stored signing certificate, has GetSealByCert build the seal, reloads seals through
 * PDFApplication and then calls saveSeal. The fields collect the values gathered along the way for
 * saveSeal, and most failure paths finish the activity.
 */
package com.wk.mobilesignaar.activity.SignatureManage;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.ui.CreateSealActivity;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.activity.SealConvertActivity;
import com.wk.mobilesignaar.activity.SealCropActivity;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.BitmapManager;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.WKUtils;
import com.wk.mobilesignaar.utils.check.SyncUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 新建印章
 *
 * */
public class NewSealActivity extends BaseActivity {
    /**
     * Request code for the image picker whose result is validated for transparency before newSeal
     * runs.
     */
    private static int SELECT_PHOTO = 103;
    /**
     * Request code for the image picker whose result is passed on to SealCropActivity.
     */
    private static int SELECT_PHOTO1 = 104;

    private String passCode = "";
    /**
     * Set by newSeal to the signing certificate whose subject item (7, 0) equals commonCert; if
     * none matches, it stays null.
     */
    private Cert cert = null;
    private String certB64 = "";
    /**
     * Stays empty unless the SELECT_PHOTO path stored the picked image's Base64 here; it is sent
     * as "sealB64" in the seal-creation JSON.
     */
    private String sealB64 = "";
    private String sealName = "";
    private int userType = -1;
    /**
     * Picture value from the seal-creation result, URL-encoded as UTF-8 before saveSeal sends it.
     */
    private String picPath = "";
    private String sealTypeId = "";
    /**
     * sealSN and sealBase64 are both taken from the seal-creation result and are only sent by
     * saveSeal.
     */
    private String sealSN = "";
    private String sealBase64 = "";
    private String deviceSN = "";
    /**
     * Value from shared preferences that newSeal compares against each certificate's subject item
     * (7, 0) to choose the certificate.
     */
    private String commonCert = "";
    private String certCN = "";


    @Override
    public int intiLayout() {
        return R.layout.activity_new_seal;
    }

    @Override
    public void initView() {
        createMyDialog("请稍候···");
    }

    @Override
    public void initData() {
        passCode = SPUtils.getString("passCode", "");
        deviceSN = SPUtils.getString("deviceId", "");
        commonCert = SPUtils.getString("commonCert", "");
        // Only userType 0 and 1 start a flow. Any other value, including the default -1, leaves
        // the screen idle.
        userType = getIntent().getIntExtra("userType", -1);
        if (userType == 0) {
            int type = getIntent().getIntExtra("type", -1);
            if (type == 1) {
                startActivityForResult(new Intent(NewSealActivity.this, SealConvertActivity.class).putExtra("userType", userType), 9901);
            } else {
                newSeal();
            }
        } else if(userType == 1){
            int type = getIntent().getIntExtra("type", -1);
            if (type == 1) {
                startActivityForResult(new Intent(NewSealActivity.this, SealConvertActivity.class).putExtra("userType", userType), 9901);
            }else if(type == 2){
                selectImg1();
            } else {
                selectImg();
            }
        }
    }


    public void selectImg() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, SELECT_PHOTO);
    }

    public void selectImg1() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, SELECT_PHOTO1);
    }

    /**
     * Lists the provider's signing certificates and picks one, then builds the request JSON for
     * GetSealByCert. A missing certificate or any thrown exception finishes the activity.
     */
    private void newSeal() {
        try {
            List<Cert> certList = new ArrayList<>();
            // Reset is called before counting so that the index loop below reads the provider's
            // current certificate list.
            CertUtil.getProviderManager(this).reset();
            int signCertCount = CertUtil.getProviderManager(this).getSignCertCount();
            for (int i = 0; i < signCertCount; i++) {
                certList.add(CertUtil.getProviderManager(this).getSignCert(i));
            }
            // The loop does not stop at a match. If several certificates match, the last one is
            // used.
            for (int i = 0; i < certList.size(); i++) {
                if (commonCert.equals(certList.get(i).getSubjectItem(7, 0))) {
                    cert = certList.get(i);
                }
            }
            if (cert != null) {
                // The certificate's encoded form as Base64 with no line breaks, sent as "certB64".
                certB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                // Default seal name is subject item (0, 0) followed by 的签章. A non-empty "sealName"
                // in the creation reply replaces it.
                sealName = cert.getSubjectItem(0, 0) + "的签章";
                certCN = cert.getSubjectItem(7, 0);
                Log.e("wkNewSeal", certB64 + "||||" + sealName + "||||" + certCN);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("certB64", certB64);
                jsonObject.put("sealB64", sealB64);
                jsonObject.put("sealName", sealName);
                jsonObject.put("userType", userType);
                jsonObject.put("userName", certCN);
                jsonObject.put("sealOwner", cert.getSubjectItem(0, 0));
                // Validity bounds are sent as epoch milliseconds.
                jsonObject.put("sealStart", cert.getNotBefore().getTime());
                jsonObject.put("sealExprie", cert.getNotAfter().getTime());
                GetSealByCert getSealByCert = new GetSealByCert(NewSealActivity.this);
                getSealByCert.CreateSeal(jsonObject.toString(), new ISealCreateListener() {
                    @Override
                    public void onSealCreateSuccess(String jsonString) {
                        Log.e("wk", "onSealCreateSuccessJson==" + jsonString);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            Log.e("wk", "pictureType==" + jsonObject.getString("pictureType"));
                            picPath = jsonObject.getString("picture");
                            // getString throws if "picture", "sealSerialNumber" or "sealBase64" is
                            // missing. The outer catch then finishes the screen without saving.
                            picPath = URLEncoder.encode(picPath, "UTF-8");
                            // "sealName" is optional: a missing key throws inside this inner try,
                            // so the default name is kept and processing continues.
                            try {
                                String replySealName = jsonObject.getString("sealName");
                                if (!TextUtils.isEmpty(replySealName)) {
                                    sealName = replySealName;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            sealSN = jsonObject.getString("sealSerialNumber");
                            sealBase64 = jsonObject.getString("sealBase64");
                            // The seal reload and its dialog calls are moved onto the UI thread,
                            // because this callback is not assumed to run there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is set before the reload, and only the success
                                    // callback sets it back to false.
                                    PDFApplication.isRequestOnline = true;
                                    PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {
                                        @Override
                                        public void onExecutePre() {
                                            isRunning = true;
                                            showMyDialog();
                                        }

                                        @Override
                                        public void onExecuteSuccess() {
                                            PDFApplication.isRequestOnline = false;
                                            saveSeal();
                                            hideMyDialog();
                                        }

                                        @Override
                                        public void onExecuteFail(PDFException e) {
                                            SyncUtils.showShortToast(getApplicationContext(), e.getMessage());
                                            // saveSeal runs after a failed reload as well, so the
                                            // seal is still uploaded after the error toast.
                                            saveSeal();
                                            hideMyDialog();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            Log.e("wkException", e.toString());
                            finish();
                        }
                    }

                    @Override
                    public void onSealCreateFailed(String msg) {
                        Log.e("wk", "onSealCreateFailed==" + msg);
                        Toast.makeText(NewSealActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                Toast.makeText(NewSealActivity.this, "证书不存在", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception ex) {
            Log.e("wkException", ex.toString());
            finish();
        }

    }

    /**
     * Any cancelled child result closes this screen before the request code is examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        // Result from CreateSealActivity, handled like newSeal's success callback. It also
        // requires "code" to equal "0", otherwise it shows "msg" and finishes.
        if (requestCode == 101 && resultCode == CreateSealActivity.RESULT_SEAL) {
            String jsonString = data.getStringExtra("json");
            Log.e("wk", "onActivityResultJson==" + jsonString);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    picPath = jsonObject.getString("picture");
                    picPath = URLEncoder.encode(picPath, "UTF-8");
                    sealSN = jsonObject.getString("sealSerialNumber");
                    sealBase64 = jsonObject.getString("sealBase64");
                    try {
                        String replySealName = jsonObject.getString("sealName");
                        if (!TextUtils.isEmpty(replySealName)) {
                            sealName = replySealName;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    PDFApplication.isRequestOnline = true;
                    PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {
                        @Override
                        public void onExecutePre() {
                            isRunning = true;
                            showMyDialog();
                        }

                        @Override
                        public void onExecuteSuccess() {
                            PDFApplication.isRequestOnline = false;
                            saveSeal();
                            hideMyDialog();
                        }

                        @Override
                        public void onExecuteFail(PDFException e) {
                            SyncUtils.showShortToast(getApplicationContext(), e.getMessage());
                            saveSeal();
                            hideMyDialog();
                        }
                    });
                } else {
                    Toast.makeText(NewSealActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                finish();
            }

        } else if (requestCode == SELECT_PHOTO) {
            try {
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column; a null Uri or cursor throws into the catch, which finishes.
                Uri filePath = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(filePath,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imagePath = cursor.getString(columnIndex);
                // The image is kept as Base64 so that newSeal can send it as "sealB64".
                sealB64 = WKUtils.encodeBase64File(imagePath);

                Bitmap bitmap;

                // Before Lollipop, the bounds are decoded first to get an inSampleSize from
                // BitmapManager.computeSampleSize with the arguments shown. The bitmap is then
                // decoded downsampled. Newer versions decode it at full size.
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length, options);
                    options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128 * 128);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length, options);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length);
                }
                // Only images with an alpha channel are accepted; others are rejected with a toast
                // and the screen closes.
                if (bitmap.hasAlpha()) {
                    // For paths containing ".png", the raw file bytes are read and the image is
                    // rejected when the byte at index 25 equals 3. Other formats go straight to
                    // newSeal.
                    if (imagePath.contains(".png")) {
                        byte[] bytes = image2byte(imagePath);
                        if (bytes[25] == 3) {
                            Toast.makeText(NewSealActivity.this, "所选图片格式不符合要求，请更换其它图片", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            newSeal();
                        }
                    } else {
                        newSeal();
                    }
                } else {
                    Toast.makeText(NewSealActivity.this, "请选择带有透明度的图片", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                finish();
            }
        } else if (requestCode == SELECT_PHOTO1) {
            try {
                Uri filePath = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(filePath,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imagePath = cursor.getString(columnIndex);
                // An empty path is turned into an exception so that the catch shows the "pick from
                // album" toast and finishes.
                if (!TextUtils.isEmpty(imagePath)) {
                    Uri imgUri = Uri.fromFile(new File(imagePath));
                    startActivityForResult(new Intent(NewSealActivity.this, SealCropActivity.class).putExtra("imgUri", imgUri), 9902);
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                SyncUtils.showShortToast(getApplicationContext(), "请从相册选取图片");
                finish();
            }
        } else if (requestCode == 9901 || requestCode == 9902) {
            finish();
        } else {
            finish();
        }
    }


    /**
     * Reads the whole file in 1024-byte chunks. It returns null if the file can't be opened or
     * read, and in the png check above that null makes indexing throw into the catch, which
     * finishes.
     */
    public byte[] image2byte(String path) {
        byte[] data = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(new File(path));
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numBytesRead = 0;
            while ((numBytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, numBytesRead);
            }
            data = output.toByteArray();
            output.close();
            input.close();
        } catch (FileNotFoundException ex1) {
            ex1.printStackTrace();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        }
        return data;
    }


    /**
     * Uploads the collected seal fields with the pass code, device id and certificate name. On
     * success it shows the server's message and finishes; on network failure it shows a toast and
     * leaves the screen open.
     */
    private void saveSeal() {
        showMyDialog();
        SendRequest.saveSeal(getApplicationContext(), passCode, sealName, picPath, sealTypeId, sealSN, sealBase64, deviceSN, certCN, "", new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                hideMyDialog();
                Log.e("wkSuccess", result);
                // An HTML reply skips parsing and does not finish the activity.
                if (result.contains("<html>")) {
                    Toast.makeText(NewSealActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                MainBean mainBean = JSON.parseObject(result, MainBean.class);
                Toast.makeText(NewSealActivity.this, "" + mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideMyDialog();
                Log.e("wkFailure", throwable.toString());
                Toast.makeText(NewSealActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
