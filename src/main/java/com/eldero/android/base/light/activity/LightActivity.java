/*
 * Shows a two-column grid of resource entries for the parid passed in the launching Intent, with a
 * separate grid of edit apps above it. initData reads parid and, when it is non-empty, opens a
 * wait dialog and asks the presenter for both lists. The presenter reports back through
 * showScrollList and showLocalList, which feed LightRecyclerAdapter. scrollList is shared state:
 * showScrollList fills it and showLocalList splices it into the main list, so only entries already
 * stored at that moment are inserted. onResume re-reads the edit-app list so the upper grid and
 * its indicator follow the current data.
 */
package com.eldero.android.base.light.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.application.activity.EditAppActivity;
import com.eldero.android.application.adapter.MyAppAdapter;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.light.adapter.LightRecyclerAdapter;
import com.eldero.android.base.light.mvp.LightConstract;
import com.eldero.android.base.light.mvp.LightPresenter;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class LightActivity extends BaseSwipeBackActivity<LightConstract.Presenter> implements LightConstract.View {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.gv_myapp)
    private GridView gridView;
    @ViewInject(R.id.ll_myapp)
    private RelativeLayout ll_myapp;
    @ViewInject(R.id.bt_edt)
    private Button bt_edt;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.im_ddd)
    private ImageView im_ddd;
    private LightRecyclerAdapter adapter;
    private WaitDialog mProgressDialog;
    /**
     * Holds the entries from showScrollList. The same object is handed to the adapter, so later
     * clears and adds reach it without a copy.
     */
    private List<ColumnEntity.ResourceEntity> scrollList = new ArrayList<>();
    /**
     * Empty until initData reads the Intent. The click listeners read it at click time, so they
     * pass the value set there.
     */
    private String parid = "";
    private ColumnModel columnModel;
    private MyAppAdapter myAppAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.light_activity;
    }

    @Override
    public void setPresenter() {
        presenter = new LightPresenter();
    }

    @Override
    protected void initView() {
        columnModel = new ColumnModel();
        tv_title.setText("全部应用");
        rl_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The edit area, its button and any grid cell all open EditAppActivity with the same
        // parid; the grid position is not used.
        ll_myapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditAppActivity.intentActivity(LightActivity.this,parid);
            }
        });
        bt_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditAppActivity.intentActivity(LightActivity.this,parid);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditAppActivity.intentActivity(LightActivity.this,parid);
            }
        });
        initScroll();
        myAppAdapter = new MyAppAdapter(columnModel.getEditApp(),this);
        gridView.setAdapter(myAppAdapter);
        // More than five edit apps shows the im_ddd indicator: six apps make it visible and five
        // hide it. onResume repeats this check.
        if(columnModel.getEditApp().size()>5){
            im_ddd.setVisibility(View.VISIBLE);
        }else{
            im_ddd.setVisibility(View.GONE);
        }

        adapter = new LightRecyclerAdapter(this);
        recyclerview.setAdapter(adapter);
        //LayoutManager中定义的GridLayoutManager是布局管理器，GridLayoutManager类似于GridView实现我们常见的网格布局
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        //调用 setSpanSizeLookup 方法重新指定所需的跨度大小
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and top rows take both spans and fill a whole row; every other row takes
                // one span, giving two items side by side.
                return (adapter.getItemViewType(position) == adapter.TYPE_SECTION_HEADER || adapter.getItemViewType(position) == adapter.TYPE_SECTION_TOP) ? 2 : 1;
            }
        });
        recyclerview.setLayoutManager(manager);

    }

    @Override
    protected void initData() {
        // A launch without the extra gives null here, and TextUtils.isEmpty treats null and empty
        // alike. In that case no dialog is made and no request is sent, so showLocalList never
        // splices in scrollList.
        parid = getIntent().getStringExtra("parid");
        if(!TextUtils.isEmpty(parid)){
            mProgressDialog = new WaitDialog(this);
            mProgressDialog.show();
            presenter.getSiteIndex(parid);
            presenter.requestGovServiceList(parid);
        }
    }

    /**
     * Starts this screen, storing parid under the key that initData reads back.
     */
    public static void intentActivity(Activity activity,String parid) {
        Intent intent = new Intent(activity, LightActivity.class);
        intent.putExtra("parid", parid);
        activity.startActivity(intent);
    }

    @Override
    public void showLocalList(List<ColumnEntity.ResourceEntity> list) {
        // The scroll entries are inserted at index 1, right after the first entry, and only when a
        // dialog was created in initData. The size check keeps index 1 in range. This changes the
        // caller's list in place. The dialog closes on the first list, even an empty one.
        if(list!=null && list.size()>0) {
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                list.addAll(1, scrollList);
            }

        } else if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        adapter.dataChange(list,scrollList);
    }

    @Override
    public void showScrollList(List<ColumnEntity.ResourceEntity> list) {
        // A null or empty result leaves the previous entries in place rather than clearing them.
        if(list!=null && list.size()>0){
            scrollList.clear();
            scrollList.addAll(list);
        }
    }

    @Override
    public void showError() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes to the front, including on return from
        // EditAppActivity, so the indicator and grid follow whatever getEditApp returns at that
        // point.
        if(columnModel.getEditApp().size()>5){
            im_ddd.setVisibility(View.VISIBLE);
        }else{
            im_ddd.setVisibility(View.GONE);
        }
        myAppAdapter.notifyRefresh(columnModel.getEditApp());
    }

    private void initScroll() {
    }
}
