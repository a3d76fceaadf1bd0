/*
 * Runs the certificate list screen: it reads each sign certificate from CertManager's provider and
 * passes them to the view, and sends a chosen certificate's Base64 to the server to log in. Both
 * methods depend on the constructor having built CertManager and CaModel.
 */
package com.eldero.android.base.ca.mvp;

import android.content.Context;
import android.util.Log;

import com.eldero.android.base.ca.CertManager;
import com.eldero.android.platform.base.BasePresenterImp;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.exception.CryptoException;
import com.tellafen.crypto.exception.DeviceException;
import com.tellafen.crypto.exception.NoCertExistException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CalistPresenter extends BasePresenterImp<CaConstract.CaListView> implements CaConstract.CaListPresenter {
    Context context;
    CertManager mCertManager;

    public CalistPresenter(Context context) {
        this.context = context;
        caModel = new CaModel();
        try {
            mCertManager = new CertManager(context);
        } catch (CryptoException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    CaModel caModel;

    @Override
    public void getCalist() {
        // The provider is reset before counting, then indices 0 to count-1 are read in order.
        mCertManager.mProviderManager.reset();
        int count = 0;
        try {
            count = mCertManager.mProviderManager.getSignCertCount();
            List<Cert> certificates = new ArrayList<>();
            // For example a count of 2 reads getSignCert(0) and getSignCert(1).
            for (int i = 0; i < count; i++) {
                certificates.add(mCertManager.mProviderManager.getSignCert(i));//获取手机中的签名证书对象
            }
            // Reached only when every read succeeds; a DeviceException or NoCertExistException
            // skips showList.
            view.showList(certificates);
        } catch (DeviceException e) {
            e.printStackTrace();
        } catch (NoCertExistException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void login(String certb64) {
        // A successful login response is only logged; only a failure message reaches the view.
        caModel.caLogin(certb64, new CaConstract.ReqeustDataCallback() {
            @Override
            public void successful(String json) {
                //登陆成功后回调结果
                Log.i("hhj", "用户登陆返回结果" + json);
            }

            @Override
            public void fail(String msg) {
                view.showMsg(msg);
            }
        });
    }


}
