/*
 * Reads and refreshes the locally cached column rows and the user's edit list. Network requests
 * send the flag last saved in SharedPreferences, parse the body with ColumnResponseParser, and,
 * when the flag changes, replace the cached rows for that channel or category before handing the
 * list to a RequestDataCallback. Local queries read the same table back, filtered and ordered by
 * orderid, and either report through a callback or return the list, with null meaning no rows.
 * Database errors are printed and swallowed, so the local query methods invoke no callback when a
 * query throws.
 */
package com.eldero.android.base.column;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.UtilsInit;
import com.eldero.android.R;
import com.eldero.android.application.MyApplication;
import com.eldero.android.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ColumnModel {

    /**
     * Obtained from MyApplication.daoConfig in the constructor; every method here goes through it.
     */
    private DbManager db;

    public ColumnModel() {
        db = x.getDb(MyApplication.daoConfig);

    }

    /**
     * Selects the rows cached for one channel, which are the rows requestAllcol saves under
     * channelid. It catches any Exception, including one thrown from inside the callback, and then
     * calls neither method.
     */
    public void queryAllcol(String channelId, ColumnContract.GetDataCallback getDatacallback) {
        try {
            List<ColumnEntity.ResourceEntity> mResourceList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("channelid", "=", channelId).orderBy("orderid").findAll();
            if (mResourceList != null && mResourceList.size() > 0) {
                getDatacallback.onDataLoaded(mResourceList);
            } else {
                getDatacallback.onDataNotAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as queryAllcol but keyed on parid; only DbException is caught, so an exception
     * thrown by the callback reaches the caller.
     */
    public void queryCates(String parid, ColumnContract.GetDataCallback getDatacallback) {
        try {
            List<ColumnEntity.ResourceEntity> mCatesList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (mCatesList != null && mCatesList.size() > 0){
                getDatacallback.onDataLoaded(mCatesList);
            }else {
                getDatacallback.onDataNotAvailable();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void queryEditCates(String parid, ColumnContract.GetEditAppCallback geteditcallback) {
        try {
            List<ColumnEntity.ResourceEntity> columnList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (columnList != null && columnList.size() > 0) {
                //判断app编辑数据是否已经初始化
                boolean isfirstedit = SPUtils.init().getBoolean("isfirstedit", false);
                // On the first call, the column rows are copied into EditEntity and the flag is
                // set. Later calls return the stored edit list, not the current columns. columnList
                // then only decides whether onDataLoaded or onDataNotAvailable runs.
                if (!isfirstedit) {
                    // Only five fields are copied into each EditEntity: resource id, name, image
                    // URL, light app URL and spec.
                    List<EditEntity> editList = new ArrayList<>();
                    for (int i = 0; i < columnList.size(); i++) {
                        EditEntity editEntity = new EditEntity();
                        editEntity.setResourceId(columnList.get(i).getResourceId());
                        editEntity.setResourceName(columnList.get(i).getResourceName());
                        editEntity.setCateimgUrl(columnList.get(i).getCateimgUrl());
                        editEntity.setLightappurl(columnList.get(i).getLightappurl());
                        editEntity.setSpec(columnList.get(i).getSpec());
                        editList.add(editEntity);
                    }
                    // Rows are saved before the flag is set; if save throws, the flag stays false
                    // and no callback runs, so the next call tries the copy again.
                    db.save(editList);
                    // The preference key does not include parid. For example, a first call for
                    // parid A with three rows stores three edit rows; a later call for parid B
                    // that finds any column row returns those same three.
                    SPUtils.init().putBoolean("isfirstedit", true);
                    geteditcallback.onDataLoaded(editList);
                } else {
                    // Unlike getEditApp, a null from findAll is passed to onDataLoaded unchanged.
                    List<EditEntity> mEditEntityList = db.selector(EditEntity.class).findAll();
                    geteditcallback.onDataLoaded(mEditEntityList);
                }
            } else {
                geteditcallback.onDataNotAvailable();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, both when no row matches and when the query fails, so
     * callers must check for null.
     */
    public List<ColumnEntity.ResourceEntity> getColumnList(String parid) {
        try {
            List<ColumnEntity.ResourceEntity> mCatesList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).orderBy("orderid").findAll();
            if (mCatesList != null && mCatesList.size() > 0) {
                return mCatesList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Narrows the parid match to one inventtype, with the same null result for no rows or an
     * error.
     */
    public List<ColumnEntity.ResourceEntity> getColumnList(String parid, String inventtype) {
        try {
            List<ColumnEntity.ResourceEntity> mCatesList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).and("inventtype" ,"=", inventtype).orderBy("orderid").findAll();
            if (mCatesList != null && mCatesList.size() > 0) {
                return mCatesList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Has the same parameter types as getColumnList(String, String), so it needs another name to
     * filter by cateid instead of inventtype.
     */
    public List<ColumnEntity.ResourceEntity> getColumnLists(String parid, String cateid) {
        try {
            List<ColumnEntity.ResourceEntity> mCatesList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).and("cateid" ,"=", cateid).orderBy("orderid").findAll();
            if (mCatesList != null && mCatesList.size() > 0) {
                return mCatesList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All three filters must match; null on no rows or error, as with the other overloads.
     */
    public List<ColumnEntity.ResourceEntity> getColumnList(String parid, String cateid, String inventType) {
        try {
            List<ColumnEntity.ResourceEntity> mCatesList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).and("cateid" ,"=", cateid).and("inventtype" ,"=", inventType).orderBy("orderid").findAll();
            if (mCatesList != null && mCatesList.size() > 0) {
                return mCatesList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    //得到推荐分类
    public List<ColumnEntity.ResourceEntity> getFristClass(String parid) {
        // Rows under parid whose spec is the literal "tj", or null if there are none.
        try {
            List<ColumnEntity.ResourceEntity> mClassList = db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", parid).and("spec", "=", "tj").orderBy("orderid").findAll();
            if (mClassList != null && mClassList.size() > 0) {
                return mClassList;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //得到站群的频道
    public ColumnEntity.ResourceEntity getSiteColumn(String channelid,String resourceName){
        // Returns the first row by orderid, or null.
        try{
            // The channelid argument is compared with the parid column, together with an exact
            // resourcename match.
            return db.selector(ColumnEntity.ResourceEntity.class)
                    .where("parid", "=", channelid).and("resourcename", "=", resourceName).orderBy("orderid").findFirst();
        }catch (DbException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The saved flag (default "-1") goes into the URL. The channel cache is replaced, and the
     * callback runs, only when the response carries a non-null flag that differs from the saved
     * one. If the flag is unchanged, no callback runs. An empty body, or a new flag without a
     * resource list, is reported as a failure.
     */
    public void requestAllcol(final String id, final ColumnContract.RequestDataCallback callback) {
        // The saved flag is kept per channel under "chancates_" + id; "-1" is used when none has
        // been saved.
        final String oldflag = SPUtils.init().getString("chancates_" + id, "-1");
        String allCateUrl = BaseRequestUrl.getInstance().getAllcolUrl(id, oldflag);
        RequestParams params = new RequestParams(allCateUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // isChannel true makes the parser stamp each row's channelid with this id, which
                // the delete below relies on to clear only this channel.
                ColumnEntity columnEntity = new ColumnResponseParser().parseCol(result, id, true);
                if (columnEntity == null) {
                    callback.requestFailed("返回数据异常");
                    return;
                }
                // Worked case: saved "-1" and a response flag "7" with two rows, so this channel's
                // rows are replaced and the callback gets two items. The next request sends "7",
                // and a reply with flag "7" ends here with no callback. A reply without a flag
                // parses as "", which differs from "7" and counts as new.
                String newflag = columnEntity.getFlag();
                //返回数据的flag不为空且不等于以前保存的flag
                if (newflag != null && !newflag.equals(oldflag)) {
                    if (columnEntity.getResource() == null) {
                        callback.requestFailed("返回数据异常");
                        return;
                    }
                    // The flag is stored before the table rewrite, so if the DbException below is
                    // caught the new flag stays saved and the callback still runs with the parsed
                    // list.
                    SPUtils.init().put("chancates_" + id, newflag);
                    try {
                        // Removes this channel's previous rows first so that only the new list is
                        // cached afterward.
                        db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("channelid", "=", id));
                        db.save(columnEntity.getResource());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    callback.requestSuccessed(columnEntity.getResource());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures report the localized net_error string rather than the
                // parse-failure text.
                callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
            }

            // Cancellation calls neither callback method.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Unlike requestAllcol, the callback runs whether or not the flag changed and reports the
     * parsed list. An empty body, or a response with no resource array, is reported as a failure.
     */
    public void requestCates(final String cateid, final ColumnContract.RequestDataCallback callback) {
        // Category flags use their own prefix, "cates_", so a category and a channel with the same
        // id keep separate versions.
        final String oldFlag = SPUtils.init().getString("cates_" + cateid, "-1");
        String cateUrl = BaseRequestUrl.getInstance().getCardColUrl(cateid, oldFlag, "1", "");
        RequestParams params = new RequestParams(cateUrl);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // isChannel false stamps cateid instead of channelid, matching the delete below.
                ColumnEntity columnEntity = new ColumnResponseParser().parseCol(result, cateid, false);
                if (columnEntity == null) {
                    callback.requestFailed("返回数据异常");
                    return;
                }
                String newFlag = columnEntity.getFlag();
                if (newFlag != null && !newFlag.equals(oldFlag)) {
                    // Unlike requestAllcol, the new flag is saved even when the response has no
                    // resource list; in that case the cache is left untouched.
                    SPUtils.init().put("cates_" + cateid, newFlag);
                    try {
                        if (columnEntity.getResource() != null) {
                            db.delete(ColumnEntity.ResourceEntity.class, WhereBuilder.b("cateid", "=", cateid));
                            db.save(columnEntity.getResource());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for changed and unchanged flags alike, so a reply with the saved flag still
                // reaches the callback, with the list taken from the reply rather than the
                // database.
                if (columnEntity.getResource() != null) {
                    callback.requestSuccessed(columnEntity.getResource());
                } else {
                    callback.requestFailed("返回数据异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.requestFailed(UtilsInit.getContext().getString(R.string.net_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * An empty list when the query fails or the table does not exist yet (findAll gives null).
     */
    public List<EditEntity> getEditApp() {
        try {
            List<EditEntity> list = db.selector(EditEntity.class).findAll();
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Removes every row of the edit table; the isfirstedit preference is not reset, so
     * queryEditCates will not copy the columns again.
     */
    public void deleteEditApp() {
        try {
            db.delete(EditEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the given rows without removing existing ones first.
     */
    public void addEditApp(List<EditEntity> list){
        try {
            db.save(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
