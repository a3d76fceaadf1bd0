/*
 * Previews an erased or cropped seal image and, on submit, turns it into a registered seal.
 * Control runs onClick, newSeal, GetSealByCert.CreateSeal, PDFApplication.asyncLoadSeals, then
 * saveSeal; onActivityResult is a second entry that joins the same chain from a CreateSealActivity
 * result. Fields such as sealName, certCN, picPath, sealSN and sealBase64 are filled along the way
 * and read by saveSeal, so saveSeal must run only after seal creation has set them. Most failures
 * end the activity with a toast or a log entry.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tellafen.crypto.Cert;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.ui.CreateSealActivity;
import com.pelverix.pdf.reader.util.GetSealByCert;
import com.wk.mobilesignaar.R;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SealCompareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView seal_compare_orgin_im;
    private ImageView seal_compare_operated_im;
    private TextView seal_compare_submit_tv,seal_compare_collect_tv;
    private EditText seal_compare_name_et;

    private String operatedPath = "";//像皮擦、裁剪处理过的图片path
    private String passCode = "";//登录凭证

    /**
     * The signing certificate whose subject matches commonCert; it stays null when none matches,
     * which makes newSeal stop with a toast.
     */
    private Cert cert = null;//证书文件
    private String certB64 = "";//证书base64
    private String sealB64 = "";//印章base64
    private String sealName = "";//印章名字
    /**
     * Stays -1 when the stored isCompany value is neither "0" nor "1".
     */
    private int userType = -1;//用户类型（0：个人，1：单位）

    /**
     * Kept URL-encoded (UTF-8), the form in which saveSeal sends it.
     */
    private String picPath = "";//印章图片上传印章服务器后返回的地址

    private String deviceSN = "";
    private String commonCert = "";
    private String certCN = "";


    //印章上传服务器需要参数
    private String sealTypeId = "";//选传印章类型id
    private String sealSN = ""; //印章的编号(由印章服务器生成)
    private String sealBase64 = "";//印章图片的base64编码

    private ImageView ms_seal_compare_back_im;
    private int type=-1;//从哪个页面传递过来的判别(1从印章转换页面来的，2从印章剪裁页面来的)
    @Override
    public int intiLayout() {
        return R.layout.activity_seal_compare;
    }

    @Override
    public void initView() {
        seal_compare_orgin_im = findViewById(R.id.seal_compare_orgin_im);
        seal_compare_operated_im = findViewById(R.id.seal_compare_operated_im);
        seal_compare_submit_tv = findViewById(R.id.seal_compare_submit_tv);
        seal_compare_collect_tv = findViewById(R.id.seal_compare_collect_tv);
        seal_compare_name_et = findViewById(R.id.seal_compare_name_et);
        ms_seal_compare_back_im = findViewById(R.id.ms_seal_compare_back_im);

        seal_compare_submit_tv.setOnClickListener(this);
        seal_compare_collect_tv.setOnClickListener(this);
        ms_seal_compare_back_im.setOnClickListener(this);

        createMyDialog("请稍候···");
    }

    @Override
    public void initData() {
        passCode = SPUtils.getString("passCode", "");
        deviceSN = SPUtils.getString("deviceId", "");
        commonCert = SPUtils.getString("commonCert", "");
        type=getIntent().getIntExtra("type",-1);//因为从印章转换界面来的和印章剪裁界面来的页面逻辑是一样的，所以就通过这个给页面区分开
        String isCompany = SPUtils.getString("isCompany", "");
        if ("0".equals(isCompany)) {
            userType = 0;
        } else if ("1".equals(isCompany)) {
            userType = 1;
        }



        // The processed image is required; if its file is missing the activity closes before any
        // view is filled.
        operatedPath = getIntent().getStringExtra("operatedPath");
        File file = new File(operatedPath);
        if (!file.exists()) {
            SyncUtils.showShortToast(getApplicationContext(), "未获取到图片");
            finish();
            return;
        }
        // The left pane shows a bundled sample seal and the right pane the processed image, for
        // side-by-side comparison.
        seal_compare_orgin_im.setImageResource(R.mipmap.ms_seal_eg);
        seal_compare_operated_im.setImageURI(Uri.fromFile(file));

        // Unit users get the company name and everyone else, including userType -1, the ID-card
        // name; the name field is then hidden, so this generated name is what submit uses.
        String holderName = SPUtils.getString(userType == 1 ? "companyName" : "idCardName", "");
        seal_compare_name_et.setText(holderName + "的印章");
        seal_compare_name_et.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.seal_compare_submit_tv) {
            String inputName = seal_compare_name_et.getText().toString();
            if (TextUtils.isEmpty(inputName)) {
                SyncUtils.showShortToast(getApplicationContext(), "请输入印章名称");
                return;
            }
            sealName=inputName;
            try {
                // The file is read as Base64 first; each later decode and the upload all work from
                // this string.
                sealB64 = WKUtils.encodeBase64File(operatedPath);
                Bitmap bitmap;
                // Before Lollipop the image is decoded twice: first only its bounds, then again
                // with the sample size BitmapManager computes from those bounds and a 128*128 =
                // 16384 pixel budget. Newer versions decode it once at full size.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length, options);
                    options.inSampleSize = BitmapManager.computeSampleSize(options, -1, 128 * 128);
                    options.inJustDecodeBounds = false;
                    bitmap =BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length, options);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length);
                }
                // Seals must have transparency; an image without an alpha channel is rejected and
                // the activity closes.
                if (bitmap.hasAlpha()) {
                    if (operatedPath.contains(".png")){
                        byte[] bytes = image2byte(operatedPath);
                        // In the PNG format byte 25 is the IHDR colour-type field, and 3 means
                        // palette-indexed colour, which is refused here. Other PNG colour types,
                        // and paths that do not contain ".png", go on to newSeal.
                        int colourType = bytes[25];
                        if (colourType == 3) {
                            Toast.makeText(SealCompareActivity.this, "所选图片格式不符合要求，请更换其它图片", Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            // Seal height and width come from string resources and pass through as
                            // strings into the creation JSON.
                            newSeal(bitmap, getString(R.string.ms_seal_height_server), getString(R.string.ms_seal_width_server));
                        }
                    }else {
                        newSeal(bitmap, getString(R.string.ms_seal_height_server), getString(R.string.ms_seal_width_server));
                    }
                } else {
                    Toast.makeText(SealCompareActivity.this, "请选择带有透明度的图片", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                finish();
            }
        }else if (view.getId() == R.id.seal_compare_collect_tv) {
            // Re-collect reopens the screen this one came from (1 convert, 2 crop) and closes this
            // one; any other type just closes.
            if (type==1){
                //跳印章转换界面
                startActivity(new Intent(this,SealConvertActivity.class).putExtra("userType",userType));
            }else  if (type==2){
                //跳印章剪裁界面
                startActivity(new Intent(this,SealCropActivity.class));
            }

            finish();

        }else if (view.getId()==R.id.ms_seal_compare_back_im){//返回
            finish();
        }
    }

    //添加处理后的印章
    private void newSeal(Bitmap bitmap, String sealHeight, String sealWidth) {
        // Builds the seal-creation request: it re-saves the image as PNG, picks the certificate
        // matching commonCert and sends both to GetSealByCert, whose success callback continues to
        // the seal reload and saveSeal.
        showMyDialog();
        try {
            if (bitmap != null) {
                //保存印章图片到本地并重新编码
                String outString = "";
                // A yyyyMMddHHmmss stamp (14 digits) gives each save a new file name, unique to
                // the second.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
                outString = df.format(new Date());
                String pdfPath = Environment.getExternalStorageDirectory().getPath() + "/yizhengqian/"+ outString + "seal0.png";
                // Decodes full size from sealB64 rather than using the possibly sampled bitmap
                // argument, so the written PNG keeps the original resolution; sealB64 is then
                // replaced with that PNG's Base64.
                Bitmap bitmap2 = BitmapFactory.decodeByteArray(Base64.decode(sealB64, Base64.DEFAULT), 0, Base64.decode(sealB64, Base64.DEFAULT).length, null);
                File sealFile = SyncUtils.saveBitmapToPNG(getApplicationContext(), bitmap2, pdfPath);
                String sealFilePath = sealFile.getPath();//本地印章文件
                sealB64 = WKUtils.encodeBase64File(sealFilePath);
            }
            List<Cert> signaturelist = new ArrayList<>();
            // The provider is reset before counting, so the list is rebuilt from its current
            // signing certificates.
            CertUtil.getProviderManager(this).reset();
            int signCertCount = CertUtil.getProviderManager(this).getSignCertCount();
            for (int i = 0; i < signCertCount; i++) {
                signaturelist.add(CertUtil.getProviderManager(this).getSignCert(i));
            }
            // No break, so if several certificates match, the last one wins.
            for (int i = 0; i < signaturelist.size(); i++) {
                //获取签章工具的名称
                String userName = signaturelist.get(i).getSubjectItem(7, 0);
                //根据指定的签章工具名称获取对应的证书文件，CN区分大小写，必须要和登录时的参数commonCert一致
                if (commonCert.equals(userName)) {
                    cert = signaturelist.get(i);
                }
            }
            if (null != cert) {
                //证书
                certB64 = Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP);
                certCN = cert.getSubjectItem(7, 0);
                Log.e("wkNewSeal", certB64+"||||"+sealName+"||||"+certCN);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("certB64", certB64);//印章证书base64
                jsonObject.put("sealB64", sealB64);//印章图片base64
                jsonObject.put("sealName", sealName);//印章名字
                jsonObject.put("userType", userType);//用户类型(0个人 1单位)
                jsonObject.put("userName", certCN);//用户名字(证书CN)
                jsonObject.put("sealOwner", cert.getSubjectItem(0, 0));//印章所有者名字(个人名字 单位名字)
                // The seal's validity window is the certificate's own notBefore/notAfter.
                jsonObject.put("sealStart", cert.getNotBefore().getTime());//印章生效日期(毫秒)
                jsonObject.put("sealExprie", cert.getNotAfter().getTime());//印章过期日期(毫秒)
                jsonObject.put("sealHeight", sealHeight);//印章图片高度
                jsonObject.put("sealWidth", sealWidth);//印章图片宽度

                new GetSealByCert(this).CreateSeal(jsonObject.toString(), new ISealCreateListener() {
                    @Override
                    public void onSealCreateSuccess(String onSealCreateSuccessJson) {
                        Log.e("wk", "onSealCreateSuccessJson==" + onSealCreateSuccessJson);
                        try {
                            JSONObject sealJson = new JSONObject(onSealCreateSuccessJson);
                            //pictureType 图片的格式
                            Log.e("wk", "pictureType==" + sealJson.getString("pictureType"));
                            // These three values are kept in fields for saveSeal; the picture
                            // address is URL-encoded before saveSeal sends it.
                            picPath = sealJson.getString("picture");
                            picPath = URLEncoder.encode(picPath, "UTF-8");
                            sealSN = sealJson.getString("sealSerialNumber");
                            sealBase64 = sealJson.getString("sealBase64");
                            // The seal reload is started from the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //在线添加印章
                                    PDFApplication.isRequestOnline = true;
                                    PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {
                                        @Override
                                        public void onExecutePre() {
                                            isRunning = true;
                                            showMyDialog();
                                        }

                                        @Override
                                        public void onExecuteSuccess() {
                                            //添加印章
                                            PDFApplication.isRequestOnline = false;
                                            saveSeal();
                                            hideMyDialog();
                                        }

                                        @Override
                                        public void onExecuteFail(PDFException exception) {
                                            SyncUtils.showShortToast(getApplicationContext(), exception.getMessage());
                                            // The upload goes ahead even after a failed reload, so
                                            // the server save does not depend on the reload's
                                            // outcome.
                                            saveSeal();
                                            hideMyDialog();
                                        }
                                    });
                                }
                            });

                        } catch (Exception e) {
                            // A malformed success JSON, or one missing any of the read keys
                            // (getString throws), ends the activity.
                            Log.e("wkException", e.toString());
                            finish();
                        }
                    }

                    @Override
                    public void onSealCreateFailed(String onSealCreateFailedMessage) {
                        Log.e("wk", "onSealCreateFailed==" + onSealCreateFailedMessage);
                        Toast.makeText(getApplicationContext(), onSealCreateFailedMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } else {
                hideMyDialog();
                Toast.makeText(getApplicationContext(), "证书不存在", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // Any exception from saving the file, looking up the certificate or building the JSON
            // hides the dialog and closes.
            hideMyDialog();
            Log.e("wkException", e.toString());
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Second route into the upload chain, for a CreateSealActivity result under request code
        // 101. A cancelled result is ignored; code "0" stores the seal data and runs the same
        // reload-then-saveSeal steps as newSeal, and any other code shows msg and closes.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 101 && resultCode == CreateSealActivity.RESULT_SEAL) {
            String onActivityResultJson = data.getStringExtra("json");
            Log.e("wk", "onActivityResultJson==" + onActivityResultJson);
            try {
                JSONObject jsonObject = new JSONObject(onActivityResultJson);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    picPath = jsonObject.getString("picture");
                    picPath = URLEncoder.encode(picPath, "UTF-8");
                    sealSN = jsonObject.getString("sealSerialNumber");
                    sealBase64 = jsonObject.getString("sealBase64");

                    //在线添加印章
                    PDFApplication.isRequestOnline = true;
                    PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {
                        @Override
                        public void onExecutePre() {
                            isRunning = true;
                            showMyDialog();
                        }

                        @Override
                        public void onExecuteSuccess() {
                            //添加印章
                            PDFApplication.isRequestOnline = false;
                            saveSeal();
                            hideMyDialog();
                        }

                        @Override
                        public void onExecuteFail(PDFException exception) {
                            SyncUtils.showShortToast(getApplicationContext(), exception.getMessage());
                            saveSeal();
                            hideMyDialog();
                        }
                    });
                } else {
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                finish();
            }
        }
    }

    /**
     * 读取文件，生成byte数组
     */
    public byte[] image2byte(String path) {
        // Reads the whole file in 1024-byte chunks; it returns null if the file is missing or a
        // read fails, since those exceptions are only printed.
        byte[] data = null;
        FileInputStream input = null;
        try {
            File file = new File(path);
            input = new FileInputStream(file);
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

    //保存印章图片到我们的服务器
    private void saveSeal() {
        // Sends the collected seal data to the app server; argument order matters, with certCN
        // after deviceSN and an empty final argument.
        showMyDialog();
        SendRequest.saveSeal(getApplicationContext(),passCode,sealName,picPath,sealTypeId,sealSN,sealBase64,deviceSN,certCN,"",new MOkCallBack() {
            @Override
            public void onSuccess(String response) {
                hideMyDialog();
                Log.e("wkSuccess", response);
                // An HTML page in place of JSON is treated as a server error: the user is told and
                // the activity stays open.
                if (response.contains("<html>")){
                    Toast.makeText(getApplicationContext(),"无法从后台拿到数据，请尝试重新打开",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Otherwise the server's msg is shown, whatever its content, and the activity
                // closes.
                MainBean mainBean = JSON.parseObject(response, MainBean.class);
                Toast.makeText(getApplicationContext(), ""+ mainBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure only shows a toast; the activity stays open, so submit can be
                // tried again.
                hideMyDialog();
                Log.e("wkFailure", error.toString());
                Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }




}
