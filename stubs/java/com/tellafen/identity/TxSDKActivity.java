// Stand-in for the identity SDK's face and ID-card check screen. It shows the person to check and
// two answers; the person answers pass or fail. The result is recorded under a second-verify code
// and handed to the app's result activity (meta-data TXSDK_RESULT_ACTIVITY) as extras jbResult
// (JSON returnCode/returnMessage/secondVerifyCode), fullName, cardNumber, picData (Base64 face
// picture), takeimg and takeimgBack (ID-card picture files).
package com.tellafen.identity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellafen.identity.util.ActivityCollector;
import com.tellafen.identity.util.VerifyRecords;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds its screen in code, and each button calls answer. answer fills jbResult with 0003 when
 * appID or macKey is missing, 0000 only for a pass with both name and ID number set, and 0002
 * otherwise. When configured, it records a copy under a new code, then starts the result activity
 * named in the manifest meta-data. The pictures are 8 by 8 single-colour JPEGs, and the ID-card
 * ones are written to the cache directory. Any exception, such as a missing meta-data entry, just
 * finishes the screen.
 */
public class TxSDKActivity extends Activity {
    private String realName;
    private String realIdcard;
    private boolean configured;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        realName = orEmpty(intent.getStringExtra("realName"));
        realIdcard = orEmpty(intent.getStringExtra("realIdcard"));
        configured = VerifyRecords.configured(intent.getStringExtra("interface_appID"), intent.getStringExtra("interface_appMacKey"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(48, 96, 48, 48);
        root.setBackgroundColor(Color.WHITE);
        TextView info = new TextView(this);
        info.setTextColor(Color.BLACK);
        info.setText("人脸识别\n姓名：" + realName + "\n身份证号：" + realIdcard
                + (orEmpty(intent.getStringExtra("telno")).isEmpty() ? "" : "\n手机号：" + intent.getStringExtra("telno")));
        root.addView(info);
        Button pass = new Button(this);
        pass.setText("通过");
        pass.setOnClickListener(v -> answer(true));
        root.addView(pass);
        Button fail = new Button(this);
        fail.setText("不通过");
        fail.setOnClickListener(v -> answer(false));
        root.addView(fail);
        setContentView(root);
    }

    private void answer(boolean passed) {
        Intent result = new Intent();
        try {
            JSONObject jb = new JSONObject();
            if (!configured) {
                jb.put("returnCode", "0003").put("returnMessage", "appID或appMacKey未配置");
            } else if (passed && !realName.isEmpty() && !realIdcard.isEmpty()) {
                jb.put("returnCode", "0000").put("returnMessage", "认证通过")
                        .put("fullName", realName).put("cardNumber", realIdcard);
                result.putExtra("fullName", realName);
                result.putExtra("cardNumber", realIdcard);
                result.putExtra("picData", Base64.encodeToString(picture(Color.LTGRAY), Base64.NO_WRAP));
                result.putExtra("takeimg", write("idcard_front.jpg", picture(Color.CYAN)));
                result.putExtra("takeimgBack", write("idcard_back.jpg", picture(Color.YELLOW)));
            } else {
                jb.put("returnCode", "0002").put("returnMessage", "认证不通过");
            }
            if (configured) {
                jb.put("secondVerifyCode", VerifyRecords.put(new JSONObject(jb.toString())));
            }
            result.putExtra("jbResult", jb.toString());
            String target = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("TXSDK_RESULT_ACTIVITY");
            result.setComponent(new ComponentName(getPackageName(), target));
            startActivity(result);
        } catch (Exception e) {
            finish();
        }
    }

    private static byte[] picture(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private String write(String name, byte[] bytes) throws Exception {
        File file = new File(getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file.getAbsolutePath();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
