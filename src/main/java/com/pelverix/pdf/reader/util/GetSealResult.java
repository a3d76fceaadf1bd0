/*
 * Produces a seal signature over a caller-supplied digest for the seal whose serial number matches
 * the request, and reports the result to an ISealResultListener through a Handler. SignResult
 * reads fileName, sealSN and digest into fields and makes sure the PDFApplication lists are
 * loaded, loading them asynchronously when the cert list is empty. It then calls GetSeals, which
 * finds the seal, takes its bound PDFCert, and runs an AsyncTask. That task checks the seal's
 * validity and picture, then has SealSigner generate the signature. Results are posted as
 * Messages: what 0 carries an error string and what 1 carries the signature bytes.
 */
package com.pelverix.pdf.reader.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.artifex.mupdf.AsyncTask;
import com.quasadex.pdf.seal.IPDFCert;
import com.quasadex.pdf.seal.IPDFSeal;
import com.quasadex.pdf.seal.PDFApplication;
import com.quasadex.pdf.seal.PDFException;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.pdf.seal.sign.SealSigner;
import com.quasadex.pdf.seal.util.FLog;
import com.pelverix.pdf.reader.AppContext;
import com.pelverix.pdf.reader.R;
import com.pelverix.pdf.reader.interf.ISealResultListener;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSealResult {
    Activity context;

    public GetSealResult(Activity context) {
        this.context = context;
    }

    /**
     * These fields hold state shared between SignResult, GetSeals and the sign task, and each
     * SignResult call overwrites them.
     */
    String fileName;
    String sealSN;
    byte[] digest;
    PDFCert mCurrentCert;
    /**
     * This field is passed to GetSeals as its starting seal argument.
     */
    PDFSeal seal;
    /**
     * 异步任务类，用于生成签名
     */
    private AsyncTask<Void, Void, PDFException> mSignTasker;

    /**
     * Must be called on a thread that has a Looper, because the Handler below binds to the calling
     * thread's Looper; the listener callbacks then run on that thread.
     */
    public void SignResult(JSONObject jsonObject, final ISealResultListener listener) throws PDFException{


        final Handler mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    listener.onSealResultFailed((String) msg.obj);
                } else if (msg.what == 1) {
                    byte[] bytes = (byte[]) msg.obj;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The success JSON carries the seal server base URL as interUrl and the
                        // raw byte[] as signature. A JSONException here is only printed and the
                        // listener is not told.
                        jsonObject.put("interUrl", "" + context.getString(R.string.BaseSEALURL));
                        jsonObject.put("signature",bytes);
                        listener.onSealResultSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        try {
            fileName = jsonObject.getString("fileName");
            sealSN = jsonObject.getString("sealSN");
            // The caller must have stored digest as a byte[] object, because any other type fails
            // this cast with an uncaught ClassCastException.
            digest = (byte[]) jsonObject.get("digest");

            // An empty sealSN fails at once with a message and a toast. A missing key throws
            // JSONException instead, which is only printed.
            if (!sealSN.equals("")) {
                // An empty cert list is taken to mean nothing is loaded yet, so GetSeals then runs
                // from the load callback; otherwise it runs right away on this thread.
                if (PDFApplication.getCertList().size() == 0) {

                    PDFApplication.asyncLoadSeals(new PDFApplication.AsyncTaskListener() {

                        @Override
                        public void onExecutePre() {
                        }

                        @Override
                        public void onExecuteSuccess() {
                            GetSeals(seal, mhandler);
                        }

                        @Override
                        public void onExecuteFail(PDFException e) {
                            // A load failure reports a fixed ask-to-rescan message rather than the
                            // exception text.
                            Message message = new Message();
                            message.what = 0;
                            message.obj = "列取签章失败，请重新扫码";
                            mhandler.sendMessage(message);
                        }
                    });
                } else {
                    GetSeals(seal, mhandler);
                }
            } else {
                Message message = mhandler.obtainMessage();
                message.what = 0;
                message.obj = "证书SN为空";
                mhandler.sendMessage(message);
                AppContext.showToast("请传入需要的证书SN");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the first seal in PDFApplication's seal list whose serial number equals sealSN. If
     * none matches, the seal argument is used as given, and a null there leads to the not-found
     * message.
     */
    public void GetSeals(PDFSeal seal, final Handler mhandler){
        try {
            List<IPDFSeal> sealList = PDFApplication.getSealList();
            for (IPDFSeal iPDFSeal : sealList) {
                if (iPDFSeal.getSerialNumber().equals(sealSN)) {
                    seal = (PDFSeal) iPDFSeal;
                    break;
                }
            }
            if (seal != null) {
                //获取印章绑定的证书
                IPDFCert cert = seal.getBindingCert();
                // A binding cert that is missing or not a PDFCert throws to the catch below, as
                // does a failure of the login call that follows.
                if (cert != null && cert instanceof PDFCert) {
                    mCurrentCert = (PDFCert) cert;
                } else {
                    //抛出异常
                    throw new PDFException(1, "无法获取签章证书");
                }
                //执行签名任务
                mCurrentCert.login("123456");
                // Only one sign task is kept: a task left from an earlier call is cancelled before
                // the new one replaces it.
                if (mSignTasker != null) {
                    mSignTasker.cancel(true);

                    mSignTasker = null;
                }
                final PDFSeal finalSeal = seal;
                mSignTasker = new AsyncTask<Void, Void, PDFException>() {
                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected PDFException doInBackground(
                            Void... params) {
                        // Every result is sent through mhandler, and the task always returns null.
                        try {
                            Message message = new Message();

                            /*******************检查签章有效性*******************/
                            if (2 == PDFApplication.getConfig().getSealEdition()) {
                                // Edition 2 asks the seal server for the seal's status. Status 0
                                // means the server does not have the seal, 2 means disabled, 3
                                // means revoked, and any other value is unknown. Only status 1
                                // proceeds, after the server config is reloaded and the seal is
                                // verified there.
                                int status = PDFApplication.getSealStatusInSealServer(finalSeal);
                                if (0 == status) {
                                    throw new PDFException(3, "签章服务器不存在该签章");
                                } else if (1 == status) {
                                    FLog.d("签章状态可用");
                                    PDFApplication.getConfig().loadServerConfig();
                                    PDFApplication.verifySealInSealServer(finalSeal.getSealBase64(), finalSeal.getFormatType());
                                } else if (2 == status) {
                                    FLog.d("签章状态已停用");
                                    throw new PDFException(3, "签章已停用，无法盖章");

                                } else if (3 == status) {
                                    FLog.d("签章状态已废除");
                                    throw new PDFException(3, "签章已废除，无法盖章");
                                } else {
                                    FLog.d("签章状态未知");
                                    throw new PDFException(3, "签章状态未知，无法盖章");
                                }
                            } else {
                                //检查印章生效时间或者过期时间
                                Date nowDate = new Date();
                                // Other editions check dates locally. Signing before the validity
                                // start always fails, while signing after the end fails only when
                                // isVerifySealEndDate is on; for example, a seal past its end date
                                // still signs when that flag is off.
                                if (nowDate.getTime() < finalSeal.getValidDataBegin()
                                        .getTime()) {
                                    throw new PDFException(
                                            1,
                                            "签章未生效, 无法盖章");
                                }
                                if (PDFApplication.getConfig()
                                        .isVerifySealEndDate()) {
                                    if (nowDate.getTime() > finalSeal
                                            .getValidDataEnd().getTime()) {
                                        throw new PDFException(
                                                1,
                                                "签章已过期, 无法盖章");
                                    }
                                }
                            }

                            /*******************检查签章透明背景*******************/

                            byte[] pictureData = finalSeal.getPictureData();
                            // Only pictures that start with the PNG signature bytes are decoded,
                            // and they must have an alpha channel; other formats pass unchecked.
                            // The array needs at least four bytes.
                            if (!((pictureData[0] & 0xFF) == 0x89
                                    && (pictureData[1] & 0xFF) == 0x50
                                    && (pictureData[2] & 0xFF) == 0x4E && (pictureData[3] & 0xFF) == 0x47)) {
                            } else {
                                Bitmap image = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
                                if (!image.hasAlpha()) {
                                    throw new PDFException(
                                            4,
                                            "PNG格式印章图片没有Alpha信息，无法盖章");
                                }
                            }

                            /*******************生成签名*******************/
                            byte[] signature;
                            // SealSigner gets the matched seal and the logged-in cert.
                            // generateSignature takes the file name, the caller's digest and the
                            // seal's Base64 data, with null as the last argument.
                            SealSigner signer = new SealSigner(context, finalSeal, mCurrentCert);

                            signature = signer.generateSignature(fileName, digest, finalSeal.getSealBase64(), null);
                            // A null signature becomes a PDFException so it is reported like any
                            // other failure.
                            if (signature == null) {
                                throw new PDFException(4, "生成签名结果失败");
                            } else {
                                message.what = 1;
                                message.obj = signature;
                                mhandler.sendMessage(message);
                            }
                        } catch (PDFException e) {
                            e.printStackTrace();
                            // Only PDFException is caught here, and its getMessage text is posted,
                            // whereas the outer catch posts getErrorMessage.
                            Message msg = mhandler.obtainMessage();
                            msg.what = 0;
                            msg.obj = e.getMessage();
                            mhandler.sendMessage(msg);
                        }

                        return null;
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }

                    @Override
                    protected void onPostExecute(PDFException p) {
                        // Nothing follows completion, because results were already posted from
                        // doInBackground.
                        if (isCancelled()) {
                            return;
                        }
                    }

                };
                // execute returns at once, so GetSeals finishes before signing does.
                mSignTasker.execute();
            } else {
                // Reached when no seal matched and the argument was null; it reports the failure
                // and also shows a toast.
                Message message = mhandler.obtainMessage();
                message.what = 0;
                message.obj = "没有找到对应的证书";
                mhandler.sendMessage(message);
                AppContext.showToast("没有找到对应的证书");
            }

        } catch (PDFException e) {
            e.printStackTrace();
            Message message = mhandler.obtainMessage();
            message.what = 0;
            // Failures before the task starts, such as a missing cert or a failed login, are
            // posted with their error message.
            message.obj = e.getErrorMessage();
            mhandler.sendMessage(message);
        }

    }


}
