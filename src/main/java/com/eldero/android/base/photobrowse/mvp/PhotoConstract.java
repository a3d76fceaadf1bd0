/*
 * Groups the MVP interfaces for the photo browser. The presenter loads a gallery by two ids, saves
 * a picture for sharing, or downloads one. The view gets the gallery and its URLs, or short toast
 * messages. RequestDataCallback returns a PhotoEntity, and SavePicCallback returns the saved file
 * path on success.
 */
package com.eldero.android.base.photobrowse.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.ArrayList;

/**
 * description: 图片浏览的view、presenter及回调
 */
public class PhotoConstract {

    public interface View extends BaseView {

        /**
         * @param photoEntity 图集，直接传图片列表时为null
         * @param picList     图片地址
         */
        void showPhoto(PhotoEntity photoEntity, ArrayList<String> picList);

        void toastNoData(String msg);

        void toastDownMessage(String message);
    }

    public interface Presenter extends BasePresenter<View> {

        /**
         * Both ids are passed through as strings, with no format required here.
         */
        void requestArticle(String kuId, String id);

        /**
         * Takes a file name plus the picture. The result comes back through SavePicCallback with
         * the saved path.
         */
        void savaSharePic(String picName, String pic);

        void downPic(String pic);
    }

    public interface RequestDataCallback {

        void requestSuccessed(PhotoEntity result);

        void requestFailed(String message);
    }

    public interface SavePicCallback {

        void successed(String path);

        /**
         * Failure gives no path or reason.
         */
        void failed();
    }
}
