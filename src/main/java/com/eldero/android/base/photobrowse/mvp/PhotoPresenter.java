/*
 * Presenter for the photo browser that turns model results into view calls. A fetched photo set
 * has its picture URLs pulled into a list, which is handed to the view with the entity. Saving
 * uses the model's download call in two ways. One writes to a share folder in the cache and is
 * skipped when the file exists. The other writes a timestamped file under external Pictures, then
 * notifies the media scanner and shows the path. The view field comes from BasePresenterImp and is
 * used only inside model callbacks.
 */
package com.eldero.android.base.photobrowse.mvp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.SDCardUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.platform.base.BasePresenterImp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PhotoPresenter extends BasePresenterImp<PhotoConstract.View> implements PhotoConstract.Presenter {
    private PhotoModel mPhotoModel = new PhotoModel();

    @Override
    public void requestArticle(String kuId, String id) {
        mPhotoModel.requestPic(kuId, id, new PhotoConstract.RequestDataCallback() {
            @Override
            public void requestSuccessed(PhotoEntity result) {
                // URLs keep the order of result.getPics(), so index i in picUrls matches pics
                // entry i.
                ArrayList<String> picUrls = new ArrayList<>();
                for (PhotoEntity.PicsBean bean:result.getPics()){
                    picUrls.add(bean.getPicurl());
                }
                view.showPhoto(result,picUrls);
            }

            @Override
            public void requestFailed(String message) {
                // The message is the model's localized network-error text.
                view.toastNoData(message);
            }
        });
    }

    @Override
    public void savaSharePic(String picName,String pic) {
        // Target is <cache pictures dir>/share/<picName>.png; for example, picName "a1" gives
        // .../share/a1.png.
        String path = SDCardUtils.getCachePath(Environment.DIRECTORY_PICTURES) + "/share/";
        String targetPath = path + picName + ".png";
        // An existing file with that name counts as already saved, so no download starts; only the
        // name is checked, not the URL.
        if (FileUtils.isFileExists(FileUtils.getFileByPath(targetPath))) {
            return;
        }
        // Neither outcome reaches the view; on success the file is simply left in the share
        // folder.
        mPhotoModel.saveSharePic(pic, targetPath, new PhotoConstract.SavePicCallback() {
            @Override
            public void failed() {

            }

            @Override
            public void successed(String path) {

            }
        });

    }

    @Override
    public void downPic(String pic) {
        // Seconds-level timestamp names the file, so two saves within the same second resolve to
        // the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        // Path is <external storage>/Pictures/<package name>/<timestamp>.jpg.
        String path = Environment.getExternalStorageDirectory().getPath() + "/Pictures/" + UtilsInit.getContext().getPackageName() + "/" + dateFormat.format(new Date()) + ".jpg";
        mPhotoModel.saveSharePic(pic, path, new PhotoConstract.SavePicCallback() {
            @Override
            public void failed() {
                view.toastDownMessage("保存失败");
            }

            @Override
            public void successed(String path) {
                //更新相册
                try {
                    // From KitKat up, only the saved file is scanned so it shows in the gallery;
                    // older releases get a media-mounted broadcast for the whole external storage
                    // root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(new File(path));
                        mediaScanIntent.setData(contentUri);
                        UtilsInit.getContext().sendBroadcast(mediaScanIntent);

                    } else {
                        UtilsInit.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                } catch (Exception e) {
                    // A failed broadcast is only logged; the path message below is still shown.
                    e.printStackTrace();
                }
                view.toastDownMessage("保存路径为："+path);
            }
        });
    }
}
