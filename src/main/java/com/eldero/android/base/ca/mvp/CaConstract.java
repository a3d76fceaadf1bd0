/*
 * Declares the contract for the certificate feature: callback interfaces through which the model
 * returns a raw JSON response or an error message, and a view and presenter pair for each of two
 * screens, the certificate list and the certificate application. Each presenter is tied to its
 * view type through BasePresenter. In the shown implementation the application methods form one
 * chain: userCardIdCheack calls applayCa, which picks doRegain or installCert, and installCert
 * ends in caAuth.
 */
package com.eldero.android.base.ca.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.tellafen.crypto.Cert;

import java.util.List;

public class CaConstract {

    public interface RequestApplayCaPhoneCodeCallback {
        void requestPhoneCode(String json);

    }
    public interface RequestApplayCaCallback {
        void reqeustApplayCa(String json);
    }

    /**
     * caModel请求数据回调接口
     */
    public interface ReqeustDataCallback {
        /**
         * Receives the response body as JSON text; presenters parse it themselves with fastjson or
         * org.json.
         */
        void successful(String result);
        void fail(String msg);
    }

    public interface RequestcheckDiviceCallback {
        void successful(String result);
        void fail(String msg);
    }


    public interface RequestUserCardidCallback {
        void successful(String result);
        void fail(String msg);
    }
    /**
     * ca证书列表页面方法集合
     */
    public interface CaListView extends BaseView {
        /**
         * Gets the device's sign certificates in provider index order; the list can be empty when
         * the count is zero.
         */
        void showList(List<Cert> certificates);

        void showMsg(String message);

    }

    public interface CaListPresenter extends BasePresenter<CaListView> {
        //获取列表
        void getCalist();

        //登陆操作
        void login(String certb64);


    }

    /**
     * ca申请的方法集合
     */
    public interface ApplaycaView extends BaseView {

        void showCaResult(String msg);

        void showMessge(String msg);

        /**
         * CaPresenter calls this on both success and failure paths, usually together with
         * showMessge.
         */
        void noShowDialog();
        /**
         * Called only after a reissue whose result is 0 or an authentication whose success field
         * is true.
         */
        void closeActivity();

    }

    public interface CaPresenter extends BasePresenter<ApplaycaView> {

        void getPhoneCode(String phonenumber);

        /**
         * Argument order differs from installCert and userCardIdCheack, so callers reorder values
         * when they chain into it.
         */
        void applayCa(String phone, String realname, String cardid, String code);

        /**
         * 进行证书绑定
         */
        void installCert(String caCode, String caUser, String caId, String caPhone);


        /**
         * 证书补办操作
         *
         * @param signCert 证书CN
         * @param mCaId    更新补办证书时，老的证书id标识
         */
        void doRegain(String signCert, String mCaId,String signName,String caPhone,String caId);


        /**
         * 请求服务器验证实名信息
         */
        void userCardIdCheack(String signName,String caId,String caPhone, String caCode);


        /**
         * 新办证书
         */
        void doNew(String name, String phone, String card);


        /**
         * 认证
         */
        void caAuth(String certb64,String cardId,String realName,String phoneNumber);

    }

}
