/*
 * Takes an image URI from the intent, or asks the user to pick one from the gallery when none is
 * given. On submit it crops the largest centred square, turns near-white pixels transparent and
 * saves the result as a PNG in the cache. SealCompareActivity then opens with that path and type
 * 2, and this screen closes with RESULT_OK. Cancelling the gallery pick closes the screen at once.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 印章剪裁：取图片中间的正方形，擦除浅色底为透明，再到SealCompareActivity比对提交
 */
public class SealCropActivity extends BaseActivity implements View.OnClickListener {
    private static final int SELECT_PHOTO = 106;
    private ImageView ivImg;
    private Uri imgUri;

    @Override
    public int intiLayout() {
        return R.layout.activity_seal_crop;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_seal_crop_img);
        findViewById(R.id.tv_seal_crop_submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        imgUri = getIntent().getParcelableExtra("imgUri");
        if (imgUri == null) {
            //重新采集时从相册选图
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), SELECT_PHOTO);
        } else {
            ivImg.setImageURI(imgUri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO) {
            // Without a picked image there is nothing to crop, so the screen closes.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                imgUri = data.getData();
                ivImg.setImageURI(imgUri);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_seal_crop_submit && imgUri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(imgUri);
                Bitmap src = BitmapFactory.decodeStream(in);
                in.close();
                // Largest centred square, e.g. a 400x300 image gives side 300, left 50 and top 0.
                int side = Math.min(src.getWidth(), src.getHeight());
                int left = (src.getWidth() - side) / 2, top = (src.getHeight() - side) / 2;
                int[] pixels = new int[side * side];
                // A stride equal to side packs the cropped square row by row into the array.
                src.getPixels(pixels, 0, side, left, top, side, side);
                // Each of red, green and blue must exceed 200 for a pixel to be erased, so white
                // and light grey go while a red such as (220, 40, 40) is kept.
                for (int i = 0; i < pixels.length; i++) {
                    int pixel = pixels[i];
                    // 浅色（接近白色）的底擦成透明
                    if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200) {
                        pixels[i] = Color.TRANSPARENT;
                    }
                }
                // ARGB_8888 keeps the alpha channel, so the erased background stays transparent in
                // the PNG.
                Bitmap seal = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
                File sealFile = new File(getCacheDir(), System.currentTimeMillis() + "seal_crop.png");
                FileOutputStream out = new FileOutputStream(sealFile);
                seal.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                startActivity(new Intent(this, SealCompareActivity.class)
                        .putExtra("operatedPath", sealFile.getPath())
                        .putExtra("type", 2));
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                // Covers an unreadable URI and data that do not decode to a bitmap, which ends in
                // a null bitmap and an exception here.
                Log.e("wkException", e.toString());
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
