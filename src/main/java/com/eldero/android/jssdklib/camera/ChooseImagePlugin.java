/*
 * Cordova plugin that lets a page pick or capture images or video through CameraChooseDialog,
 * recompresses the images, uploads every chosen file in one multipart request and returns the
 * server's paths through mCallbackContext. execute only opens the dialog. The dialog starts
 * activities whose results come back to onActivityResult, which fills filelist; upload then checks
 * connectivity and uploadImg sends the request. The fields filesize, filelist, muijsonobject and
 * dialog are shared across these callbacks, so a new request replaces the list and dialog of one
 * still in progress. Permission results are routed by request code back to the dialog's launch
 * methods.
 */
package com.eldero.android.jssdklib.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.norlario.android.utilslibrary.BitmapUtils;
import com.norlario.android.utilslibrary.EncryptUtils;
import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.NetworkUtils;
import com.eldero.android.jssdklib.BaseCordovaPlugin;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.FileUtil;
import com.eldero.android.utils.ElderoJSSDKUtil;
import com.eldero.android.utils.httputils.FileUploadService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.eldero.android.widget.CameraChooseDialog;
import com.eldero.android.widget.VideoChooseDialog;
import com.eldero.android.widget.audioRecoder.AudioTimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseImagePlugin extends BaseCordovaPlugin {

    /**
     * Size limit in kilobytes for a compressed image, compared against the file length divided by
     * 1024; it keeps 500 until chooseImage sets it.
     */
    private Double filesize = 500.0;

    private ArrayList<File> filelist;
    /**
     * Reused for every reply; keys are overwritten with put and never cleared between requests.
     */
    private JSONObject muijsonobject = new JSONObject();
    private CameraChooseDialog dialog;

    @Override
    protected boolean execute(String action, JSONArray args) throws JSONException {
        if ("chooseImage".equals(action)) {   //拍照
            // The page passes the kilobyte limit as the first argument; a non-numeric value makes
            // getDouble throw JSONException back to Cordova.
            chooseImage(args.getDouble(0));
            return true;
        } else if ("chooseVideoAndPic".equals(action)) { //拍照或录像
            chooseVideoAndPic();
            return true;
        }
        return false;
    }

    private void chooseImage(double fileSize) {
        this.filesize = fileSize;
        dialog = new CameraChooseDialog(cordova.getActivity(), this, cordova, false);
        dialog.show();
    }

    private void chooseVideoAndPic() {
        dialog = new CameraChooseDialog(cordova.getActivity(), this, cordova, true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for any request code, is reported to the page as a
        // successful call whose result is "cancel".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CameraChooseDialog.IMAGE_CODE) {  //返回相册中的图片
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                Bitmap mBitmap;
                filelist = new ArrayList<>();
                for (String path : mSelectPath) {
                    try {
                        File bitmapFile = new File(path);
                        mBitmap = BitmapUtils.getBitmap(path, 480, 800);
                        String timestamp = AudioTimeUtils.getTimestamp();
                        // The copy is named by a timestamp plus the source's extension; for
                        // "photo.png" the text after the last dot gives "<timestamp>.png", even
                        // though JPEG data is written into it next.
                        String localCompressPath = Constant.JSSDK_UPLOADFOLDER + timestamp + "." + bitmapFile.getName().substring(bitmapFile.getName().lastIndexOf(".") + 1);
                        // The copied file is then overwritten with the compressed bitmap, so the
                        // source image itself is never changed; if the copy fails, that image is
                        // left out of the upload.
                        if (FileUtils.copyFile(bitmapFile.getAbsolutePath(), localCompressPath)) {
                            File compressImgFile = new File(localCompressPath);
                            FileOutputStream fos = new FileOutputStream(compressImgFile);
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                            fos.close();
                            // A second pass at quality 30 runs only when the quality 40 output is
                            // still over the limit; with the default 500, a 600 KB result is
                            // rewritten once and there is no third pass.
                            if (FileUtils.getFileLength(compressImgFile) / 1024 > filesize) {
                                fos = new FileOutputStream(compressImgFile);
                                mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                                fos.close();
                            }
                            filelist.add(compressImgFile);
                        }
                    } catch (Exception e) {
                        // An exception skips only this image; the remaining paths are still
                        // processed.
                        e.printStackTrace();
                    }
                }
                // Upload runs even if every image failed and filelist is empty.
                upload();
            } else if (requestCode == CameraChooseDialog.CAPTURE_CODE) {   //返回相机中照的图片
                Bitmap mBitmap;
                // The camera writes to the dialog's static temporary file, which is recompressed
                // in place rather than copied.
                if (CameraChooseDialog.mTmpFile != null) {
                    filelist = new ArrayList<>();
                    try {
                        mBitmap = BitmapUtils.getBitmap(CameraChooseDialog.mTmpFile.getAbsolutePath(), 480, 800);
                        FileOutputStream fos = new FileOutputStream(CameraChooseDialog.mTmpFile);
                        mBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                        fos.close();
                        if (FileUtils.getFileLength(CameraChooseDialog.mTmpFile) / 1024 > filesize) {
                            fos = new FileOutputStream(CameraChooseDialog.mTmpFile);
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                            fos.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The file is added even when compression threw, so the uncompressed capture
                    // is uploaded in that case.
                    filelist.add(CameraChooseDialog.mTmpFile);
                    upload();
                }
            } else if (requestCode == CameraChooseDialog.TAKE_VIDEO_CODE || requestCode == VideoChooseDialog.VIDEO_CODE) {    //返回相机中录的视频或选取的视频
                filelist = new ArrayList<>();
                Uri videoUri = data.getData();
                if (videoUri != null) {
                    // The returned content URI is converted to a File so it can become a request
                    // body; a null URI sends nothing and leaves the call unanswered.
                    File videoFile = FileUtil.changeTheUri2File(cordova.getActivity(), videoUri);
                    filelist.add(videoFile);
                    upload();
                }
            }
        } else {
            try {
                muijsonobject.put("result", "cancel");
                muijsonobject.put("message", "用户已取消");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mCallbackContext.success(muijsonobject);
        }
    }

    private void upload() {
        String netType = NetworkUtils.getNetworkType();
        // With no network only a toast is shown; the JavaScript callback is never completed for
        // this request.
        if ("none".equals(netType)) {
            Toast.makeText(this.cordova.getActivity(), "网络连接异常！", Toast.LENGTH_SHORT).show();
        } else {
            uploadImg();
        }
    }

    private void uploadImg() {
        long timestamp = System.currentTimeMillis();
        // Same signature scheme as the validity check: MD5 of timestamp, salt and device id.
        String originalSign = timestamp + "YOUR_SIGN_SALT" + "YOUR_DEVICE_ID";
        String sign = EncryptUtils.encryptMD5ToString(originalSign);
        FileUploadService service = RetrofitWrapper.intance.cerate(FileUploadService.class);
        Map<String, RequestBody> params = new HashMap<>();
        for (int i = 0; filelist != null && i < filelist.size(); i++) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), filelist.get(i));
            String fileName = filelist.get(i).getName().toLowerCase();
            if (fileName.endsWith("mp4") || fileName.endsWith("3gp")) {
                // The map key carries the filename into the part's header, so the part is named
                // "videofile"; several videos share this key and the later one replaces the
                // earlier in the map.
                params.put("videofile\"; filename=\"" + filelist.get(i).getName(), requestFile);
            } else {
                // Picture parts are named by list index, so [video, image, image] gives videofile,
                // picfile1 and picfile2, and "picfile" appears only when an image is first.
                if (i == 0) {
                    params.put("picfile" + "\"; filename=\"" + filelist.get(i).getName(), requestFile);
                } else {
                    params.put("picfile" + i + "\"; filename=\"" + filelist.get(i).getName(), requestFile);
                }
            }
        }
        service.upload(Constant.JSSDK_FILEUP, "YOUR_DEVICE_ID", String.valueOf(timestamp),sign, params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String msg = response.body();
                try {
                    // An error status leaves no body; it counts as a failed upload.
                    JSONObject jsonObject = new JSONObject(msg == null ? "{}" : msg);
                    // A missing "result" counts as "false" and shows the failure toast; any other
                    // value falls through both branches with no toast and no callback.
                    String result = jsonObject.optString("result", "false");
                    String picObject = jsonObject.optString("picjsonArray", "");
                    String videojson = jsonObject.optString("videojson", "");
                    if ("true".equals(result)) {
                        JSONArray picarry = ElderoJSSDKUtil.jsontojsonarray(picObject);
                        // Local copies are removed only after the server confirms the upload, so
                        // failed uploads leave them on disk.
                        deleteFile();
                        muijsonobject.put("result", "true");
                        muijsonobject.put("picPath", picarry);
                        muijsonobject.put("videoPath", videojson);
                        muijsonobject.put("audioPath", "");
                        mCallbackContext.success(muijsonobject);
                    } else if ("false".equals(result)) {
                        Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A transport failure shows a toast but leaves the JavaScript callback without an
                // answer.
                Toast.makeText(cordova.getActivity(), "图片保存到云端失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empties the upload folder's top level by renaming each entry with the current millisecond
     * count appended and deleting the renamed file; an entry that cannot be renamed stays. A
     * missing folder makes listFiles return null and the method does nothing.
     */
    private void deleteFile() {
        File directory = new File(Constant.JSSDK_UPLOADFOLDER);
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            if (file.renameTo(to)) {
                to.delete();
            }
        }
    }

    /**
     * description: 权限接口回调
     **/
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // One denied entry in grantResults ends the handling here, so none of the dialog's launch
        // methods run.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                if (requestCode == 3) {
                    uploadImg();
                } else {
                    Toast.makeText(cordova.getActivity(), "无法获取权限", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        // When every permission is granted, codes 1, 2 and 4 open the camera, the album and the
        // video recorder through the same dialog created by execute; any other code does nothing.
        switch (requestCode) {
            case 1: //拍照
                dialog.intentCamera();
                break;
            case 2: //相册
                dialog.intentSelectImg();
                break;
            case 4: //拍摄视频
                dialog.intentVideo();
                break;
            default:
                break;
        }
    }
}
