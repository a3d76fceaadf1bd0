/*
 * Loads the current user's seal details from the server into a spinner. On submit it checks the
 * chosen seal, the grantee's name and phone and an end date, then sends a sealAuth request that
 * grants the seal from now until the end of that day. sealDetails links the two steps: spinner
 * position i maps to its i-th entry, which supplies the detail id and the nested seal id. passCode
 * and commonCert come from shared preferences, and only a successful grant closes the screen.
 */
package com.wk.mobilesignaar.activity.SignatureManage;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.bean.MainBean;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;
import com.wk.mobilesignaar.utils.SPUtils;
import com.wk.mobilesignaar.utils.WKUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增授权：选一枚本单位印章，授权给某人到某日
 */
public class SealAddActivity extends BaseActivity implements View.OnClickListener {
    private Spinner spSeal;
    private EditText etName, etPhone, etEnd;
    /**
     * Read from preferences in initData and sent again with the authorisation request.
     */
    private String passCode = "";
    /** 印章明细：每项含 id、sealName、seal.id */
    private JSONArray sealDetails = new JSONArray();

    @Override
    public int intiLayout() {
        return R.layout.activity_seal_add;
    }

    @Override
    public void initView() {
        spSeal = findViewById(R.id.sp_seal_add_seal);
        etName = findViewById(R.id.et_seal_add_name);
        etPhone = findViewById(R.id.et_seal_add_phone);
        etEnd = findViewById(R.id.et_seal_add_end);
        findViewById(R.id.tv_seal_add_submit).setOnClickListener(this);
        createMyDialog("请稍候···");
    }

    @Override
    public void initData() {
        passCode = SPUtils.getString("passCode", "");
        SendRequest.getSealDetailByUser(getApplicationContext(), passCode, SPUtils.getString("commonCert", ""), new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("wkSuccess", result);
                if (result.contains("<html>")) {
                    Toast.makeText(SealAddActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = JSON.parseObject(result);
                // Only status 0 with a data array replaces the list; otherwise the spinner stays
                // empty and submit stops at the seal check.
                if (json.getIntValue("status") == 0 && json.getJSONArray("data") != null) {
                    sealDetails = json.getJSONArray("data");
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < sealDetails.size(); i++) {
                        // Labels are added in array order, so spinner positions line up with
                        // sealDetails indexes.
                        names.add(sealDetails.getJSONObject(i).getString("sealName"));
                    }
                    spSeal.setAdapter(new ArrayAdapter<>(SealAddActivity.this, android.R.layout.simple_spinner_dropdown_item, names));
                } else {
                    Toast.makeText(SealAddActivity.this, json.getString("msg") + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e("wkFailure", e.toString());
                Toast.makeText(SealAddActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_seal_add_submit) {
            return;
        }
        int position = spSeal.getSelectedItemPosition();
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String end = etEnd.getText().toString().trim();
        // Catches both no selection, where the spinner reports -1, and a position outside the
        // loaded list.
        if (position < 0 || position >= sealDetails.size()) {
            Toast.makeText(this, "请选择印章", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(end)) {
            Toast.makeText(this, "请填写被授权人和有效期", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Reformats the entered date through WKUtils, keeps the first 10 characters and sets
            // the time to 23:59:59 so the grant lasts through that day, giving yyyy-MM-dd
            // 23:59:59; a parse failure or a shorter result ends in the catch.
            end = WKUtils.GetStringDate(WKUtils.GetDateString(end)).substring(0, 10) + " 23:59:59";
        } catch (Exception e) {
            Toast.makeText(this, "有效期格式为yyyy-MM-dd", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject detail = sealDetails.getJSONObject(position);
        showMyDialog();
        // The grant starts at the current moment, formatted by the same WKUtils helper as the end
        // date.
        SendRequest.sealAuth(getApplicationContext(), detail.getString("id"), passCode, detail.getJSONObject("seal").getString("id"),
                name, phone, "", WKUtils.GetStringDate(new Date()), end, new MOkCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        hideMyDialog();
                        Log.e("wkSuccess", result);
                        if (result.contains("<html>")) {
                            Toast.makeText(SealAddActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MainBean bean = JSON.parseObject(result, MainBean.class);
                        if (bean.getStatus() == 0) {
                            Toast.makeText(SealAddActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                            // Only a successful grant closes the screen; a rejection keeps the
                            // form so it can be corrected.
                            finish();
                        } else {
                            Toast.makeText(SealAddActivity.this, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A network failure hides the dialog but keeps the form as filled in.
                        hideMyDialog();
                        Log.e("wkFailure", e.toString());
                        Toast.makeText(SealAddActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
