// Stand-in for the identity SDK's company (legal person) live check screen: the person answers
// pass or fail; the answer is recorded under a new second-verify code (verifyModel 50001,
// returnCode 1001 bank transfer next or 1002 not passed), which the screen then shows.
package com.tellafen.identity.corp.context;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.util.ActivityCollector;
import com.tellafen.identity.util.VerifyRecords;

import org.json.JSONObject;

/**
 * Both buttons are disabled when appID or macKey is missing. Otherwise each tap stores a fresh
 * record, so repeated taps make several codes, and only the latest code is shown.
 */
public class CorpAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        final boolean configured = VerifyRecords.configured(getIntent().getStringExtra("interface_appID"),
                getIntent().getStringExtra("interface_appMacKey"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 96, 48, 48);
        root.setBackgroundColor(Color.WHITE);
        final TextView info = new TextView(this);
        info.setTextColor(Color.BLACK);
        info.setText(configured ? "企业法人活体认证" : "appID或appMacKey未配置");
        root.addView(info);
        String[] answers = {"通过", "不通过"};
        for (final String answer : answers) {
            Button button = new Button(this);
            button.setText(answer);
            button.setEnabled(configured);
            button.setOnClickListener(v -> {
                try {
                    String code = VerifyRecords.put(new JSONObject().put("verifyModel", "50001")
                            .put("returnCode", answer.equals("通过") ? "1001" : "1002")
                            .put("returnMessage", answer.equals("通过") ? "待打款验证" : "认证不通过"));
                    info.setText("企业法人活体认证" + answer + "\n二次核验码：" + code);
                } catch (Exception e) {
                    info.setText(String.valueOf(e));
                }
            });
            root.addView(button);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
