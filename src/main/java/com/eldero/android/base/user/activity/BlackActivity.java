/*
 * Relays a real-name face check and reports its outcome. A launch without a jbResult extra checks
 * the passed UserEntity, starts TxSDKActivity with the user's name and ID number, and finishes. A
 * launch carrying jbResult parses it, and on returnCode "0000" does one of two things: it submits
 * an encrypted state record through the presenter, which answers in showRealState, or, when qrcode
 * is "111", it posts a detail request and an image upload from a worker thread. qrcode, uuid and
 * the app credentials are filled in initView, which must run before initData reads them.
 */
package com.eldero.android.base.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.frist.mvp.FristContract;
import com.eldero.android.base.frist.mvp.FristModel;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.user.mvp.UserRealLavelPresenter;
import com.eldero.android.util.FileUtil;
import com.eldero.android.util.baseactivity.BaseActivity;
import com.eldero.android.util.other.AESUtil;
import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.util.ActivityCollector;

import java.io.File;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/*支持进入此页面携带接口验证结果jbResult*/
public class BlackActivity extends BaseActivity<UserConstract.UserRealLavelpresenter>
        implements UserConstract.UserRealLavelView, View.OnClickListener {

    @ViewInject(R.id.jiazaizhong)
    private RelativeLayout jiazaizhong;

    /**
     * Both app credentials come from string resources and are only forwarded as TxSDKActivity
     * extras.
     */
    private String interface_appID ;
    private String interface_appMacKey ;
    private String type;
    /**
     * Stays "" when QR_TYPE is empty; initView sets it to the stored QR_CODE when QR_TYPE is "1",
     * and to the literal text "null" for any other type.
     */
    private String qrcode = "";
    private String uuid;
    /**
     * Set from the "user" intent extra, then replaced by the stored user inside getQYKBresult.
     */
    private UserEntity userentity;

    public static void intentActivity(Activity activity, UserEntity user) {
        Intent intent = new Intent(activity, BlackActivity.class);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        userentity = (UserEntity) getIntent().getSerializableExtra("user");
        type = SPUtils.init().getString("QR_TYPE");//二维码展示还是中卡插件
        // Example: QR_TYPE "1" with QR_CODE "111" gives qrcode "111", which takes the
        // picture-upload branch in handleRealData; QR_TYPE "2" gives "null", which is sent as-is
        // in the encrypted JSON.
        if(!type.equals("")){
            if (type.equals("1")){
                qrcode = SPUtils.init().getString("QR_CODE");
            }else{
                qrcode = "null";
            }
        }
        uuid = SPUtils.init().getString("uuid");
        //appID和秘钥配置
        interface_appID = getString(R.string.interface_appID);
        interface_appMacKey = getString(R.string.interface_appMacKey);
    }

    /*如果没有实名信息就进行中级实名认证*/
    @Override
    protected void initData() {
        /*人脸识别返回结果jbResult*/
        String result = getIntent().getStringExtra("jbResult");
        // isSpace treats a missing or blank extra as no result, so a launch without jbResult goes
        // to the face check and a launch carrying it is handled here.
        if (!StringUtils.isSpace(result)) {
            /*已有认证结果，进行处理*/
            handleRealData(result);
        } else {
            //没有实名信息,进行中级实名认证
           if(userentity.getUsername() == null || userentity.getUsername().equals("") || userentity.getCardid().equals("")){
               ToastUtils.showShort("请先进行中级实名认证！");
           }else{
               Intent intent = new Intent(this, TxSDKActivity.class);
               intent.putExtra("type", "1");
               intent.putExtra("interface_appMacKey",interface_appMacKey);
               intent.putExtra("interface_appID",interface_appID);
               //传入带有身份信息的实名信息，免登录直接比对人脸
               intent.putExtra("realName", userentity.getUsername());//姓名
               intent.putExtra("realIdcard", userentity.getCardid());//身份证号
        intent.putExtra("idcardPic", "2");//是否在结果页展示身份证头像
               startActivity(intent);
           }
            // Reached on both the toast path and the launch path, so this screen never stays open
            // after starting the face check.
            finish();
        }
    }

    /*实名认证结果处理*/
    private void handleRealData(String result) {
        try {
            // Closes the screens collected by ActivityCollector before parsing, so they are gone
            // even when the JSON below fails.
            ActivityCollector.finishAll();//销毁前面e证通拉取插件页面
            JSONObject jsonobject = new JSONObject(result);
            // getString throws when returnCode is absent; that and any other failure only reach
            // the log in the catch, leaving this screen open with no toast.
            String returnCode = jsonobject.getString("returnCode");
            if (returnCode.equals("0000")) {
                if(qrcode.equals("111")){//三融授权中卡插件
                    String fullName = getIntent().getStringExtra("fullName");
                    String cardNumber = getIntent().getStringExtra("cardNumber");
                    String picData = getIntent().getStringExtra("picData");
                    String takeimg = getIntent().getStringExtra("takeimg");//正面
                    String takeimgBack = getIntent().getStringExtra("takeimgBack");//反面
                    if(!StringUtils.isEmpty(takeimg) && !StringUtils.isEmpty(takeimgBack)){
                        // The detail query runs first and the picture upload second, both off the
                        // main thread; the loading view and the null-user toast are posted with
                        // runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getQYKBresult();
                                File frontPic = FileUtils.getFileByPath(takeimg);
                                File backPic = FileUtils.getFileByPath(takeimgBack);
                                File picFile = FileUtil.base64ToFile(picData,"picData.jpg");
                                getQYBPicResult(cardNumber,frontPic,picFile,backPic);
                            }
                        }).start();
                    }else {
                        ToastUtils.showShort("认证失败");
                        finish();
                    }
                }else {
                    JSONObject json = new JSONObject();
                    json.put("uuid", uuid);
                    json.put("qrcode", qrcode);
                    json.put("state", "1");
                    // The state record is AES-encrypted before the presenter sends it; the loading
                    // view stays visible until showRealState hides it.
                    String data = AESUtil.encrypt(String.valueOf(json), "jszwqrcode");
                    presenter.requestUserReal(data);
                    jiazaizhong.setVisibility(View.VISIBLE);
                }
            } else {//认证不通过
                ToastUtils.showShort("认证失败");
                finish();
            }

        } catch (Exception e) {
            Log.e("", e.toString());
        }
    }

    @Override
    public void initUser(UserEntity user) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setPresenter() {
        presenter = new UserRealLavelPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.black_activity;
    }


    /*个性化区域个人库获取三融数据*/
    private void getQYKBresult(){
        // Reloads the stored user rather than using the intent extra, and queries the detail by
        // that user's name and ID number; finish() is requested right after the request is issued,
        // without waiting for its callback, and a null stored user only gets a failure toast.
        userentity = new UserModel().getUser();
        if(userentity != null){
            runOnUiThread(() -> jiazaizhong.setVisibility(View.VISIBLE));
            new FristModel().requestSRRZDetail(userentity.getUsername(), userentity.getCardid(), new FristContract.RequestRZCallback() {
                @Override
                public void requestSuccessed(String result) {
                    jiazaizhong.setVisibility(View.GONE);
                    // The detail callback reports success only for the exact result "0"; any other
                    // text shows the failure toast.
                    if(result.equals("0")){
                        ToastUtils.showShort("认证成功");
                    }else{
                        ToastUtils.showShort("认证失败");
                    }
                }
            });
        }else{
            runOnUiThread(() -> ToastUtils.showShort("认证失败"));
        }
        finish();
    }

    /**
     * Uploads the card number with the front, back and decoded face pictures; the reply is only
     * logged, so the user sees no outcome of this step.
     */
    private void getQYBPicResult(String cardNumber,File takeImgFile,File picDataFile,File takeImgBackFile){
        new FristModel().requestSRRZPic(cardNumber,takeImgFile,picDataFile,takeImgBackFile, new FristContract.RequestRZCallback() {
            @Override
            public void requestSuccessed(String result) {
                Log.i("QYB",result);
            }
        });
    }

    @Override
    public void showRealState(String statecode) {
        jiazaizhong.setVisibility(View.GONE);
        // Only statecode "1" counts as success; the screen finishes in either case.
        if(statecode.equals("1")){
            ToastUtils.showShort("认证成功");
        }else{
            ToastUtils.showShort("认证失败");
        }
        finish();
    }
}
