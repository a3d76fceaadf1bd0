package com.eldero.android.base.message.mvp;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Loads messages from the local cache, where rows are marked "m" in column "mark", and fetches
 * them from the server.
 */
public class MessageBlf {
	private DbManager mDbManager;

	public MessageBlf() {
		mDbManager = x.getDb(MyApplication.daoConfig);
	}

	/**
	 * Calls back only when the cache has rows; an empty cache or a database error produces no
	 * callback.
	 */
	public void getInfoList(MessageConstract.GetDataCallback getDataCallback) {
		try {
			// Newest first: the second orderBy argument sorts sendtime descending.
			List<InfoListEntity.InfoEntity> list = mDbManager.selector(InfoListEntity.InfoEntity.class).where("mark", "=",
					"m").orderBy("sendtime", true).findAll();
			if (list != null && list.size() > 0) {
				getDataCallback.onDataLoaded(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param time -消息列表时间
	 * @param indexMode -1刷新，2加载
	 */
	public void requestInfoList(String time, final int indexMode, final MessageConstract.RequestDataCallback requestDataCallback) {
		// The flag saved from the last response goes with each request; "-1" is sent before any
		// has been saved.
		final String flag = SPUtils.init().getString("message", "-1");
		String path = BaseRequestUrl.getInstance().getMessageUrl(time, flag, indexMode);
		RequestParams params = new RequestParams(path);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				List<InfoListEntity> parserResult = new MessageParserJson().parserInfo(result);
				// An empty parse result fires neither callback.
				if (parserResult != null && parserResult.size() > 0) {
					SPUtils.init().put("message", parserResult.get(0).getFlag());
					List<InfoListEntity.InfoEntity> allInfoList = new ArrayList<>();
					for (InfoListEntity entity : parserResult) {
						List<InfoListEntity.InfoEntity> list = entity.getInfo();
						if (list.size() > 0) {
							// Only a refresh (indexMode 1) rewrites the cache; pages from
							// load-more are never stored. The old rows are deleted before the
							// first block's rows are saved, so later blocks add to them.
							if (indexMode == 1) {
								try {
									if (allInfoList.isEmpty()) {
										mDbManager.delete(InfoListEntity.InfoEntity.class, WhereBuilder.b("mark", "=", "m"));
									}
									mDbManager.save(list);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
						allInfoList.addAll(list);
					}
					requestDataCallback.requestSuccessed(allInfoList);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				requestDataCallback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}
}
