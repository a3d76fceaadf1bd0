/*
 * Shows a screen-wide dialog at the bottom of the screen that offers photo capture, album picking
 * and, optionally, video recording, and routes each result back to a Cordova plugin. Each button
 * first dismisses the dialog. It then either asks Cordova for missing permissions (request code 1,
 * 2 or 4), or starts an activity with CAPTURE_CODE, IMAGE_CODE or TAKE_VIDEO_CODE so that the
 * result reaches the plugin. A capture writes to the static mTmpFile, which the plugin can read
 * once the result comes back. On device models listed in Constant.DIFFERENTVERSION, the photo
 * button is hidden and only the album button is shown.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norlario.android.utilslibrary.IntentUtils;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.Constant;
import com.eldero.android.widget.choose_image.MultiImageSelectorActivity;
import com.eldero.android.widget.choose_image.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 *	选择拍照dialog
 */

public class CameraChooseDialog extends AlertDialog {

    private CordovaInterface cordova;
    private Context context;
    private CordovaPlugin cordovaPlugin;

    /**
     * These codes come back to cordovaPlugin's result handler. VideoChooseDialog shares 3 for
     * recording and uses its own code for a picked video.
     */
    public static int IMAGE_CODE = 1;
    public static int CAPTURE_CODE = 2;
    public static int TAKE_VIDEO_CODE = 3;//录制视频的code
    /**
     * Static so the capture path outlives this dialog instance. Each intentCamera call replaces
     * it.
     */
    public static File mTmpFile;
    private boolean haveVideo = false;
    /**
     * haveVideo only decides whether the record-video button is shown.
     */
    public CameraChooseDialog(Context context,CordovaPlugin cordovaPlugin,CordovaInterface cordova,boolean haveVideo){
        super(context);
        this.context = context;
        this.cordovaPlugin = cordovaPlugin;
        this.cordova = cordova;
        this.haveVideo = haveVideo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_choose_image_dialog);
        setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽、靠近屏幕底部。
        final Window window = getWindow();
        // If there is no window, the layout steps and initView are skipped, so none of the buttons
        // gets a listener.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.DialogAnimation);  //添加动画
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics); //获取屏幕宽高
        // Uses the default display's pixel width, so on a 1080-pixel-wide display the dialog is
        // 1080 px wide.
        lp.width = metrics.widthPixels;
        window.setAttributes(lp);

        //初始化界面控件
        initView();

    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        TextView takeVideo = (TextView) findViewById(R.id.takevideo);
        TextView takePhoto = (TextView) findViewById(R.id.takephoto);
        TextView album = (TextView) findViewById(R.id.album);
        TextView cancle = (TextView) findViewById(R.id.cancle);

        //禁止选照片的型号
        String model = android.os.Build.MODEL;
        takeVideo.setVisibility(haveVideo ? View.VISIBLE : View.GONE);
        // The model string must match a list entry exactly. A listed model keeps only the album
        // button, which gets the combined label and the centre background but still opens the
        // album picker.
        if (Arrays.asList(Constant.DIFFERENTVERSION).contains(model)){
            takePhoto.setVisibility(View.GONE);
            album.setText("拍照或者选择相册");
            album.setBackgroundResource(R.drawable.jssdk_choose_dialog_center_selector);
        }else {
            takePhoto.setVisibility(View.VISIBLE);
            album.setText("从相册中选取");
            takePhoto.setBackgroundResource(R.drawable.jssdk_choose_dialog_top_selector);
            album.setBackgroundResource(R.drawable.jssdk_choose_dialog_bottom_selector);

        }
        //拍照按钮点击事件
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first removes the dialog whether the camera opens or a permission
                // prompt appears.
                CameraChooseDialog.this.dismiss();
                // 判断是否有调用系统相机权限
                if (!cordova.hasPermission(Manifest.permission.CAMERA)||
                        !cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    // 没有调用相机的权限，需要申请
                    cordova.requestPermissions(cordovaPlugin, 1, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                }else {
                    intentCamera();
                }

            }
        });

        //相册按钮点击事件
        album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CameraChooseDialog.this.dismiss();
                // The album needs only storage permission, and request code 2 marks it.
                if (!cordova.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    // 没有存储权限，需要申请
                    cordova.requestPermission(cordovaPlugin, 2, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }else {
                    intentSelectImg();
                }
            }
        });
        takeVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CameraChooseDialog.this.dismiss();
                // Recording checks only the camera permission, under request code 4.
                if (!cordova.hasPermission(Manifest.permission.CAMERA)){
                    // 没有调用相机的权限，需要申请
                    cordova.requestPermission(cordovaPlugin, 4, Manifest.permission.CAMERA);
                }else {
                    intentVideo();
                }
            }
        });
        //取消按钮点击事件
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraChooseDialog.this.dismiss();
                // The arguments go into onActivityResult's (requestCode, resultCode, intent)
                // order, so the plugin sees request code RESULT_OK (-1), result code 123456 and a
                // null intent. None of these codes is used by the launches in this class.
                cordovaPlugin.onActivityResult(Activity.RESULT_OK, 123456, null);
            }
        });
    }

    /**
     * 调用相机
     */
    public void intentCamera() {
        // 创建临时文件
        try {
            // If createTmpFile throws, the error is only printed and the existence check below
            // decides what happens next.
            mTmpFile = FileUtils.createTmpFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The camera starts only when mTmpFile exists. Otherwise a toast is shown and nothing
        // reaches the plugin.
        if (mTmpFile != null && mTmpFile.exists()) {
            cordova.startActivityForResult(cordovaPlugin,IntentUtils.getCameraIntent(mTmpFile), CAPTURE_CODE);
        } else {
            Toast.makeText(context, R.string.mis_error_image_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调用选择相册中图片选取
     */
    public void intentSelectImg() {
        Intent intent = new Intent(cordova.getActivity(), MultiImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 6);
        cordova.startActivityForResult(cordovaPlugin,intent, IMAGE_CODE);
    }

    /**
     * 调用摄像机录制视频
     */
    public void intentVideo(){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 表示视频质量为最佳
        // EXTRA_SIZE_LIMIT is in bytes, so 1048576011 / 1048576 is about 1000 MiB.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011);// 限制视频大小
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);// 限制录制时间为15秒
        cordova.startActivityForResult(cordovaPlugin,intent, TAKE_VIDEO_CODE);// 启动摄像机
    }
}
