// Stand-in for the identity SDK's bank-transfer check screen (extra ITT_MODEL, a CorpInfoModel):
// confirming the transfer moves the company check to manual review (returnCode 1003).
package com.tellafen.identity.corp.context;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.model.CorpInfoModel;
import com.tellafen.identity.util.ActivityCollector;
import com.tellafen.identity.util.VerifyRecords;

import org.json.JSONObject;

/**
 * Confirming edits the stored record in place, so a later SecondVerifyCorpManager query returns
 * 1003. With no model or an unknown code the button stays disabled, and the screen finishes after
 * confirming.
 */
public class MoneyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        CorpInfoModel model = (CorpInfoModel) getIntent().getSerializableExtra("ITT_MODEL");
        final JSONObject record = VerifyRecords.get(model == null ? null : model.getSecondVerifyCode());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 96, 48, 48);
        root.setBackgroundColor(Color.WHITE);
        TextView info = new TextView(this);
        info.setTextColor(Color.BLACK);
        info.setText(record == null ? "二次核验码不存在" : "打款验证\n二次核验码：" + model.getSecondVerifyCode());
        root.addView(info);
        Button confirm = new Button(this);
        confirm.setText("已收到打款");
        confirm.setEnabled(record != null);
        confirm.setOnClickListener(v -> {
            try {
                record.put("returnCode", "1003").put("returnMessage", "待人工审核");
            } catch (Exception ignored) {
            }
            finish();
        });
        root.addView(confirm);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
