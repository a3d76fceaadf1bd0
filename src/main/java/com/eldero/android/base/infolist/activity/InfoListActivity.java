/*
 * Shows the article list of one column, whose id and title arrive in the launching Intent. The
 * presenter first supplies a stored list and then a network refresh, and calls back into the show
 * methods with results or errors. Pull-to-refresh reloads the first page, while reaching the end
 * asks for more, using the last shown item as the cursor. The adapter's list holds what is on
 * screen: refresh replaces it and load-more appends to it.
 */
package com.eldero.android.base.infolist.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.NetworkUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.base.infolist.mvp.InfoListConstract;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.config.BaseConfig;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.OtherUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListActivity extends BaseSwipeBackActivity<InfoListConstract.Presenter> implements InfoListConstract.View {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.ll_msg_load_bad)
    private LinearLayout ll_msg_load_bad;
    @ViewInject(R.id.infolist)
    private SingleLayoutListView infoLv;

    private InfoListAdapter adapter;
    /**
     * Column id read from the Intent in initView; every presenter request in this class passes it.
     */
    private String columnid;

    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_activity;
    }

    @Override
    protected void initView() {
        Intent  intent = getIntent();
        columnid = intent.getStringExtra("columnid");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        rl_left_back.setOnClickListener( view -> finish());

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);
        adapter = new InfoListAdapter(this);
        infoLv.setAdapter(adapter);

        infoLv.setOnRefreshListener(() -> presenter.requestRefresh(columnid, BaseConfig.LIST_COUNT));

        // Uses the last item's topId, orderId and time as the paging cursor; with an empty list, a
        // new blank entity supplies them instead.
        infoLv.setOnLoadListener(() -> {
            String orderId="";
            String topId="";
            String time="";
            InfoListEntity.InfoEntity infoEntity = new InfoListEntity.InfoEntity();
            if (adapter.getList().size()>0){
                infoEntity = adapter.getList().get(adapter.getCount() - 1);
            }
            orderId = String.valueOf(infoEntity.getOrderId());
            topId = String.valueOf(infoEntity.getTopId());
            time = infoEntity.getTime();
            presenter.requestMore(columnid,topId,orderId,time,2,BaseConfig.LIST_COUNT);
        });

        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // Drops the tap when OtherUtils.isFastDoubleClick reports a double click, so one quick
            // double tap does not open the article twice.
            if(OtherUtils.isFastDoubleClick()){
                return;
            }
            // position is offset by one because of the list header
            InfoListEntity.InfoEntity infoEntity = adapter.getList().get(position-1);
            ArticleActivity.intentActivity(this,infoEntity,"");
        });

    }

    @Override
    protected void initData() {
        // Asks for the stored list first, then a network refresh; both callbacks hand a full list
        // to notifyRefresh, so whichever arrives last replaces the other.
        presenter.queryInfoList(columnid, BaseConfig.LIST_COUNT);
        presenter.requestRefresh(columnid, BaseConfig.LIST_COUNT);
    }

    /**
     * These extra keys must match the ones initView reads, or the screen opens with no column id
     * and the layout's default title.
     */
    public static void intentActivity(Activity activity, String columnId, String title) {
        Intent intent = new Intent(activity, InfoListActivity.class);
        intent.putExtra("columnid", columnId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void showLocalList(List<InfoListEntity.InfoEntity> list) {
        showInfo();
        adapter.notifyRefresh(list);
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Clears any earlier load-failed state and stops both the refresh and load-more indicators
        // before swapping in the new list; the error panel is shown again only when the new list
        // is empty.
        infoLv.setLoadFailed(false);
        infoLv.onRefreshComplete();
        infoLv.onLoadMoreComplete();
        adapter.notifyRefresh(list);
        ll_msg_load_bad.setVisibility(View.GONE);
        if(adapter.getList() != null && adapter.getList().size() > 0){
            showInfo();
        }else{
            showNodata();
        }
    }

    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        // A null or empty page triggers a toast and marks the list load-failed; only a non-null
        // page is appended.
        if (list!=null && list.size()>0){
            infoLv.setLoadFailed(false);
        }else {
            ToastUtils.showShort("没有更多内容");
            infoLv.setLoadFailed(true);
        }
        infoLv.onLoadMoreComplete();
        if (list != null) {
            adapter.notifyMore(list);
        }
    }

    @Override
    public void showRefreshError() {
        // Existing rows stay on screen after a failed refresh; the error panel only appears when
        // nothing was loaded before.
        if(adapter.getList() != null && adapter.getList().size() > 0){
            showInfo();
        }else{
            showNodata();
        }
        infoLv.setLoadFailed(false);
        infoLv.onRefreshComplete();
    }

    @Override
    public void showMoreError() {
        // A load-more failure only warns when the network is down, and it ends the footer
        // indicator without marking the list load-failed.
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.net_error);
        }
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
    }

    /**
     * Only warns about a missing network; unlike showNodata, it leaves the error panel as it is.
     */
    private void showInfo(){
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.net_error);
        }
    }

    private void showNodata(){
        if (!NetworkUtils.isConnected()){
            ToastUtils.showShort(R.string.net_error);
        }
        ll_msg_load_bad.setVisibility(View.VISIBLE);
    }

}
