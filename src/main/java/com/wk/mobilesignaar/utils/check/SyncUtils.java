/*
 * Handles device-side sign-up with the signing service and the helpers around it. syncCertAndSeal
 * posts each local signing certificate and then each local seal through post, which turns a
 * non-zero JSON status into an exception. signPdf_ReadOnly downloads a signed PDF into the cache
 * and describes it as JSON. filterSealList matches server authorizations against the local seals
 * by serial number. The network calls use execute, which blocks, so callers must run them off the
 * main thread.
 */
package com.wk.mobilesignaar.utils.check;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.ProviderManager;
import com.wk.mobilesignaar.bean.GetSealAuthListBean;
import com.wk.mobilesignaar.http.HttpUtils;
import com.wk.mobilesignaar.http.MyUrl;
import com.wk.mobilesignaar.utils.CertUtil;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.check.model.PDFSealModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * description: 证书、印章与签章服务的同步
 */
public class SyncUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 单位用户（isCompany为"1"）
     */
    public static boolean isCo(String isCompany) {
        // Any value other than exactly "1", null included, counts as a personal user.
        return "1".equals(isCompany);
    }

    /**
     * 位图存为PNG文件
     */
    public static File saveBitmapToPNG(Context context, Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // Creates missing folders on the path so that the FileOutputStream can be opened.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even if compress throws.
            out.close();
        }
        return file;
    }

    /**
     * 下载用章后的文件，返回只读打开它的json：{"filePath":本地路径,"readOnly":true}
     */
    public static String signPdf_ReadOnly(String url) throws Exception {
        Response response = HttpUtils.getInstance().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx reply throws with its code before any file is created.
            if (!response.isSuccessful()) {
                throw new IOException("下载失败 " + response.code());
            }
            // The timestamp gives each download its own file in the cache folder.
            File file = new File(PDFApplication.getContext().getCacheDir(), "readonly" + System.currentTimeMillis() + ".pdf");
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the body, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            JSONObject json = new JSONObject();
            json.put("filePath", file.getPath());
            json.put("readOnly", true);
            return json.toJSONString();
        } finally {
            // Closing the response in finally releases the connection whether the copy succeeded
            // or threw.
            response.close();
        }
    }

    /**
     * 同步：本机签名证书绑定到当前账号，本机印章登记到签章服务；SP中的commonCert不是本机证书时改取第一张
     */
    public static void syncCertAndSeal(Context context, boolean isCo, String passCode, String deviceId) throws Exception {
        MyUrl url = MyUrl.getInstance(context);
        ProviderManager manager = CertUtil.getProviderManager(context);
        manager.reset();
        int count = manager.getSignCertCount();
        List<String> names = new ArrayList<>();
        // Each certificate is posted in turn. The first failed post throws out of the method, so
        // later certificates and every seal are left unregistered.
        for (int i = 0; i < count; i++) {
            Cert cert = manager.getSignCert(i);
            post(url.bindingCertCnByPassCode(), new FormBody.Builder()
                    .add("passCode", passCode)
                    .add("signCertB64", Base64.encodeToString(cert.getX509Certificate().getEncoded(), Base64.NO_WRAP))
                    .add("deviceType", cert.getContainer().getDevice().getDeviceInfo().getDeviceName())
                    .add("authSeal", isCo ? "1" : "0")
                    .add("phoneDeviceSN", deviceId)
                    .build());
            // These names are what the saved commonCert is compared against below.
            names.add(cert.getSubjectItem(7, 0));
        }
        // With names [A, B] and a saved commonCert of "" or C, commonCert becomes A; if the saved
        // value is B, it stays. With no certificates, the saved value is kept.
        if (count > 0 && !names.contains(SPUtils.getString("commonCert", ""))) {
            SPUtils.setString("commonCert", names.get(0));
        }
        // Seals are loaded after the certificates, and each seal's binding certificate is read
        // below for certCN.
        PDFApplication.loadCerts();
        PDFApplication.loadSeals();
        // sealType.id carries the same 1/0 user type as authSeal above, and picPath and sealAuthId
        // are sent empty.
        for (IPDFSeal seal : PDFApplication.getSealList()) {
            post(url.saveSeal(), new FormBody.Builder()
                    .add("passCode", passCode)
                    .add("sealName", seal.getName())
                    .add("picPath", "")
                    .add("sealType.id", isCo ? "1" : "0")
                    .add("sealSN", seal.getSerialNumber())
                    .add("sealBase64", seal.getSealBase64())
                    .add("deviceSN", deviceId)
                    .add("certCN", seal.getBindingCert().getCertCommonName())
                    .add("sealAuthId", "")
                    .build());
        }
    }

    /**
     * Success is decided by the JSON status field, not the HTTP code. A non-JSON body fails in
     * parsing, and a body without status reads as 0, which counts as success.
     */
    private static void post(String url, RequestBody body) throws Exception {
        Response response = HttpUtils.getInstance().newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            JSONObject json = JSON.parseObject(response.body().string());
            if (json.getIntValue("status") != 0) {
                throw new Exception(json.getString("msg"));
            }
        } finally {
            response.close();
        }
    }

    /**
     * 授权列表中未停用（status 1）且本机已有的印章
     */
    public static List<PDFSealModel> filterSealList(GetSealAuthListBean bean) {
        // Gives back an empty list, never null, when the bean has no data.
        List<PDFSealModel> result = new ArrayList<>();
        if (bean.getData() == null) {
            return result;
        }
        for (GetSealAuthListBean.DataBean auth : bean.getData()) {
            // Only authorizations with status 1 that carry a seal are matched, and all others are
            // skipped.
            if (auth.getStatus() != 1 || auth.getSeal() == null) {
                continue;
            }
            // An authorization matches the first local seal with the same serial number, and an
            // authorization with no local match is dropped. An authorization listed twice yields
            // two models for the same seal.
            for (IPDFSeal seal : PDFApplication.getSealList()) {
                if (seal.getSerialNumber().equals(auth.getSeal().getSealSN())) {
                    result.add(new PDFSealModel(seal, auth.getAuthEnd(), auth.getCompanyName()));
                    break;
                }
            }
        }
        return result;
    }
}
