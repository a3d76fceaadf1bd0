/*
 * Fetches a resource's items from the server, keeps the latest first page as a local cache and
 * reads that cache back. A list request builds its URL from the resource, the paging cursor and a
 * flag remembered from the previous reply. It parses the body with InfoListParserJson and, on page
 * 1, replaces the cached rows before handing every parsed item to the callback. Detail requests
 * bypass the cache and return one parsed item.
 */
package com.eldero.android.base.infolist.mvp;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.base.infolist.mvp.InfoListConstract.RequestDataCallback;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class InfoListModel {

	private DbManager mDbManager;

	public InfoListModel() {
		// MyApplication.daoConfig must be set before any model is built, because every instance
		// opens its database from that configuration.
		mDbManager = x.getDb(MyApplication.daoConfig);
	}

	/**
	 * 从本地数据库查询某栏目缓存的信息列表
	 * 
	 * 置顶的在前，其余按orderid降序
	 * 
	 * @param resourceid
	 * @param infoCount
	 */
	public List<InfoListEntity.InfoEntity> queryInfoList( String resourceid,int infoCount) {
		List<InfoListEntity.InfoEntity> infoList;
		try {
			// Reads only rows with mark "c" for this resourceid, sorted by topid and then orderid,
			// with each direction set by its boolean flag. At most infoCount rows come back.
			infoList = mDbManager.selector(InfoListEntity.InfoEntity.class).where("resourceid", "=", resourceid)
					.and("mark", "=", "c").orderBy("topid", true).orderBy("orderid", false).limit(infoCount).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			// A database error yields null rather than an empty list, so callers must check for
			// null.
			infoList = null;
		}
		return infoList;
	}
	/**
	 * 根据栏目id的来请求栏目列表
	 * 
	 * page==1为下拉刷新
	 * 
	 * page==2为上拉加载
	 * 
	 * @param resourceid
	 * @param ztid
	 * @param tagid
	 * @param listtype
	 * @param page
	 * @param infocount
	 * @param callback
	 */
	public void requestInfoList(final String resourceid, final String ztid, final String tagid,
			final String listtype, final int page, final int infocount, final RequestDataCallback callback) {
		// Passes empty strings for topid, orderid and time, so this form sends no paging position.
		requestInfoList(resourceid, ztid, tagid, listtype, "", "", "", page, infocount, callback);
	}

	/**
	 * 加载更多：topid、orderid、time为当前列表最后一条的值，服务端从其后开始返回
	 */
	public void requestInfoList(final String resourceid, final String ztid, final String tagid, final String listtype,
			String topid, String orderid, String time, final int page, final int infocount, final RequestDataCallback callback) {
		// The flag saved from this resource's last successful list reply. "-1" is sent until a
		// reply has been stored.
		String flag = SPUtils.init().getString("infolist_"+resourceid, "-1");
		String url = BaseRequestUrl.getInstance().getUrlInfo(resourceid, ztid, tagid, listtype, topid, orderid, time, flag, page, infocount);
		RequestParams params = new RequestParams(url);
		x.http().get(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Every network or callback error reports the same localized text, not the
				// exception's message.
				callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				InfoListParserJson parser = new InfoListParserJson();
				List<InfoListEntity> parserInfo = parser.parserInfo(result);
				// If the parser returned no blocks, for example on malformed JSON, neither
				// callback method is called.
				if (parserInfo != null && parserInfo.size() > 0) {
					// A modecode reply carries only the server's message, and no list.
					if (parserInfo.get(0).getInfo() == null) {
						callback.requestFailed(parserInfo.get(0).getMessage());
						return;
					}
					// Saved only after the error check, so an error reply keeps the previous flag.
					SPUtils.init().put("infolist_"+resourceid, parserInfo.get(0).getFlag());
					List<InfoEntity> newInfo = new ArrayList<InfoEntity>();
					for (InfoListEntity infos : parserInfo) {
						List<InfoEntity> info = infos.getInfo();
						// An empty block leaves the cache untouched, so a refresh that returns no
						// items keeps the old rows.
						if(info.size()>0){
							if(page==1){
								try {
									// Delete-then-save makes the cache hold just the latest page 1
									// result. A database failure is only printed, and the items
									// still reach the callback.
									mDbManager.delete(InfoEntity.class, WhereBuilder.b().and("resourceid", "=", resourceid).and("mark", "=", "c"));
									mDbManager.save(info);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}
						newInfo.addAll(info);
					}
					callback.requestSuccessed(newInfo);
				}

			}
		});
	}
	
	
	/**
	 * 根据信息id和栏目id请求信息详情
	 * 
	 * @param infoId
	 * @param resourceId
	 * @param callback
	 */
	public void requestInfoDetail(final String infoId,final String resourceId,final RequestDataCallback callback) {
		String url = BaseRequestUrl.getInstance().getInfoDetailUrl(resourceId, infoId);
		RequestParams params = new RequestParams(url);
		x.http().get(params, new CommonCallback<String>() {
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
			}
			
			@Override
			public void onFinished() {
				
			}
			
			@Override
			public void onSuccess(String result) {
				InfoListParserJson parser = new InfoListParserJson();
				// The parser always returns an entity, so even a malformed body arrives here as a
				// success, with fields left null or 0.
				callback.requestDetailSuccess(parser.parserInfodetail(result));
			}
		});
		
	}
}
