/*
 * Connects the article view to ArticleModel: requestArticle forwards the list entry, then hands
 * either the entity with its built HTML page to showArticle or the failure message to
 * showNoDataView on the inherited view.
 */
package com.eldero.android.base.article.mvp;

import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.infolist.mvp.InfoListModel;
import com.eldero.android.platform.base.BasePresenterImp;

public class ArticlePresenter  extends BasePresenterImp<ArticleContract.View> implements ArticleContract.Presenter {
	private ArticleModel mArticleModel = new ArticleModel();
	private InfoListModel mInfoListModel = new InfoListModel();

	@Override
	public void requestArticle(InfoListEntity.InfoEntity infoEntity) {
		mArticleModel.requestArticle(infoEntity, new ArticleContract.RequestDataCallback() {
			@Override
			public void requestSuccessed(ArticleEntity articleEntity, String response) {
				view.showArticle(articleEntity, response);
			}

			@Override
			public void requestFailed(String message) {
				view.showNoDataView(message);
			}
		});
	}


}
