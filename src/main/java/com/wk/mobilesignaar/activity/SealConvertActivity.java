/*
 * Lets the user photograph a seal, saves the camera image as a PNG in the cache and uploads it for
 * conversion. On a successful reply it writes the returned Base64 image to a new cache file and
 * opens SealCompareActivity with that path and type 1. photoFile links the steps: it is set only
 * after the photo is saved, and submit uploads only when it is set. A successful conversion sets
 * RESULT_OK and closes this screen; errors keep it open with a toast.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.http.MOkCallBack;
import com.wk.mobilesignaar.http.SendRequest;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 印章转换：拍下印章照片，由服务端（cvt/seal）去底转成印章图片，再到SealCompareActivity比对提交
 */
public class SealConvertActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAKE_PHOTO = 105;
    private ImageView ivImg;
    private File photoFile;
    /**
     * Read from the launching intent; stays -1 when the intent has no userType extra.
     */
    private int userType = -1;//用户类型（0：个人，1：单位）

    @Override
    public int intiLayout() {
        return R.layout.activity_seal_convert;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_seal_convert_img);
        findViewById(R.id.tv_seal_convert_take).setOnClickListener(this);
        findViewById(R.id.tv_seal_convert_submit).setOnClickListener(this);
        createMyDialog("请稍候···");
    }

    @Override
    public void initData() {
        userType = getIntent().getIntExtra("userType", -1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_seal_convert_take) {
            // No output URI is supplied, so the camera returns only a small thumbnail bitmap in
            // the result extras under "data".
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } else if (v.getId() == R.id.tv_seal_convert_submit) {
            if (photoFile == null) {
                Toast.makeText(this, "请先拍摄印章", Toast.LENGTH_SHORT).show();
            } else {
                convert();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or missing extras leaves any earlier photo and preview in place.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            try {
                // Always the same cache name, so each new photo overwrites the previous one.
                photoFile = new File(getCacheDir(), "seal_photo.png");
                FileOutputStream out = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                ivImg.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("wkException", e.toString());
                // Cleared on failure so submit asks for a new photo instead of uploading a partial
                // file.
                photoFile = null;
            }
        }
    }

    /**
     * 上传照片转换成印章
     */
    private void convert() {
        showMyDialog();
        SendRequest.uploadImgFile2template(getApplicationContext(), photoFile, new MOkCallBack() {
            @Override
            public void onSuccess(String result) {
                hideMyDialog();
                Log.e("wkSuccess", result);
                // An HTML body means the server sent a page instead of JSON, so parsing is
                // skipped.
                if (result.contains("<html>")) {
                    Toast.makeText(SealConvertActivity.this, "无法从后台拿到数据，请尝试重新打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject json = JSON.parseObject(result);
                // A non-zero status is a server-side rejection whose msg is shown; appending ""
                // turns a null msg into the text "null".
                if (json.getIntValue("status") != 0) {
                    Toast.makeText(SealConvertActivity.this, json.getString("msg") + "", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The millisecond prefix gives each converted seal its own file.
                    File sealFile = new File(getCacheDir(), System.currentTimeMillis() + "seal_convert.png");
                    FileOutputStream out = new FileOutputStream(sealFile);
                    out.write(Base64.decode(json.getString("data"), Base64.DEFAULT));
                    out.close();
                    startActivity(new Intent(SealConvertActivity.this, SealCompareActivity.class)
                            .putExtra("operatedPath", sealFile.getPath())
                            .putExtra("type", 1));
                    // Set before finish so the caller learns a seal was passed on to comparison.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    Log.e("wkException", e.toString());
                    Toast.makeText(SealConvertActivity.this, "印章转换失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                hideMyDialog();
                Log.e("wkFailure", e.toString());
                Toast.makeText(SealConvertActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
