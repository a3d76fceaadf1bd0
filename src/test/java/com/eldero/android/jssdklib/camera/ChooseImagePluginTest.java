/*
 * Drives ChooseImagePlugin through Page's bridge calls, the way the page script would. Each test
 * grants or denies the camera and storage permissions, opens a Page, and sends chooseImage or
 * chooseVideoAndPic. It then clicks an item in the dialog that appears and plays the started
 * activity's result back through the Robolectric shadow. Finally it reads the callback the page
 * received and the bytes the stub server stored in JssdkHandler.UPLOADS. Photos are PNG files
 * written into the cache directory by picture(). The server starts once per class, and
 * Page.reset() runs after every test.
 */
package com.eldero.android.jssdklib.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldero.android.jssdklib.Page;
import com.eldero.android.utils.Constant;
import com.eldero.android.widget.CameraChooseDialog;
import com.eldero.android.widget.VideoChooseDialog;
import com.eldero.android.widget.choose_image.MultiImageSelectorActivity;
import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseImagePluginTest {

    @BeforeClass
    public static void server() throws Exception {
        // The stub server must be listening before the first Page is built, because Page's
        // constructor waits for the app check to reach it.
        StubServer.start();
        // Emptied so that Page's constructor waits for this run's app check to land in CHECKED,
        // instead of passing on an entry that is already there.
        JssdkHandler.CHECKED.clear();
    }

    @After
    public void close() {
        // Clears the isvalid flag and CHECKED, so the next test's Page again waits for its own
        // application's check.
        Page.reset();
    }

    /**
     * Writes a 1200 by 1600 PNG of one flat colour at quality 100 to the cache directory and
     * returns the file. The first test expects the 1200-pixel width to come back as 600 after the
     * plugin's scaling.
     */
    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static JSONObject json(String answer) {
        // Drops the first three characters, the "ok:" that Page.answer puts before a successful
        // callback, and parses the rest as a JSON object. The caller must pass an answer that
        // begins with "ok:".
        return JSON.parseObject(answer.substring(3));
    }

    /** one whole JPEG: a single start-of-image marker */
    private static int jpegStarts(byte[] b) {
        // Counts every offset where the three-byte JPEG start marker begins. A file holding two
        // concatenated JPEGs gives 2, and a PNG gives 0.
        int n = 0;
        // The bound i + 2 < length keeps b[i + 2] inside the array, so arrays shorter than three
        // bytes return 0.
        for (int i = 0; i + 2 < b.length; i++) {
            if ((b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xFF) == 0xD8 && (b[i + 2] & 0xFF) == 0xFF) n++;
        }
        return n;
    }

    private static void granted(boolean yes) {
        // Both permissions are set together on the shadow application. Callers do this before
        // building the Page so that the activity's checks see them.
        String[] p = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (yes) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(p);
    }

    @Test
    public void albumPicturesAreScaledCompressedUploadedAndAnswered() throws Exception {
        granted(true);
        Page page = new Page();
        // a limit of 0 KB: every picture is compressed again at the lower quality
        String id = page.call("ChooseImagePlugin", "chooseImage", "[0]");
        // Chooses the album entry ("pick from album") in the dialog that chooseImage opens.
        Page.click(ShadowDialog.getLatestDialog(), "从相册中选取");
        // Takes the result-expecting start that the click queued on the activity's shadow.
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is asked for up to six pictures.
        assertEquals(6, pick.intent.getIntExtra("max_select_count", 0));

        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture("a.png").getPath(), picture("b.png").getPath()));
        // Returns both PNG paths under "select_result", the extra the plugin reads from the
        // selector's result.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Blocks until a callbackFromNative for this callback id has been evaluated in the web
        // view.
        JSONObject answer = json(page.await(id));
        assertEquals("true", answer.getString("result"));
        assertEquals(2, answer.getJSONArray("picPath").size());
        for (Object name : answer.getJSONArray("picPath")) {
            // Each name in picPath is the key under which the stub server stored that upload.
            byte[] stored = JssdkHandler.UPLOADS.get((String) name);
            // Exactly one start marker shows that the PNG was re-encoded as a single JPEG, even
            // after the forced second compression.
            assertEquals(1, jpegStarts(stored));
            // 1200 pixels in, 600 out: the plugin halves the width before uploading.
            assertEquals(600, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
        }
        // listFiles gives null for a missing folder, so this needs the upload folder to exist and
        // be empty once the answer has arrived.
        assertArrayEquals(new File[0], new File(Constant.JSSDK_UPLOADFOLDER).listFiles());
    }

    @Test
    public void cameraAndVideoAreUploadedAndCancelAnswersCancel() throws Exception {
        granted(true);
        Page page = new Page();
        String id = page.call("ChooseImagePlugin", "chooseVideoAndPic", "[]");
        // Chooses "take picture", which starts an image-capture intent.
        Page.click(ShadowDialog.getLatestDialog(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The plugin reads the capture from CameraChooseDialog.mTmpFile, so the picture is copied
        // there before RESULT_OK is delivered with no data intent.
        Files.copy(picture("shot.png").toPath(), CameraChooseDialog.mTmpFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(page.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera answer carries the uploaded name as the first entry of picPath.
        String shot = json(page.await(id)).getJSONArray("picPath").getString(0);
        assertEquals(1, jpegStarts(JssdkHandler.UPLOADS.get(shot)));

        id = page.call("ChooseImagePlugin", "chooseVideoAndPic", "[]");
        // Chooses "record video", which starts a video-capture intent.
        Page.click(ShadowDialog.getLatestDialog(), "录制视频");
        ShadowActivity.IntentForResult video = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // For video, the file comes from the result's data Uri.
        shadowOf(page.activity).receiveResult(video.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        String stored = json(page.await(id)).getString("videoPath");
        // The video goes up unchanged, byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), JssdkHandler.UPLOADS.get(stored));

        // The limit of 500 does not matter here, because the dialog is cancelled before any
        // picture is chosen.
        id = page.call("ChooseImagePlugin", "chooseImage", "[500]");
        Page.click(ShadowDialog.getLatestDialog(), "取消");
        // Cancelling answers with result "cancel" and starts no activity.
        assertEquals("cancel", json(page.await(id)).getString("result"));
    }

    @Test
    public void deniedPermissionToastsAndAFailedUploadDoesNotAnswer() throws Exception {
        granted(false);
        Page page = new Page();
        String id = page.call("ChooseImagePlugin", "chooseImage", "[500]");
        // With permissions denied, "take picture" first requests CAMERA.
        Page.click(ShadowDialog.getLatestDialog(), "拍照");
        assertEquals(Manifest.permission.CAMERA, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes whatever the click queued, so the assertNull below sees only what the denial
        // starts.
        shadowOf(page.activity).getNextStartedActivityForResult();
        // Request code 1 with both permissions denied is fed back as the system's reply.
        page.activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denial shows the "cannot get permission" toast and starts no capture.
        assertEquals("无法获取权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());

        // a picture that is gone leaves nothing to upload: the stand-in refuses, the page gets no answer
        granted(true);
        // The same dialog is still showing, so the album entry can be chosen now that permissions
        // are granted.
        Page.click(ShadowDialog.getLatestDialog(), "从相册中选取");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        ArrayList<String> gone = new ArrayList<>(Arrays.asList("/sdcard/DCIM/gone.jpg"));
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", gone));
        // Waits for the "failed to save picture to the cloud" toast that follows the refused
        // upload.
        com.eldero.android.Wait.until(() -> "图片保存到云端失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The plugin sends no callback on a failed upload, so the page's answer stays null.
        assertNull(page.answer(id));
    }

    @Test
    public void aVideoPickedInVideoChooseDialogIsUploadedAsVideo() throws Exception {
        // This test sets no permissions, so it runs with whatever the fresh application has.
        Page page = new Page();
        String id = page.call("ChooseImagePlugin", "chooseVideoAndPic", "[]");
        // The choice dialog opened by chooseVideoAndPic is dismissed, so the video dialog built
        // below becomes the latest one.
        ShadowDialog.getLatestDialog().dismiss();
        // appView is declared in HBWebViewActivity's superclass and is read by reflection to reach
        // the plugin manager.
        Field appView = page.activity.getClass().getSuperclass().getDeclaredField("appView");
        appView.setAccessible(true);
        // This is the plugin instance that received the call, so the dialog built with it answers
        // that pending callback id.
        CordovaPlugin plugin = ((CordovaWebView) appView.get(page.activity)).getPluginManager().getPlugin("ChooseImagePlugin");
        new VideoChooseDialog(page.activity, plugin, plugin.cordova).show();
        // Chooses "pick video from album".
        Page.click(ShadowDialog.getLatestDialog(), "从相册中选取视频");
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.3gp");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The three bytes written come back as a three-byte upload under videoPath.
        assertEquals(3, JssdkHandler.UPLOADS.get(json(page.await(id)).getString("videoPath")).length);
    }
}
