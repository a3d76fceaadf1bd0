/*
 * Callback interfaces through which ColumnModel hands back column rows or the edit list, from
 * network requests or from local database queries.
 */
package com.eldero.android.base.column;

import java.util.List;

public class ColumnContract {
    /**
     * 拉取栏目的时候，回调结果
     */
    public interface RequestDataCallback {

        //请求成功的时候返回的数据
        void requestSuccessed(List<ColumnEntity.ResourceEntity> mColList);

        void requestFailed(String msg);
    }

    /**
     * 从本地拿数据的callback
     */
    public interface GetDataCallback {

        void onDataLoaded(List<ColumnEntity.ResourceEntity> mColList);

        /**
         * ColumnModel calls this when its query yields null or no rows; if the query throws,
         * neither method runs.
         */
        void onDataNotAvailable();
    }

    /**
     * 获取编辑的数据
     */
    public interface GetEditAppCallback{
        void onDataLoaded(List<EditEntity> mEditList);

        void onDataNotAvailable();

    }

}
