/*
 * Reads a JSON request from the launching intent and prefills the seal text from its sealName, or
 * its userName when sealName is empty. It redraws a preview bitmap on every edit. Pressing create
 * validates the trimmed text, then stores a base64 PNG of the drawn seal and the name in the same
 * request. It disables the button and passes the request to GetSealByCert. Either callback, which
 * may arrive off the UI thread, goes through finishWith, so the result is set and the activity
 * closed on the UI thread.
 */
package com.pelverix.pdf.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelverix.pdf.reader.R;
import com.pelverix.pdf.reader.interf.ISealCreateListener;
import com.pelverix.pdf.reader.util.GetSealByCert;

import java.io.ByteArrayOutputStream;

/**
 * description: 为没有印章图片的证书制作印章: 按印章文字画出红色圆章(透明背景 PNG), 交签章服务器制章,
 * 以结果码 102 和 extra "json"(与 GetSealByCert 的应答同形, 失败时 {code:"1", msg}) 返回
 */
public class CreateSealActivity extends Activity {
    public static final int RESULT_SEAL = 102;
    /**
     * Bitmap side length in pixels; the stroke width, ring radius and text size are all derived
     * from it.
     */
    private static final int SIZE = 240;
    private ImageView ivPreview;
    private EditText etText;
    private Button btnCreate;
    private JSONObject request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_create_seal_activity);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.seal_create_title);
        findViewById(R.id.rl_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ivPreview = findViewById(R.id.iv_seal_preview);
        etText = findViewById(R.id.et_seal_text);
        btnCreate = findViewById(R.id.btn_create_seal);
        // The parsed request is kept and later modified in createSeal, so the caller's other
        // fields are sent on to the server unchanged.
        request = JSON.parseObject(getIntent().getStringExtra("json"));
        String text = request.getString("sealName");
        etText.setText(TextUtils.isEmpty(text) ? request.getString("userName") : text);
        ivPreview.setImageBitmap(drawSeal(etText.getText().toString()));
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivPreview.setImageBitmap(drawSeal(s.toString()));
            }
        });
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSeal();
            }
        });
    }

    /** 红色圆章: 外圈与居中的印章文字, 背景透明 */
    private static Bitmap drawSeal(String text) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is SIZE/24 = 10 px. The circle radius of 120 − 10 = 110 keeps the stroke,
        // which extends 5 px on each side of the path, inside the bitmap.
        paint.setStrokeWidth(SIZE / 24f);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f - SIZE / 24f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text of up to four characters uses a fixed 48 px. Longer text shrinks to fill 80% of the
        // width; for example, six characters give 240 × 0.8 / 6 = 32 px.
        paint.setTextSize(text.length() > 4 ? SIZE * 0.8f / text.length() : SIZE / 5f);
        // ascent is negative and descent positive, so subtracting half their sum shifts the
        // baseline so the glyphs sit vertically centred on 120.
        canvas.drawText(text, SIZE / 2f, SIZE / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }

    private void createSeal() {
        // The trimmed text drives both the validation and the submitted drawing, while the live
        // preview draws the untrimmed text.
        String text = etText.getText().toString().trim();
        if (text.isEmpty()) {
            etText.setError(getString(R.string.seal_text_hint));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        drawSeal(text).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the base64 on one line, with no newline characters inside the JSON value.
        request.put("sealB64", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        request.put("sealName", text);
        // Disabling the button before the request blocks a second submission. It is never
        // re-enabled, because both outcomes finish the activity.
        btnCreate.setEnabled(false);
        btnCreate.setText(R.string.seal_creating);
        new GetSealByCert(this).CreateSeal(request.toJSONString(), new ISealCreateListener() {
            @Override
            public void onSealCreateSuccess(String json) {
                finishWith(json);
            }

            @Override
            public void onSealCreateFailed(String msg) {
                // A failure is wrapped as {code:"1", msg}, so the caller reads the same "json"
                // extra for both outcomes.
                JSONObject result = new JSONObject();
                result.put("code", "1");
                result.put("msg", msg);
                finishWith(result.toJSONString());
            }
        });
    }

    private void finishWith(final String json) {
        // Listener callbacks may come from a worker thread, so setResult and finish are posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_SEAL, new Intent().putExtra("json", json));
                finish();
            }
        });
    }
}
