/*
 * Runs real-name verification from four buttons. Two start flows: a personal face check through
 * TxSDKActivity using the typed phone, name and ID number, and a corporate check through
 * CorpAuthActivity. The other two look up personal and corporate manual-review results by a
 * second-verify code typed into test_person_et. The lookups are public static helpers that take
 * any Context, query the identity manager synchronously, and route by returnCode to
 * UserRealLavelActivity, MoneyActivity or a toast.
 */
package com.eldero.android.base.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldero.android.R;
import com.tellafen.identity.Interface.SecondVerifyCorpManager;
import com.tellafen.identity.Interface.SecondVerifyManager;
import com.tellafen.identity.TxSDKActivity;
import com.tellafen.identity.corp.common.PalUtils;
import com.tellafen.identity.corp.context.CorpAuthActivity;
import com.tellafen.identity.corp.context.MoneyActivity;
import com.tellafen.identity.model.CorpInfoModel;

import org.json.JSONObject;

/**
 * 这个是测试用户认证确认页
 *
 */
public class UserRealConfirmActivity extends AppCompatActivity {
    private EditText test_mobile_et;
    private EditText test_name_et;
    private EditText test_idcard_et;
    private EditText test_person_et;
    private CheckBox test_cb;
    private CheckBox test_cb1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_realconfirm_activity);

        // The same resource credentials are captured once and reused by every button handler.
        final String interface_appID = getString(R.string.interface_appID);
        final String interface_appMacKey = getString(R.string.interface_appMacKey);
        test_mobile_et = findViewById(R.id.test_mobile_et);
        test_name_et = findViewById(R.id.test_name_et);
        test_idcard_et = findViewById(R.id.test_idcard_et);
        test_person_et = findViewById(R.id.test_person_et);
        test_cb = findViewById(R.id.test_cb);
        test_cb1 = findViewById(R.id.test_cb1);
        findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserRealConfirmActivity.this, TxSDKActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("interface_appMacKey",interface_appMacKey);
                intent.putExtra("interface_appID",interface_appID);
                // Checkbox state becomes flag strings: a checked test_cb sends idcardPic "2" (else
                // "1"), and a checked test_cb1 sends hideConfirm "1" (else "0"); the typed fields
                // are trimmed before sending.
                intent.putExtra("idcardPic", test_cb.isChecked()?"2":"1");
                intent.putExtra("hideConfirm", test_cb1.isChecked()?"1":"0");
                intent.putExtra("telno", test_mobile_et.getText().toString().trim());
                intent.putExtra("realName", test_name_et.getText().toString().trim());
                intent.putExtra("realIdcard", test_idcard_et.getText().toString().trim());
                startActivity(intent);
            }
        });

        //公司实名 活体页面
        findViewById(R.id.test1_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The corporate flow is started with only the two app credentials.
                Intent intent = new Intent(UserRealConfirmActivity.this, CorpAuthActivity.class);
                intent.putExtra("interface_appMacKey",interface_appMacKey);
                intent.putExtra("interface_appID",interface_appID);
                startActivity(intent);
            }
        });

        //个人认证结果
        findViewById(R.id.test2_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Both lookup buttons read the same code field; only the helper they call differs.
                checkSecondVerify(UserRealConfirmActivity.this,
                        test_person_et.getText().toString().trim(),
                        interface_appMacKey,
                        interface_appID);

            }
        });

        //企业认证结果
        findViewById(R.id.test3_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                checkSecondCorpVerify(UserRealConfirmActivity.this,
                        test_person_et.getText().toString().trim(),
                        interface_appMacKey,
                        interface_appID);

            }
        });
    }

    /**
     * 实名认证结果、人工审核
     */
    public static void checkSecondVerify(final Context context,
                                         final String secondVerifyCode,
                                         final String appMacKey,
                                         final String appID) {
        try {
            JSONObject json = new JSONObject();
            // The request carries only the code, and the manager's returned JSON is used directly
            // on the caller's thread.
            json.put("secondVerifyCode", secondVerifyCode);
            SecondVerifyManager manager = new SecondVerifyManager(context);
            JSONObject result = manager.getSecondVerifyResult(json, appMacKey, appID);
            // getString throws when a key is missing, so an absent returnCode, fullName or
            // cardNumber ends in the generic failure toast in the catch.
            String returnCode = result.getString("returnCode");
            if (returnCode.equals("0000")) {
                // 姓名和身份证号都不为空时才进入结果页
                if (!TextUtils.isEmpty(result.getString("fullName")) && !TextUtils.isEmpty(result.getString("cardNumber"))) {
                    context.startActivity(new Intent(context, UserRealLavelActivity.class)
                            .putExtra("fromType", 1)
                            .putExtra("fullName", result.getString("fullName"))
                            .putExtra("cardNumber", result.getString("cardNumber"))
                            .putExtra("title", "个人认证通过：" + result.getString("fullName") + " " + result.getString("cardNumber")));
                }
            } else if (returnCode.equals("0002")) {
                // Rejection uses fromType 2 and passes no name or ID number.
                context.startActivity(new Intent(context, UserRealLavelActivity.class).putExtra("fromType", 2).putExtra("title", "个人认证不通过"));
            } else {
                // Any other code shows the manager's returnMessage as-is.
                PalUtils.showShortToast(context.getApplicationContext(), result.getString("returnMessage"));
            }
        } catch (Exception e) {
            PalUtils.showShortToast(context.getApplicationContext(), "人工审核进度获取失败");
        }
    }

    /**
     * 企业实名认证结果、人工审核
     */
    public static void checkSecondCorpVerify(final Context context,
                                             final String secondVerifyCode,
                                             final String appMacKey,
                                             final String appID) {
        try {
            JSONObject json = new JSONObject();
            // verifyModel is a fixed value sent with every corporate lookup.
            json.put("verifyModel", "50001");
            json.put("secondVerifyCode", secondVerifyCode);
            SecondVerifyCorpManager manager = new SecondVerifyCorpManager(context);
            JSONObject result = manager.getSecondVerifyCorpResult(json, appMacKey, appID);
            String returnCode = result.getString("returnCode");
            // Unlike the personal rejection, the corporate rejection (1002) opens
            // UserRealLavelActivity with fromType 1, while 1001 passes the same code and
            // credentials on to identityCompanyMoney.
            if (returnCode.equals("1001")) {
                //银行打款页
                identityCompanyMoney(context, secondVerifyCode, appMacKey, appID);
            } else if (returnCode.equals("1002")) {
                //认证不通过
                context.startActivity(new Intent(context, UserRealLavelActivity.class).putExtra("fromType", 1).putExtra("title", "企业认证不通过"));
            } else if (returnCode.equals("1003")) {
                //待人工审核
                PalUtils.showShortToast(context.getApplicationContext(), "企业法人认证待人工审核");
            } else {
                PalUtils.showShortToast(context.getApplicationContext(), result.getString("returnMessage"));
            }
        } catch (Exception e) {
            // Any thrown failure, including a missing returnCode, collapses into one generic
            // toast.
            PalUtils.showShortToast(context.getApplicationContext(), "人工审核进度获取失败");
        }
    }

    public static void identityCompanyMoney(Context context,
                                            String secondVerifyCode,
                                            String appMacKey,
                                            String appID) {
        //只传入二次核验码，进入打款页面
        CorpInfoModel identityCorpInfoModel = new CorpInfoModel();
        identityCorpInfoModel.setSecondVerifyCode(secondVerifyCode);
        // MoneyActivity receives the model under the ITT_MODEL extra key.
        context.startActivity(new Intent(context, MoneyActivity.class).putExtra("ITT_MODEL", identityCorpInfoModel));
    }

}
