/*
 * Groups the MVP interfaces for article detail. The presenter is asked to load an article for one
 * info-list item. The view receives the article entity plus ready HTML, or a no-data message.
 * RequestDataCallback is the channel that reports the same success or failure back to the
 * presenter.
 */
package com.eldero.android.base.article.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

/**
 * description: 文章详情的view、presenter及回调
 */
public class ArticleContract {

    public interface View extends BaseView {

        void showArticle(ArticleEntity articleEntity, String html);

        void showNoDataView(String message);
    }

    public interface Presenter extends BasePresenter<View> {

        void requestArticle(InfoListEntity.InfoEntity infoEntity);
    }

    public interface RequestDataCallback {

        /**
         * @param html 按infoType拼好的完整页面
         */
        void requestSuccessed(ArticleEntity articleEntity, String html);

        /**
         * Failure carries only a text message, with no entity or HTML.
         */
        void requestFailed(String message);
    }
}
