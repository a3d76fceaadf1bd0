/*
 * Holds the app-wide state for a PDF sealing client in static fields: certificates read from a
 * crypto middleware, the seals bound to them, the open document's outline and a font cache.
 * onCreate records the context and builds the seal manager. It then starts a thread that sets up
 * the middleware, loads certificates then seals, and registers the BouncyCastle provider; it also
 * claims pen input devices on some models and loads fonts. Certificates must be loaded before
 * seals, because every seal loader walks the certificate list. The async methods run seal loads,
 * installs, removals and password changes on AsyncTask workers and report to an AsyncTaskListener,
 * while seal server logging, verification and status queries run only when the configured seal
 * edition is 2.
 */
package com.quasadex.pdf.seal;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.artifex.mupdf.OutlineItem;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Provider;
import com.tellafen.crypto.ProviderManager;
import com.tellafen.crypto.config.CryptoConfigFactory;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DeviceException;
import com.quasadex.base.SealManager;
import com.quasadex.base.server.HttpException;
import com.quasadex.base.server.ResponseDataException;
import com.quasadex.base.server.ServerResponseException;
import com.quasadex.base.server.request.LogRequest;
import com.quasadex.pdf.seal.global.PDFCert;
import com.quasadex.pdf.seal.global.PDFSeal;
import com.quasadex.pdf.seal.util.FLog;
import com.quasadex.seseal.ISealParser;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org3.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 应用程序对象
 */
public class PDFApplication extends Application {
    /**
     * Set once in onCreate; every static helper that reaches resources, assets, config or the
     * middleware reads it, so none of them may run before onCreate.
     */
    private static Context appContext;
    /**
     * Built in onCreate from appContext; all seal server requests and seal parsing in this class
     * go through it.
     */
    private static SealManager mSealManager;
    /**
     * Certificates in the order the middleware reports them; filled by loadCerts and emptied by
     * resetSealProviderManager.
     */
    private static List<PDFCert> mCertList = new ArrayList<PDFCert>();
    /**
     * Seals gathered by the most recent seal load, across every certificate that load covered.
     */
    private static List<PDFSeal> mSealList = new ArrayList<PDFSeal>();
    public static String model = Build.MODEL;
    /**
     * Stays false until onCreate finishes its model check, then is true for any model not matched
     * there.
     */
    public static boolean isPhone = false;
    public static float pdfWidth = 0;
    public static float pdfHeight = 0;

    public static int Width = 0;
    public static int Height = 0;

