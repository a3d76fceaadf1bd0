/*
 * Shows a screen-wide dialog at the bottom of the screen that lets a Cordova plugin's user record
 * a short video or pick an existing one. Recording needs camera permission, requested with code 4
 * if it is missing, and its result returns under TAKE_VIDEO_CODE. Picking does no permission check
 * and returns under VIDEO_CODE. Cancel calls the plugin's onActivityResult directly. The window
 * sizing and placement follow the same steps as CameraChooseDialog.
 */
package com.eldero.android.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldero.android.jssdklib.R;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * 短视频选择Dialog
 */

public class VideoChooseDialog extends AlertDialog {

    private CordovaInterface cordova;
    private CordovaPlugin cordovaPlugin;

    /**
     * TAKE_VIDEO_CODE is CameraChooseDialog's own; VIDEO_CODE is apart from CameraChooseDialog's
     * codes, so a picked video is not taken for a camera capture.
     */
    public static int VIDEO_CODE = 5;
    /**
     * Has the same value as CameraChooseDialog.TAKE_VIDEO_CODE, so a recording looks the same to
     * the plugin whichever dialog started it.
     */
    public static int TAKE_VIDEO_CODE = 3;//录制视频的code
    /**
     * The context goes only to the AlertDialog superclass, and no field keeps it.
     */
    public VideoChooseDialog(Context context, CordovaPlugin cordovaPlugin, CordovaInterface cordova){
        super(context);
        this.cordovaPlugin = cordovaPlugin;
        this.cordova = cordova;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_choose_video_dialog);
        setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽、靠近屏幕底部。
        final Window window = getWindow();
        // If there is no window, initView never runs and the buttons stay without listeners.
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
        TextView chooseVideo = (TextView) findViewById(R.id.choosevideo);
        TextView cancle = (TextView) findViewById(R.id.cancle);
        takeVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoChooseDialog.this.dismiss();
                // Uses the same request code 4 as CameraChooseDialog's video button, so the plugin
                // cannot tell the two permission requests apart.
                if (!cordova.hasPermission(Manifest.permission.CAMERA)){
                    // 没有调用相机的权限，需要申请
                    cordova.requestPermission(cordovaPlugin, 4, Manifest.permission.CAMERA);
                }else {
                    intentVideo();
                }
            }
        });

        //相册按钮点击事件
        chooseVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoChooseDialog.this.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                // createChooser with a null title makes the system show its app picker even when a
                // default handler is set.
                intent = Intent.createChooser(intent, null);
                cordova.startActivityForResult(cordovaPlugin,intent, VIDEO_CODE);
            }
        });

        //取消按钮点击事件
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoChooseDialog.this.dismiss();
                // Passes RESULT_OK as the request code and 123456 as the result code with no
                // intent, the same cancel signal that CameraChooseDialog sends.
                cordovaPlugin.onActivityResult(Activity.RESULT_OK, 123456, null);
            }
        });
    }

    /**
     * 调用摄像机录制视频
     */
    public void intentVideo(){
        // Uses the same extras as CameraChooseDialog.intentVideo: quality 1, a byte size limit of
        // about 1000 MiB, and a 15-second duration limit.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 表示视频质量为最佳
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1048576011);// 限制视频大小
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);// 限制录制时间为15秒
        cordova.startActivityForResult(cordovaPlugin,intent, TAKE_VIDEO_CODE);// 启动摄像机
    }
}
