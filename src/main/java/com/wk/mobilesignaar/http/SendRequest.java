/*
 * Turns each server operation into an asynchronous HTTP request. Each sending method builds a form
 * or multipart body from its arguments, takes the target address from the MyUrl singleton for the
 * given Context, and passes both to OkHttpUtils, which queues the call and returns at once.
 * Results arrive only through the supplied MOkCallBack on OkHttp's background thread, so UI
 * updates there must be posted to the main thread. Two methods return a download address and send
 * nothing. Form keys are the names the server receives, so changing one changes the request.
 */
package com.wk.mobilesignaar.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SendRequest {
    /**
     * Every form value goes through FormBody.Builder.add, which throws on a null name or value
     * while the body is built, before any network work. The same applies to every FormBody method
     * in this class.
     */
    public static void getSignResult(Context context, String passCode, String serviceNo, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("serviceNo", serviceNo)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSignResult(), back);
    }

    /**
     * This overload takes six strings and also sends encryptCertB64. The other two qrCodeSign
     * overloads take five and four strings, so the argument count alone decides which fields reach
     * the same qrCodeSign address.
     */
    public static void qrCodeSign(Context context, String serviceNo, String passCode, String certCn, String signature,
                                  String bakkey, String encryptCertB64, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("serviceNo", serviceNo)
                .add("passCode", passCode)
                .add("certCn", certCn)
                .add("signature", signature)
                .add("bakkey", bakkey)
                .add("encryptCertB64", encryptCertB64)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).qrCodeSign(), back);
    }

    public static void qrCodeSeal(Context context, String serviceNo, String passCode, String certCn,
                                  String signature, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("serviceNo", serviceNo)
                .add("passCode", passCode)
                .add("certCn", certCn)
                .add("signature", signature)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).qrCodeSeal(), back);
    }

    /**
     * Sends a GET to an address the caller builds in full. It does not go through MyUrl, so the
     * caller supplies the host and any query.
     */
    public static void getSealUseRecord(String url, MOkCallBack back) {
        OkHttpUtils.MyGet(url, back);
    }

    /**
     * The sealHash argument is sent under the lowercase key sealhash.
     */
    public static void saveSealHash(Context context, String serviceNo, String sealB64, String sealHash,
                                    String signatureCertB64, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("serviceNo", serviceNo)
                .add("sealB64", sealB64)
                .add("sealhash", sealHash)
                .add("signatureCertB64", signatureCertB64)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).saveSealHash(), back);
    }

    public static void getSealHash(Context context, String serviceNo, MOkCallBack back) {
        RequestBody body = new FormBody.Builder().add("serviceNo", serviceNo).build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSealHash(), back);
    }


    /**
     * The user id goes under the dotted key user.id, which is sent literally as one form name.
     */
    public static void saveSealAuthLog(Context context, String passCode, String userId, String sealSN, String sealFileName, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("user.id", userId)
                .add("sealSN", sealSN)
                .add("sealFileName", sealFileName)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).saveSealAuthLog(), back);
    }

    /**
     * Posts to the certListQuery address, which is read whole from resources and not built on
     * baseIp. isEncode is always set to 1 next to the username.
     */
    public static void certListQuery(Context context, String username, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("isEncode", "1")
                .add("username", username)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getCertListQuery(), back);
    }

    /**
     * Builds a multipart form with a single part named file, using the file's own name and a
     * generic binary type. OkHttp reads the file when the request is written, so the file must
     * still exist when the queued call runs.
     */
    public static void uploadImgFile2template(Context context, File file, MOkCallBack back) {
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        multipartBody.addFormDataPart("file", file.getName(), fileBody);
        OkHttpUtils.MyPost(multipartBody.build(), MyUrl.getInstance(context).imgToSeal(), back);
    }

    /**
     * All nine fields are sent on every call, so a value the user did not change still has to be
     * passed, and not as null.
     */
    public static void updateUser(Context context, String passCode, String phoneNumber, String idCard, String name, String userIdentity, String checkRealId, String companymail, String iscompany, String appid, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("phoneNumber", phoneNumber)
                .add("idCard", idCard)
                .add("name", name)
                .add("userIdentity", userIdentity)
                .add("checkRealId", checkRealId)
                .add("companymail", companymail)
                .add("iscompany", iscompany)
                .add("appid", appid)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).updateUser(), back);
    }

    /**
     * Identifies the user by phoneNumber and email, where bindingCertCnByPassCode uses passCode.
     * The other four fields are the same in both methods.
     */
    public static void bindingCertCn(Context context, String phoneNumber, String email, String signCertB64, String deviceType, String authSeal, String phoneDeviceSN, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("phoneNumber", phoneNumber)
                .add("email", email)
                .add("signCertB64", signCertB64)
                .add("deviceType", deviceType)
                .add("authSeal", authSeal)
                .add("phoneDeviceSN", phoneDeviceSN)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).bindingCertCn(), back);
    }

    public static void bindingCertCnByPassCode(Context context, String passCode, String signCertB64, String deviceType, String authSeal, String phoneDeviceSN, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("signCertB64", signCertB64)
                .add("deviceType", deviceType)
                .add("authSeal", authSeal)
                .add("phoneDeviceSN", phoneDeviceSN)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).bindingCertCnByPassCode(), back);
    }

    /**
     * sealAuthId and the dotted key sealType.id are always included, so a missing value has to be
     * passed as an empty string and not null.
     */
    public static void saveSeal(Context context, String passCode, String sealName, String picPath, String sealTypeId, String sealSN, String sealBase64, String deviceSN, String certCN, String sealAuthId, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("sealName", sealName)
                .add("picPath", picPath)
                .add("sealType.id", sealTypeId)
                .add("sealSN", sealSN)
                .add("sealBase64", sealBase64)
                .add("deviceSN", deviceSN)
                .add("certCN", certCN)
                .add("sealAuthId", sealAuthId)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).saveSeal(), back);
    }

    /**
     * Page number and size are passed as strings and forwarded unchanged.
     */
    public static void getMySealAuth(Context context, String passCode, String pageNum,
                                     String pageSize, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getMySealAuth(), back);
    }

    public static void getSealAuthLog(Context context, String passCode, String sealSN, String sealId, String toUserId, String sealAuthId, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("sealSN", sealSN)
                .add("sealId", sealId)
                .add("toUserId", toUserId)
                .add("sealAuthId", sealAuthId)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSealAuthLog(), back);
    }

    /**
     * The parameter order differs from the field order. sealDetailId is the first string parameter
     * but is added last as tSealDetail.id, so swapping it with passCode at the call site would
     * send each value under the other's key.
     */
    public static void sealAuth(Context context, String sealDetailId, String passCode, String sealId, String toUserName, String toUserPhone, String authCode, String authStart, String authEnd, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("seal.id", sealId)
                .add("toUser.name", toUserName)
                .add("toUser.phoneNumber", toUserPhone)
                .add("authCode", authCode)
                .add("authStart", authStart)
                .add("authEnd", authEnd)
                .add("tSealDetail.id", sealDetailId)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).sealAuth(), back);
    }

    public static void getSealDetailByUser(Context context, String passCode, String certCn, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("certCn", certCn)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSealDetailByUser(), back);
    }

    public static void getSealCountBySn(Context context, String passCode, String sealSN, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("sealSN", sealSN)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSealCountBySn(), back);
    }

    public static void updateSealAuthStatus(Context context, String passCode, String status, String id, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("status", status)
                .add("id", id)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).updateSealAuthStatus(), back);
    }

    public static void qrCodeSign(Context context, String serviceNo, String passCode, String certCn, String signature,
                                  String bakkey, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("serviceNo", serviceNo)
                .add("passCode", passCode)
                .add("certCn", certCn)
                .add("signature", signature)
                .add("bakkey", bakkey)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).qrCodeSign(), back);
    }

    /**
     * Error report form: sends errorCode and errorMsg in place of certCn, signature and bakkey, to
     * the same address as the two signing overloads.
     */
    public static void qrCodeSign(Context context, String serviceNo, String passCode, String errorCode, String errorMsg,
                                  MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("serviceNo", serviceNo)
                .add("passCode", passCode)
                .add("errorCode", errorCode)
                .add("errorMsg", errorMsg)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).qrCodeSign(), back);
    }

    /**
     * 获取settings中的配置信息
     *
     * @param context
     * @param appid   应用标识
     * @param keys    配置项名称
     * @param back
     */
    public static void getSettings(Context context, String appid, String keys, MOkCallBack back) {
        // Posts to the settings address, which MyUrl builds without the interface/v1/ prefix; all
        // the requested keys travel as one string.
        RequestBody body = new FormBody.Builder()
                .add("appid", appid)
                .add("keys", keys)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).getSettings(), back);
    }

    /*****************************************************************************************************
     * 文件柜 获得文件下载地址
     *******************************************************************************************
     */
    public static String downloadLogfile(Context context, String passCode, String id) {
        // Builds a GET address and sends nothing. passCode and id are appended without URL
        // encoding, so a value containing & or = would change the query. With passCode p1 and id
        // 42, the result is the downloadLogfile address followed by ?passCode=p1&id=42.
        return MyUrl.getInstance(context).downloadLogfile() + "?passCode=" + passCode + "&id=" + id;
    }

    /**
     * Same paging form as getMySealAuth, sent to the file cabinet list address.
     */
    public static void qryFileBanklist(Context context, String passCode, String pageNum, String pageSize, MOkCallBack back) {
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("pageNum", pageNum)
                .add("pageSize", pageSize)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).qryFileBanklist(), back);
    }

    /**
     * 上传文件至文件柜
     * passCode        用户身份标识
     * fileHash        文件摘要
     * filePath        本地文件路径,为空则不上传文件
     * id              文件柜记录标识,为空则不传
     * fileBankLogId   文件用印历史的id
     * fileName        上传文件名,为空则使用本地文件名
     */
    public static void uploadFileBank
    (Context context, String passCode, String fileHash, String filePath, String id,String fileBankLogId, String fileName, MOkCallBack back) {

        // passCode, fileHash and fileBankLogId are always added as text parts, and addFormDataPart
        // throws on a null value, so none of them may be null. The file part and the id part below
        // are optional.
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("passCode", passCode)
                .addFormDataPart("fileHash", fileHash)
                .addFormDataPart("fileBankLogId", fileBankLogId);



        // When filePath is null or empty, no file part is added and the request carries only the
        // text parts.
        if (!TextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // The part name falls back to the local file name when fileName is null or empty. For
            // example, filePath /sdcard/a.pdf with an empty fileName uploads under a.pdf, while
            // fileName b.pdf uploads the same bytes under b.pdf.
            multipartBody.addFormDataPart("fileBankFile", fileName==null || TextUtils.isEmpty(fileName)?file.getName():fileName, fileBody);
        }
        // id is added only when it is non-empty; otherwise the request has no id part at all.
        if (!TextUtils.isEmpty(id)){
            multipartBody.addFormDataPart("id", id);
        }

        OkHttpUtils.MyPost(multipartBody.build(), MyUrl.getInstance(context).uploadFileBank(), back);
    }

    /**
     * 删除文件
     * passCode        用户身份标识
     * id              文件id
     */
    public static void delBankfile(Context context, String passCode, String id, MOkCallBack back) {
        // Both fields are required form values and are sent as given.
        RequestBody body = new FormBody.Builder()
                .add("passCode", passCode)
                .add("id", id)
                .build();
        OkHttpUtils.MyPost(body, MyUrl.getInstance(context).delBankfile(), back);
    }
    /**
     * 获得文件下载地址
     * passCode        用户身份标识
     * id              文件id
     */
    public static String downloadfile(Context context, String passCode, String id) {
        // Uses the same scheme as downloadLogfile, with the same unencoded query, but on the
        // filebank/downloadfile address. Nothing is sent here, so the caller must make the request
        // itself.
        return MyUrl.getInstance(context).downloadfile() + "?passCode=" + passCode + "&id=" + id;
    }
}