    /**
     * Reads from appContext, so it throws a NullPointerException if called before onCreate.
     */
    public static DisplayMetrics getMetrics() {
        return appContext.getResources().getDisplayMetrics();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        mSealManager = new SealManager(appContext);
        // Middleware and certificate work runs off the main thread. A CryptoException or
        // IOException from middleware setup skips certificate loading and provider registration,
        // while a PDFException from loading skips only the rest of loading. If loadCerts throws,
        // loadSeals is not run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FLog.e("开始初始化中间件");
                    getCertProviderManager();
                    FLog.e("初始化中间件成功");
                    try {
                        FLog.e("开始加载证书");
                        loadCerts();
                        loadSeals();
                        FLog.e("证书加载完成");
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                    // Reached only if middleware setup did not throw, and only after certificate
                    // and seal loading has been tried.
                    Security.addProvider(new BouncyCastleProvider());
                } catch (CryptoException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Only the exact model "D1B", or a model containing "EBEN" or "BAH2", gets its input
        // device handed to this app through su; every other model is treated as a phone. Each call
        // blocks the main thread until su exits.
        if (model.equals("D1B")) {
            upgradeRootPermission(" /dev/input/event5");
        } else if (model.contains("EBEN")) {
            upgradeRootPermission(" /dev/input/event6");
        }else if (model.contains("BAH2"))
        {
            upgradeRootPermission(" /dev/input/event6");
        }
        else {
            isPhone = true;
        }
        // Runs on the main thread after any su call above has returned.
        loadFontTypeface(appContext);
    }

    /**
     * Builds a new formatter on each call, so callers on different threads never share one. The
     * result is a 24-hour "yyyy-MM-dd HH:mm:ss" string in the default locale and time zone.
     */
    public static String getDate2String(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(date);
    }

    /**
     * The cast holds because an Application's getApplicationContext returns that Application; the
     * method returns null before onCreate.
     */
    public static synchronized PDFApplication getContext() {
        return (PDFApplication) appContext;
    }

    /**
     * 获取证书列表.
     *
     * @throws PDFException 证书获取异常
     */
    private static void appendCertList() throws PDFException {
        try {
            // Adds one PDFCert per signing certificate the middleware reports, tagged with its
            // index. The list is not cleared here, so loadCerts clears it first. A count of zero
            // adds nothing and raises nothing. Every failure becomes PDFException code 1, and a
            // failure mid-loop keeps the certificates already added.
            ProviderManager providerManager = getCertProviderManager();
            int nSignCertCount = providerManager.getSignCertCount();
            Log.e("count________________", "" + nSignCertCount);
            for (int i = 0; i < nSignCertCount; i++) {
                Cert cert = providerManager.getSignCert(i);
                PDFCert pdfcert = new PDFCert(cert, i);
                mCertList.add(pdfcert);  //PDFCert 从0开始计数
            }
        } catch (DeviceException dex) {
            dex.printStackTrace();
            FLog.e("获取证书设备发生异常: %s", dex.getDetailMessage());
            throw new PDFException(1, "证书设备操作异常");
        } catch (CryptoException cex) {
            cex.printStackTrace();
            FLog.e("获取证书发生异常: %s", cex.getMessage());
            throw new PDFException(1, "证书操作异常");
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("获取证书异常: %s", e.getMessage());
            throw new PDFException(1, e.getMessage());
        }
    }


    /**
     * Fetches this certificate's seals through the given seal server URL. Crypto, IO and any other
     * failures map to PDFException code 1; server response, response data and HTTP failures map to
     * code 3. For example, an HttpException with message "timeout" gives code 3 with the network
     * text, "\r\n", then "timeout".
     */
    private static void appendSealList(PDFCert pdfCert, String sealServerUrl) throws PDFException {
        try {
            List<ISealParser> sealParserList = mSealManager.getSealParserListByCert(pdfCert.getSignCert(), sealServerUrl);
            pdfCert.clearSealList();
            for (ISealParser iSealParser : sealParserList) {
                // Each seal is recorded twice: in its certificate's own list, emptied above, and in
                // the global mSealList. A failure mid-loop leaves the seals already added in both.
                PDFSeal pdfSeal = new PDFSeal(iSealParser, pdfCert);
                pdfCert.addSealToList(pdfSeal);
                mSealList.add(pdfSeal);
            }
        } catch (CryptoException cex) {
            cex.printStackTrace();
            FLog.e("加密类型异常: %s", cex.getDetailMessage());
            throw new PDFException(1, "获取证书签章加密类型异常");
        } catch (IOException ioex) {
            ioex.printStackTrace();
            FLog.e("IO类型异常: %s", ioex.getMessage());
            throw new PDFException(1, "获取证书签章IO类型异常");
        } catch (ServerResponseException reex) {
            reex.printStackTrace();
            FLog.e(reex.getMessage());
            throw new PDFException(3, "服务器响应异常, 无法获取签章");
        } catch (ResponseDataException dex) {
            dex.printStackTrace();
            FLog.e(dex.getMessage());
            throw new PDFException(3, "响应数据异常, 无法获取签章");
        } catch (HttpException e) {
            e.printStackTrace();
            FLog.e(e.getMessage());
            throw new PDFException(3, "网络异常, 无法获取签章\r\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("异常: %s", e.getMessage());
            throw new PDFException(1, "获取证书签章异常");
        }
    }

    /**
     * Uses the same failure mapping as the URL variant, but asks the seal manager without a server
     * URL. A null pdfCert fails inside the try and so becomes code 1 through the final catch.
     */
    private static void appendSealList(PDFCert pdfCert) throws PDFException {
        try {
            List<ISealParser> sealParserList = mSealManager.getSealParserListByCert(pdfCert.getSignCert());
            Log.e("loading...", "" + getDate2String(new Date().getTime()));
            pdfCert.clearSealList();
            for (ISealParser iSealParser : sealParserList) {
                PDFSeal pdfSeal = new PDFSeal(iSealParser, pdfCert);
                pdfCert.addSealToList(pdfSeal);
                mSealList.add(pdfSeal);
            }
        } catch (CryptoException cex) {
            cex.printStackTrace();
            FLog.e("加密类型异常: %s", cex.getDetailMessage());
            throw new PDFException(1, "获取证书签章加密类型异常");
        } catch (IOException ioex) {
            ioex.printStackTrace();
            FLog.e("IO类型异常: %s", ioex.getMessage());
            throw new PDFException(1, "获取证书签章IO类型异常");
        } catch (ServerResponseException reex) {
            reex.printStackTrace();
            FLog.e(reex.getMessage());
            throw new PDFException(3, "服务器响应异常, 无法获取签章");
        } catch (ResponseDataException dex) {
            dex.printStackTrace();
            FLog.e(dex.getMessage());
            throw new PDFException(3, "响应数据异常, 无法获取签章");
        } catch (HttpException e) {
            e.printStackTrace();
            FLog.e(e.getMessage());
            throw new PDFException(3, "网络异常, 无法获取签章\r\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("异常: %s", e.getMessage());
            throw new PDFException(1, "获取证书签章异常");
        }
    }

    /**
     * Returns the seal parsers for the certificate without touching either seal list; failures map
     * to the same codes as appendSealList.
     */
    private static List<ISealParser> getSealParserList(PDFCert pdfCert) throws PDFException {
        try {
            return mSealManager.getSealParserListByCert(pdfCert.getSignCert());
        } catch (CryptoException cex) {
            cex.printStackTrace();
            FLog.e("加密类型异常: %s", cex.getDetailMessage());
            throw new PDFException(1, "获取证书签章加密类型异常");
        } catch (IOException ioex) {
            ioex.printStackTrace();
            FLog.e("IO类型异常: %s", ioex.getMessage());
            throw new PDFException(1, "获取证书签章IO类型异常");
        } catch (ServerResponseException reex) {
            reex.printStackTrace();
            FLog.e(reex.getMessage());
            throw new PDFException(3, "服务器响应异常, 无法获取签章");
        } catch (ResponseDataException dex) {
            dex.printStackTrace();
            FLog.e(dex.getMessage());
            throw new PDFException(3, "响应数据异常, 无法获取签章");
        } catch (HttpException e) {
            e.printStackTrace();
            FLog.e(e.getMessage());
            throw new PDFException(3, "网络异常, 无法获取签章\r\n" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("异常: %s", e.getMessage());
            throw new PDFException(1, "获取证书签章异常");
        }
    }

    /**
     * Logs in to the seal server URL from IPDFConfig with the certificate's signing cert. A null
     * argument, or one that is not a PDFCert, returns without doing anything. Every failure
     * becomes PDFException code 1 carrying the cause's message.
     */
    public static void loginSealServer(IPDFCert ipdfCert) throws PDFException {
        if (null != ipdfCert && ipdfCert instanceof PDFCert) {
            PDFCert pdfCert = (PDFCert) ipdfCert;
            Cert cert = pdfCert.getSignCert();
            try {
                String serviceUrl = PDFApplication.getConfig().getSealServerURL();
                mSealManager.loginService(cert, serviceUrl);
            } catch (ResponseDataException e) {
                FLog.e("服务器返回异常:" + e.getMessage());
                throw new PDFException(1, e.getMessage());
            } catch (ServerResponseException e) {
                FLog.e("服务器响应异常:" + e.getMessage());
                throw new PDFException(1, e.getMessage());
            } catch (HttpException e) {
                FLog.e("网络请求失败:" + e.getMessage());
                throw new PDFException(1, e.getMessage());
            } catch (CryptoException e) {
                FLog.e("证书设备异常:" + e.getDetailMessage());
                throw new PDFException(1, e.getDetailMessage());
            } catch (Exception e) {
                FLog.e("未知异常:" + e.getMessage());
                throw new PDFException(1, e.getMessage());
            }
        }
    }

    public static void sendLogToSealServer(IPDFCert ipdfCert, LogRequest request) throws PDFException {
        // Any edition other than 2 returns at once without contacting the server.
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (2 == sealeEdition) {
            try {
                mSealManager.logToSealServer(request);
            } catch (HttpException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            } catch (ServerResponseException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            } catch (ResponseDataException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            }
        }
    }

    /**
     * Asks the server to verify the seal at the current time, only for seal edition 2; each
     * failure becomes PDFException code 1.
     */
    public static void verifySealInSealServer(String serialNumber, int signCertIndex) throws PDFException {
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (2 == sealeEdition) {
            try {
                mSealManager.verifySealInServer(serialNumber, signCertIndex, new Date());
            } catch (HttpException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            } catch (ServerResponseException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            } catch (ResponseDataException e) {
                e.printStackTrace();
                throw new PDFException(1, e.getMessage());
            }
        }
    }

    /**
     * Returns the server's status for the seal, queried with the current time in milliseconds. Any
     * edition other than 2 returns 0 without a request. A ServerResponseException with error code
     * 6, logged as the seal not existing on the server, also returns 0; every other failure
     * becomes PDFException code 3.
     */
    public static int getSealStatusInSealServer(IPDFSeal ipdfSeal) throws PDFException {
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (2 == sealeEdition) {
            try {
                String sealNo = ipdfSeal.getSerialNumber();
                Date date = new Date();
                return mSealManager.getSealStatusInSealServer(sealNo, date.getTime());
            } catch (HttpException e) {
                e.printStackTrace();
                throw new PDFException(3, "获取签章状态网络异常 " + e.getMessage());
            } catch (ServerResponseException e) {
                e.printStackTrace();
                int errorCode = e.getError();
                if (6 == errorCode) {
                    FLog.e("签章服务器不存在该签章");
                    return 0;
                } else {
                    throw new PDFException(3, "获取签章状态服务器响应异常 " + e.getMessage());
                }
            } catch (ResponseDataException e) {
                e.printStackTrace();
                throw new PDFException(3, "获取签章状态数据解析失败 " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new PDFException(3, "获取签章状态异常 " + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * @throws PDFException 证书异常
     */
    public static synchronized void loadCerts() throws PDFException {
        // Synchronized on the class, like every loadSeals and resetSealProviderManager, so these
        // reloads never interleave. Because the list is emptied first, a failure in appendCertList
        // leaves only the certificates read before it.
        if (mCertList.size() != 0) {
            mCertList.clear();
        }
        appendCertList();
    }

    /**
     * @throws PDFException 签章异常
     */
    public static synchronized void loadSeals() throws PDFException {
        // Only the global list is cleared here; each certificate's own list is emptied by
        // appendSealList before it is filled again.
        if (mSealList.size() != 0) {
            mSealList.clear();
        }
        // Edition 1 and every other edition both call the URL-less appendSealList for each cached
        // certificate. With no certificates loaded, the seal list simply stays empty.
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (1 == sealeEdition) {
            for (PDFCert pdfCert : mCertList) {
                appendSealList(pdfCert);
            }
        } else {
            for (PDFCert pdfCert : mCertList) {
                appendSealList(pdfCert);
            }
        }
    }

    /**
     * 加载该证书的签章列表.
     *
     * @param pdfCert 用于签章的证书
     * @throws PDFException 签章异常
     */
    public static synchronized void loadSeals(PDFCert pdfCert) throws PDFException {
        // Clearing the global list first means it then holds only this certificate's seals, even
        // if others were loaded before.
        if (mSealList.size() != 0) {
            mSealList.clear();
        }
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (1 == sealeEdition) {
            appendSealList(pdfCert);
        } else {
            appendSealList(pdfCert);
        }
    }

    /**
     * 加载证书用户名下的签章列表.
     *
     * @param certCommonName 证书持有者广义名
     * @throws PDFException 签章异常
     */
    public static synchronized void loadSeals(String certCommonName) throws PDFException {
        // Matches on the given name, not the common name, and the last certificate with that name
        // wins. With no match, a short toast is shown, nothing is thrown and the seal list stays
        // empty.
        if (mSealList.size() != 0) {
            mSealList.clear();
        }
        PDFCert pdfCert = null;
        for (PDFCert c : mCertList) {
            if (c.getCertGivenName().equals(certCommonName)) {
                pdfCert = c;
            }
        }
        if (null != pdfCert) {
            int sealeEdition = PDFApplication.getConfig().getSealEdition();
            if (1 == sealeEdition) {
                appendSealList(pdfCert);
            } else {
                appendSealList(pdfCert);
            }
        } else {
            Toast.makeText(appContext, "获取签章列表失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从签章服务器加载该证书列表相应签章.
     *
     * @param pdfCertList 证书列表
     * @throws PDFException 签章异常
     */
    public static synchronized void loadSeals(List<PDFCert> pdfCertList, String sealServerUrl) throws PDFException {
        // Runs only while mSealList is empty, so seals load once until the list is emptied, as
        // resetSealProviderManager does. Edition 1 ignores sealServerUrl; any other edition passes
        // it on.
        if (mSealList.size() != 0) {
            return;
        }
        int sealeEdition = PDFApplication.getConfig().getSealEdition();
        if (1 == sealeEdition) {
            for (PDFCert pdfCert : pdfCertList) {
                appendSealList(pdfCert);
            }
        } else {
            for (PDFCert pdfCert : pdfCertList) {
                appendSealList(pdfCert, sealServerUrl);
            }
        }
    }

    /**
     * One slot per kind of task. Starting a new install, removal or seal load cancels the task
     * already held in its slot first.
     */
    private static AsyncTask<Void, Void, PDFException> mAsyncInstallTask = null;
    private static AsyncTask<Void, Void, PDFException> mAsyncUninstallTask = null;
    private static AsyncTask<Void, Void, PDFException> mAsyncLoadSealTask = null;
    private static AsyncTask<Void, Void, PDFException> mAsyncModifyPasswordTask = null;

    /**
     * cancel(true) may interrupt the worker, and a cancelled task never reaches its listener.
     */
    public static void asyncLoadSealsCancel() {
        if (null != mAsyncLoadSealTask) {
            mAsyncLoadSealTask.cancel(true);
            mAsyncLoadSealTask = null;
        }
    }

    /**
     * Reloads every certificate and then all their seals on a worker thread. The task returns null
     * on success or the first PDFException, and onPostExecute on the main thread hands that result
     * to the listener.
     */
    public static void asyncLoadSeals(final AsyncTaskListener listener) {
        if (null != mAsyncLoadSealTask) {
            mAsyncLoadSealTask.cancel(true);
            mAsyncLoadSealTask = null;
        }
        mAsyncLoadSealTask = new AsyncTask<Void, Void, PDFException>() {
            @Override
            protected PDFException doInBackground(Void... params) {
                PDFException pdfe = null;
                try {
                    loadCerts();
                    loadSeals();
                } catch (PDFException ex) {
                    pdfe = ex;
                }
                return pdfe;
            }

            @Override
            protected void onPreExecute() {
                listener.onExecutePre();
            }

            @Override
            protected void onPostExecute(PDFException result) {
                // Guards against reporting for a task that has been cancelled.
                if (isCancelled()) {
                    return;
                }
                if (null == result) {
                    listener.onExecuteSuccess();
                } else {
                    listener.onExecuteFail(result);
                }
            }
        };
        mAsyncLoadSealTask.execute();
    }

    public static void asyncLoadSeals(final String certCommonName, final AsyncTaskListener listener) {
        // One-element arrays let the anonymous task write these locals, because captured locals
        // must be effectively final.
        final boolean[] isFind = {false};
        final PDFCert[] pdfCert = {null};
        if (null != mAsyncLoadSealTask) {
            mAsyncLoadSealTask.cancel(true);
            mAsyncLoadSealTask = null;
        }
        mAsyncLoadSealTask = new AsyncTask<Void, Void, PDFException>() {
            @Override
            protected PDFException doInBackground(Void... params) {
                PDFException pdfe = null;
                Log.e("loading2223", "" + getDate2String(new Date().getTime()));

                // Searches the cached certificates first and reloads them from the middleware only
                // on a miss. On each pass, the last certificate with a matching given name wins.
                // Held like loadCerts and loadSeals, so the startup thread cannot change the
                // certificate list while it is searched here.
                synchronized (PDFApplication.class) {
                    try {
                        for (PDFCert c : mCertList) {
                            if (c.getCertGivenName().equals(certCommonName)) {
                                isFind[0] = true;
                                pdfCert[0] = c;
                            }
                        }
                        if (!isFind[0]) {
                            loadCerts();
                            for (PDFCert c : mCertList) {
                                if (c.getCertGivenName().equals(certCommonName)) {
                                    isFind[0] = true;
                                    pdfCert[0] = c;
                                }
                            }
                        }
                        Log.e("loading2333", "" + getDate2String(new Date().getTime()));
                        // If no certificate matched even after the reload, pdfCert[0] is null.
                        // loadSeals then clears mSealList and appendSealList fails inside its try,
                        // so the listener gets PDFException code 1.
                        loadSeals(pdfCert[0]);
                    } catch (PDFException ex) {
                        pdfe = ex;
                    }
                }
                return pdfe;
            }

            @Override
            protected void onPreExecute() {
                listener.onExecutePre();
            }

            @Override
            protected void onPostExecute(PDFException result) {
                if (isCancelled()) {
                    return;
                }
                if (null == result) {
                    listener.onExecuteSuccess();
                } else {
                    listener.onExecuteFail(result);
                }
            }
        };
        mAsyncLoadSealTask.execute();
    }

    /**
     * Loads seals for the given certificates only, through loadSeals(List, String), so it adds
     * nothing while mSealList already holds seals. Unlike the other overloads, it does not reload
     * certificates first.
     */
    public static void asyncLoadSeals(final String sealServerUrl, final List<PDFCert> pdfCertList, final AsyncTaskListener listener) {
        if (null != mAsyncLoadSealTask) {
            mAsyncLoadSealTask.cancel(true);
            mAsyncLoadSealTask = null;
        }
        mAsyncLoadSealTask = new AsyncTask<Void, Void, PDFException>() {
            @Override
            protected PDFException doInBackground(Void... params) {
                PDFException pdfe = null;
                try {
                    loadSeals(pdfCertList, sealServerUrl);
                } catch (PDFException ex) {
                    pdfe = ex;
                }
                return pdfe;
            }

            @Override
            protected void onPreExecute() {
                listener.onExecutePre();
            }

            @Override
            protected void onPostExecute(PDFException result) {
                if (isCancelled()) {
                    return;
                }
                if (null == result) {
                    listener.onExecuteSuccess();
                } else {
                    listener.onExecuteFail(result);
                }
            }
        };
        mAsyncLoadSealTask.execute();
    }

    /**
     * Copies the references into a new interface-typed list, so callers can change the returned
     * list without changing the cache; the certificate objects themselves are shared.
     */
    public static List<IPDFCert> getCertList() {
        List<IPDFCert> certList = new ArrayList<IPDFCert>();
        for (PDFCert pdfCert : mCertList) {
            certList.add(pdfCert);
        }
        return certList;
    }

    public static PDFCert getCert(String userName) {
        for (PDFCert pdfCert : mCertList) {
            // Compares whichever name is longer. For a given name of 5 characters and a common
            // name of 3, the given name is used; on equal lengths the common name is used. Returns
            // the first certificate whose chosen name equals userName, or null.
            String certUserName = (pdfCert.getCertGivenName().length() > pdfCert.getCertCommonName().length()) ? pdfCert.getCertGivenName() : pdfCert.getCertCommonName();
            if (certUserName.equals(userName)) {
                return pdfCert;
            }
        }
        return null;
    }

    public static List<IPDFSeal> getSealList() {
        // As with getCertList, this is a new list over the same seal objects.
        List<IPDFSeal> seallist = new ArrayList<IPDFSeal>();
        for (PDFSeal pdfSeal : mSealList) {
            seallist.add(pdfSeal);
        }
        return seallist;
    }

    public static void asyncInstallSealCancel() {
        if (null != mAsyncInstallTask) {
            mAsyncInstallTask.cancel(true);
            mAsyncInstallTask = null;
        }
    }

    /**
     * Installs the seal named by the request code on a worker thread. A ServerResponseException is
     * reported as a wrong request code; other failures keep their own message, all as code 1. On
     * success the middleware is reset and both caches are emptied before onExecuteSuccess, so a
     * listener that needs the new seal has to reload.
     */
    public static void asyncInstallSeal(final String requestCode, final AsyncTaskListener listener) {
        if (null != mAsyncInstallTask) {
            mAsyncInstallTask.cancel(true);
            mAsyncInstallTask = null;
        }
        mAsyncInstallTask = new AsyncTask<Void, Void, PDFException>() {
            @Override
            protected PDFException doInBackground(Void... params) {
                PDFException pdfe = null;
                try {
                    mSealManager.installSeal(requestCode);
                } catch (ResponseDataException e) {
                    FLog.e("服务器返回异常:" + e.getMessage());
                    pdfe = new PDFException(1, e.getMessage());
                } catch (ServerResponseException e) {
                    FLog.e("服务器响应异常:" + e.getMessage());
                    pdfe = new PDFException(1, "获取码输入错误，请确认或者联系管理员重新生成");
                } catch (HttpException e) {
                    FLog.e("网络请求失败:" + e.getMessage());
                    pdfe = new PDFException(1, e.getMessage());
                } catch (CryptoException e) {
                    FLog.e("证书设备异常:" + e.getDetailMessage());
                    pdfe = new PDFException(1, e.getDetailMessage());
                } catch (IOException e) {
                    FLog.e("证书设备IO异常:" + e.getMessage());
                    pdfe = new PDFException(1, e.getMessage());
                } catch (Exception e) {
                    FLog.e("未知异常:" + e.getMessage());
                    pdfe = new PDFException(1, e.getMessage());
                }
                return pdfe;
            }

            @Override
            protected void onPreExecute() {
                listener.onExecutePre();
            }

            @Override
            protected void onPostExecute(PDFException result) {
                if (isCancelled()) {
                    return;
                }
                if (null == result) {
                    resetSealProviderManager();
                    listener.onExecuteSuccess();
                } else {
                    listener.onExecuteFail(result);
                }
            }
        };
        mAsyncInstallTask.execute();
    }

    public static void asyncUninstallSealCancel() {
        if (null != mAsyncUninstallTask) {
            mAsyncUninstallTask.cancel(true);
            mAsyncUninstallTask = null;
        }
    }

    /**
     * Gets the seal's bound certificate and logs in on it, both on the calling thread, before any
     * task starts. A PDFException from the login is treated as the user cancelling and is reported
     * as code 5. A missing or non-PDFCert certificate, or a non-PDFSeal argument, is reported as
     * code 1 without starting a task.
     */
    public static void asyncUninstallSeal(Context context, final IPDFSeal ipdfSeal, final AsyncTaskListener listener) {
        if (ipdfSeal instanceof PDFSeal) {
            final PDFSeal signerPDFSeal = (PDFSeal) ipdfSeal;
            IPDFCert ipdfCert = null;
            try {
                ipdfCert = signerPDFSeal.getBindingCert();
            } catch (PDFException e) {
                listener.onExecuteFail(new PDFException(1, "无法获取证书对象"));
                return;
            }
            if (null != ipdfCert && ipdfCert instanceof PDFCert) {
                final PDFCert signerPDFCert = (PDFCert) ipdfCert;
                try {
                    signerPDFCert.showLoginDialog(context, "废除签章 数字证书登录", true, false);
                } catch (PDFException e) {
                    //user cancel
                    listener.onExecuteFail(new PDFException(5, "用户取消操作"));
                    return;
                } catch (Exception e) {
                    FLog.e("登录异常" + e.getMessage());
                    return;
                }
                if (null != mAsyncUninstallTask) {
                    mAsyncUninstallTask.cancel(true);
                    mAsyncUninstallTask = null;
                }
                // Removes the seal using the certificate's signing cert. Failures map to code 1,
                // and success resets the middleware and empties both caches, as in
                // asyncInstallSeal.
                mAsyncUninstallTask = new AsyncTask<Void, Void, PDFException>() {
                    @Override
                    protected PDFException doInBackground(Void... params) {
                        PDFException pdfe = null;
                        try {
                            mSealManager.uninstallSeal(signerPDFSeal, signerPDFCert.getSignCert());
                        } catch (ResponseDataException e) {
                            FLog.e("服务器返回异常:" + e.getMessage());
                            pdfe = new PDFException(1, e.getMessage());
                        } catch (ServerResponseException e) {
                            FLog.e("服务器响应异常:" + e.getMessage());
                            pdfe = new PDFException(1, e.getMessage());
                        } catch (HttpException e) {
                            FLog.e("网络请求失败:" + e.getMessage());
                            pdfe = new PDFException(1, e.getMessage());
                        } catch (CryptoException e) {
                            FLog.e("证书设备异常:" + e.getDetailMessage());
                            pdfe = new PDFException(1, e.getDetailMessage());
                        } catch (IOException e) {
                            FLog.e("证书设备IO异常:" + e.getMessage());
                            pdfe = new PDFException(1, e.getMessage());
                        } catch (Exception e) {
                            FLog.e("未知异常" + e.getMessage());
                            pdfe = new PDFException(1, e.getMessage());
                        }
                        return pdfe;
                    }

                    @Override
                    protected void onPreExecute() {
                        listener.onExecutePre();
                    }

                    @Override
                    protected void onPostExecute(PDFException result) {
                        if (isCancelled()) {
                            return;
                        }
                        if (null == result) {
                            resetSealProviderManager();
                            listener.onExecuteSuccess();
                        } else {
                            listener.onExecuteFail(result);
                        }
                    }
                };
                mAsyncUninstallTask.execute();
            } else {
                listener.onExecuteFail(new PDFException(1, "无法获取证书对象"));
            }
        } else {
            listener.onExecuteFail(new PDFException(1, "错误的签章对象"));
        }
    }

    public static void modifyCertPassword(IPDFCert ipdfCert, final String oldPass, final String newPass, final AsyncTaskListener listener) {
        // onExecutePre is called directly here rather than from the task. The login with the old
        // password then runs on the calling thread, and a failed login is reported at once with no
        // task started.
        listener.onExecutePre();
        try {
            ipdfCert.login(oldPass);

        } catch (PDFException e) {
            listener.onExecuteFail(e);
            return;
        }
        // Each failure in the server password change becomes PDFException code 3 with a prefixed
        // message. On success the caches are refilled before the listener runs.
        mAsyncModifyPasswordTask = new AsyncTask<Void, Void, PDFException>() {
            @Override
            protected PDFException doInBackground(Void... params) {
                try {
                    mSealManager.setCertPasswordToService(((PDFCert) ipdfCert).getSignCert(), oldPass, newPass);
                } catch (ServerResponseException e) {
                    e.printStackTrace();
                    return new PDFException(3, "服务器响应异常：" + e.getMessage());
                } catch (ResponseDataException e) {
                    e.printStackTrace();
                    return new PDFException(3, "服务器回应数据异常：" + e.getMessage());
                } catch (HttpException e) {
                    e.printStackTrace();
                    return new PDFException(3, "网络异常：" + e.getMessage());
                } catch (CryptoException e) {
                    e.printStackTrace();
                    return new PDFException(3, "证书操作异常：" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    return new PDFException(3, "证书操作IO异常：" + e.getMessage());
                }
                // The reset comes before the reload. loadCerts must precede loadSeals, because
                // loadSeals walks mCertList.
                resetSealProviderManager();
                try {
                    loadCerts();
                    loadSeals();
                } catch (PDFException e) {
                    return e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(PDFException pdfException) {
                if (null != pdfException) {
                    listener.onExecuteFail(pdfException);
                } else {
                    listener.onExecuteSuccess();
                }
            }
        };

        mAsyncModifyPasswordTask.execute();

    }

    public static IPDFConfig getConfig() {
        // Uses appContext, so it works only after onCreate has run.
        return IPDFConfig.Factory.getInstance(appContext);
    }

    public static IPDFConfig getConfig(Context context) {
        return IPDFConfig.Factory.getInstance(context);
    }

    /**
     * 文档目录
     **/
    private static List<PDFOutline> mDocOutline = new ArrayList<PDFOutline>();

    /**
     * 获取文档目录
     *
     * @return 文档文档目录对象列表
     */
    public static List<PDFOutline> getDocOutline() {
        // Returns the live list, not a copy, so a caller's changes alter the held outline.
        return mDocOutline;
    }

    /**
     * 获取中间件对象
     *
     * @return 中间件
     * @throws CryptoException 加密异常
     * @throws IOException     IO异常
     */
    public static ProviderManager getCertProviderManager() throws CryptoException, IOException {
        // Setup runs only while the manager reports it is not initialised. Providers are built
        // from the crypto.xml asset and added in list order, then initialize, reset and setContext
        // run in that order; later calls skip setup.
        ProviderManager providerManager = ProviderManager.Factory.getInstance(appContext);
        if (!providerManager.isInited()) {
            CryptoConfigFactory configFactory = CryptoConfigFactory.getInstance(appContext);
            List<Provider> providerList = configFactory.create(appContext, appContext.getAssets().open("crypto.xml")).createProviders();
            for (int i = 0; i < providerList.size(); i++) {
                providerManager.addProvider(providerList.get(i));
            }
            providerManager.initialize();
            providerManager.reset();
            providerManager.setContext(appContext);
        }
        return providerManager;
    }

    /**
     * 重置中间件状态.
     */
    public static synchronized void resetSealProviderManager() {
        // Empties both caches and resets the middleware while holding the same lock as the
        // loaders, so no load runs in between. Failures are only logged, so callers cannot tell
        // whether the reset happened.
        try {
            mSealList.clear();
            mCertList.clear();
            ProviderManager providerManager = getCertProviderManager();
            providerManager.reset();
        } catch (Exception e) {
            e.printStackTrace();
            FLog.e("重置SealProviderManager失败");
        }
    }

    public static void setDocOutline(OutlineItem[] items) {
        // A null array clears the outline. Otherwise each item's level, title and page are
        // appended to whatever is already held.
        if (null == items) {
            mDocOutline.clear();
            return;
        }
        for (OutlineItem item : items) {
            PDFOutline pdfOutline = new PDFOutline(item.level, item.title, item.page);
            mDocOutline.add(pdfOutline);
        }
    }

    /**
     * Maps a font name to its typeface; filled by loadFontTypeface, and names whose typeface could
     * not be built are absent.
     */
    private static Map<String, Typeface> mFontTypeFace = new HashMap<String, Typeface>();

    public static void loadFontTypeface(Context context) {
        // Clears first, so a repeated load replaces the cache rather than adding to it.
        mFontTypeFace.clear();
        List<String> fontList = TimeShowUtil.getSupportFontNameValue();
        for (String fontName : fontList) {
            Typeface typeface = TimeShowUtil.getFontNameTypeface(context, fontName);
            if (null != typeface) {
                mFontTypeFace.put(fontName, typeface);
            }
        }
    }

    /**
     * Falls back to Typeface.DEFAULT when no fonts are loaded or the name is absent. Because null
     * is never stored, it never returns null.
     */
    public static Typeface getFontTypeface(String fontName) {
        if (mFontTypeFace.size() == 0) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = mFontTypeFace.get(fontName);
        if (null != typeface) {
            return typeface;
        }
        return Typeface.DEFAULT;
    }

    public static void setSealEdition(int edition) {
        // Resets the middleware and empties both caches, then writes the new edition and resets
        // the config factory. Certificates and seals must be loaded again afterwards.
        IPDFConfig pdfConfig = getConfig();
        resetSealProviderManager();
        pdfConfig.setSealEdition(edition);
        IPDFConfig.Factory.reset();
    }

    /**
     * 通过su修改输入设备权限
     **/
    private static boolean upgradeRootPermission(String path) {
        // Returns true once su has read the command and exited, whatever its exit status. Any
        // exception, such as su being absent, gives false.
        Process process = null;
        DataOutputStream os = null;
        try {
            // The path is concatenated with no separator, so each caller passes it with a leading
            // space: " /dev/input/event6" gives "chown 10123 /dev/input/event6". The device goes to
            // this app's user id; its group and mode stay as the system set them, so it is not
            // opened to other apps.
            String cmd = "chown " + android.os.Process.myUid() + path;
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // The command and then exit are written to su's standard input; the trailing exit lets
            // su end so that waitFor returns.
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            Log.e("InputPen", "" + path);
            return true;
        } catch (Exception e) {
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean isRequestOnline = true;

    /**
     * Callbacks for the async methods. Through AsyncTask, onExecuteSuccess and onExecuteFail run
     * on the main thread. The early failures in asyncUninstallSeal and modifyCertPassword, and
     * modifyCertPassword's onExecutePre, are instead called directly on the caller's thread.
     */
    public interface AsyncTaskListener {
        void onExecutePre();

        void onExecuteSuccess();

        void onExecuteFail(PDFException ex);
    }
}
