/*
 * Runs the certificate application screen: it checks the user's identity and the device with the
 * server through CaModel, then either reissues an existing certificate or installs a new one with
 * CertManager, binds it to the device and authenticates it. Control runs from userCardIdCheack to
 * applayCa, then to doRegain, which calls reBind, or to installCert, which calls bindDivice and
 * then caAuth. Certificate work runs on new threads, so view calls are made from those threads and
 * from CaModel callbacks. CertManager is switched with SetCertType(true) before each certificate
 * operation.
 */
package com.eldero.android.base.ca.mvp;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.base.ca.CertManager;
import com.eldero.android.platform.base.BasePresenterImp;
import com.tellafen.crypto.Cert;
import com.tellafen.crypto.Device;
import com.tellafen.crypto.exception.CryptoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CaPresenter extends BasePresenterImp<CaConstract.ApplaycaView> implements CaConstract.CaPresenter {
    private CaModel caModel;
    private Context context;
    /**
     * Written by installCert on its worker thread; doRegain keeps its device in a local variable
     * instead.
     */
    private Device device;
    CertManager mCertManager;

    /**
     * CertManager construction may throw CryptoException or IOException; both are printed and not
     * rethrown.
     */
    public CaPresenter(Context context) {
        caModel = new CaModel();
        this.context = context;
        try {
            mCertManager = new CertManager(context);
        } catch (CryptoException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPhoneCode(String phonenumber) {

    }

    @Override
    public void applayCa(String phone, String realname, String cardid, String code) {
        // The server is asked about the card id only, and its answer decides between reissue and a
        // new install.
        caModel.checkDevice(cardid,new CaConstract.ReqeustDataCallback() {
            @Override
            public void successful(String json) {
                BasePojo basePojo = JSON.parseObject(json, BasePojo.class);
                Log.i("hhj", "applayCa结果：" + json);
                // Any result code other than 0 takes no further step in this callback.
                if (basePojo.getResult() == 0) {
                    // info holds a JSON array of user records; for example [{"id":"7","CN":"x"}]
                    // is non-empty, so doRegain gets CN "x" and old id "7" from the first record.
                    List<UserPojo> userPojos = JSON.parseArray(basePojo.getInfo(),UserPojo.class);
                    if (userPojos.size() > 0) {
                        Log.i("hhj","补办");
                        String signCert = userPojos.get(0).getCN();
                        String mCaId = userPojos.get(0).getId();
                        doRegain(signCert,mCaId,realname, phone,cardid);
                    } else {
                        // installCert takes (code, realname, cardid, phone), so values are
                        // reordered from applayCa's (phone, realname, cardid, code).
                        installCert(code, realname, cardid, phone);
                    }

                }


            }

            @Override
            public void fail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void doNew(String name, String phone, String card) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                mCertManager.SetCertType(true);
                try {
                    mCertManager.doNew(name, phone, card);
                } catch (Exception e) {
                    // A failure here is only logged; the view gets no message.
                    Log.i("hhj", "donew: 新办证书失败");
                }
            }
        }.start();
    }

    @Override
    public void installCert(String code, String realname, String carid, String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCertManager.SetCertType(true);
                // AcceptNo is read from the CertManager field at this point and passed with the
                // SMS code and real name to installcert.
                String acceptNo = mCertManager.AcceptNo;
                try {
                    device = mCertManager.installcert(acceptNo, code, realname);
                    Cert sinCert = device.getSignCert(0);
                    // The GIVENNAME item of the first sign certificate's subject is sent to
                    // bindDivice. The certificate's Base64 is then passed to caAuth.
                    String userName = sinCert.getSubjectDN().getItem("GIVENNAME", 0);
                    // Sends the certificate's Base64, phone, hashed device id, real name, code,
                    // the GIVENNAME value and card id to be bound to this device.
                    caModel.bindDivice(sinCert.getCertB64(), phone, getPhoneSN(),
                            realname, code, userName, carid, new CaConstract.ReqeustDataCallback() {
                                @Override
                                public void successful(String json) {
                                    BasePojo basePojo = JSON.parseObject(json, BasePojo.class);
                                    // Result 0 hands off to caAuth, whose callback makes the final
                                    // view calls.
                                    if (basePojo.getResult() == 0) {
                                        //进行服务器业务验证
                                        caAuth(sinCert.getCertB64(), carid, realname, phone);
                                    }else {
                                        view.noShowDialog();
                                    }
                                }

                                @Override
                                public void fail(String msg) {
                                    view.showMessge(msg);
                                    view.noShowDialog();
                                }
                            });
                } catch (Exception e) {
                    view.showMessge("证书绑定失败");
                    view.noShowDialog();
                }


                view.noShowDialog();
            }
        }).start();


    }

    @Override
    public void doRegain(String signCert, String mCaId,String signName,String caPhone,String caId) {
        // Unlike doNew and installCert, the type is set on the caller's thread before the worker
        // starts.
        mCertManager.SetCertType(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reissue is keyed by the old certificate's CN together with name, phone
                    // and card id.
                    Device device = mCertManager.doRegain(signCert, signName,caPhone,caId);
                    Cert sinCert = device.getSignCert(0);
                    String mSignCertStr = sinCert.getCertB64();
                    // reBind links the new sign certificate to the record id that checkDevice
                    // returned.
                    caModel.reBind(mSignCertStr, mCaId, new CaConstract.ReqeustDataCallback() {
                        @Override
                        public void successful(String json) {
                            // Only result 0 counts as a completed reissue.
                            BasePojo basePojo = JSON.parseObject(json, BasePojo.class);
                            if (basePojo.getResult() == 0) {
                                view.showMessge("证书补办成功");
                                view.noShowDialog();
                                view.closeActivity();
                            } else {
                                view.showMessge("证书补办失败");
                                view.noShowDialog();
                            }
                        }

                        @Override
                        public void fail(String msg) {
                            view.showMessge("证书补办失败");
                            view.noShowDialog();

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showMessge("证书补办失败");
                    view.noShowDialog();

                }

            }
        }).start();

    }

    /**
     * 校验用户实名信息，通过后申请证书
     */
    @Override
    public void userCardIdCheack(String signName,String caId,String caPhone, String caCode) {

        caModel.userIdCardcheck(signName,caId, caPhone, new CaConstract.ReqeustDataCallback() {
            @Override
            public void successful(String json) {
                Log.i("hhj","userCardIdCheack: ===="+json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Responses without a params object get no reaction; status must equal
                    // "success" exactly.
                    if(!jsonObject.isNull("params")){
                        JSONObject params = jsonObject.getJSONObject("params");
                        if (params.optString("status").equals("success")){
                            // applayCa takes (phone, realname, cardid, code), so the values are
                            // reordered here.
                            applayCa(caPhone, signName, caId, caCode);
                        }else {
                            // For example {"params":{"status":"fail","msg":"m"}} shows the toast
                            // "m".
                            ToastUtils.showShort(params.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void fail(String msg) {

            }

        });

    }

    @Override
    public void caAuth(String certb64, String cardId, String realName, String phoneNumber) {
        caModel.caAuth(certb64, cardId, realName, phoneNumber, new CaConstract.ReqeustDataCallback() {
            @Override
            public void successful(String json) {
                Log.i(json, "successful: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing or null success field leads to no view call.
                    // {"success":true,"message":"ok"} shows "ok" and closes, because optString
                    // turns boolean true into "true"; {"success":false,...} shows the message and
                    // stays open.
                    if (!jsonObject.isNull("success")) {
                        view.showMessge(jsonObject.optString("message"));
                        view.noShowDialog();
                        if (jsonObject.optString("success", "").equals("true")) {
                            view.closeActivity();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.noShowDialog();
                }


            }

            @Override
            public void fail(String msg) {
                view.showMessge(msg);
                view.noShowDialog();
            }
        });
    }

    /**
     * Turns ANDROID_ID into UTF-8 bytes and builds a name-based UUID from them, so the same
     * ANDROID_ID always gives the same string; returns null if the encoding throws.
     */
    private String getPhoneSN() {
        String phoneId = null;
        try {
            phoneId = UUID.nameUUIDFromBytes(Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID).getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return phoneId;
    }
}
