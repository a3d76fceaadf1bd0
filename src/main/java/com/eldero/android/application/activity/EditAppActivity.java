/*
 * Lets the user pick which apps appear in their own grid. saveList holds the edit area, loaded
 * from ColumnModel's stored list, and scrollList holds the catalogue from the presenter; each list
 * feeds its own grid adapter. Tapping an edit entry removes it and unmarks the matching catalogue
 * entries, while tapping an unmarked catalogue entry adds a copy just before the last edit entry
 * and marks it. When a parid extra is present, initData asks the presenter for data:
 * showScrollList resets the catalogue, and showLocalList appends entries, reconciles the saved
 * list and recomputes the marks. Only the finish button writes saveList back to storage.
 */
package com.eldero.android.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.application.adapter.AllAppAdapter;
import com.eldero.android.application.adapter.EditAppAdapter;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.ColumnModel;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.base.light.mvp.LightConstract;
import com.eldero.android.base.light.mvp.LightPresenter;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 编辑应用
 */
public class EditAppActivity extends BaseSwipeBackActivity<LightConstract.Presenter> implements LightConstract.View {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;
    @ViewInject(R.id.gride_myapp)
    private GridView gridView_edit;
    @ViewInject(R.id.gride_allapp)
    private GridView gridView_all;
    private EditAppAdapter editAppAdapter;
    private AllAppAdapter allAppAdapter;
    private List<EditEntity> editList = new ArrayList<>();
    private List<ColumnEntity.ResourceEntity> scrollList = new ArrayList<>();
    private List<EditEntity> saveList = new ArrayList<>();
    private ColumnModel columnModel;
    /**
     * Scratch value for the reconcile loop in showLocalList: 1 when a saved entry has a catalogue
     * match, and 0 otherwise.
     */
    private int flag;
    private WaitDialog mProgressDialog;
    /**
     * Stays empty when no id is passed in, and then no data is requested.
     */
    private String parid = "";

    @Override
    public void setPresenter() {
        presenter = new LightPresenter();
    }

    @Override
    protected void initView() {
        columnModel = new ColumnModel();
        // Every edit happens in memory on saveList; the back button leaves the stored list
        // unchanged.
        saveList.addAll(columnModel.getEditApp());

        tv_title.setText("全部应用");
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting first and then adding replaces the stored list with saveList; if the
                // order were reversed, the rows just added would be wiped.
                columnModel.deleteEditApp();
                columnModel.addEditApp(saveList);
                finish();
            }
        });
        rl_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //初始化
        initScroll();
        //编辑区适配器
        editAppAdapter = new EditAppAdapter(saveList, this);
        gridView_edit.setAdapter(editAppAdapter);
        //滚动区适配器
        allAppAdapter = new AllAppAdapter(scrollList, this);
        gridView_all.setAdapter(allAppAdapter);
        //编辑区点击事件
        gridView_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The last entry stays last, so a tap on it removes nothing.
                if (position == saveList.size() - 1) {
                    return;
                }
                // Matching is by name, and every catalogue entry with that name is set back to
                // "0", not only the first one found.
                for (int j = 0; j < scrollList.size(); j++) {
                    //滚动区与编辑区相同应用设置未添加
                    if (saveList.get(position).getResourceName().equals(scrollList.get(j).getResourceName())) {
                        scrollList.get(j).setIsmy("0");
                    }
                }
                // The removal comes after the loop because the loop still reads saveList.get(position).
                saveList.remove(position);
                // Both adapters are refreshed so the removed entry disappears from one grid and
                // shows as addable in the other.
                editAppAdapter.dataChagne(saveList);
                allAppAdapter.dataChagne(scrollList);
            }
        });

        //滚动区点击事件
        gridView_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //判断未添加的可以点击
                if ("0".equals(scrollList.get(position).getIsmy())) {
                    //判断编辑区超过最大数量无法添加
                    if (saveList.size() == 18) {
                        ToastUtils.showShort("无法添加更多");
                    } else {
                        // The new entry is inserted just before the last one, for example at index
                        // 4 when the size is 5; into an empty list it goes first.
                        EditEntity editEntity = new EditEntity();
                        // The new entry copies id, name, image URL, app URL and spec from the
                        // catalogue entry, so later changes to the catalogue object do not alter
                        // it.
                        editEntity.setResourceId(scrollList.get(position).getResourceId());
                        editEntity.setResourceName(scrollList.get(position).getResourceName());
                        editEntity.setCateimgUrl(scrollList.get(position).getCateimgUrl());
                        editEntity.setLightappurl(scrollList.get(position).getLightappurl());
                        editEntity.setSpec(scrollList.get(position).getSpec());
                        //插入到最后一项前
                        saveList.add(Math.max(saveList.size() - 1, 0), editEntity);
                        //滚动区设置添加
                        scrollList.get(position).setIsmy("1");
                        editAppAdapter.dataChagne(saveList);
                        allAppAdapter.dataChagne(scrollList);
                    }
                } else {
                    ToastUtils.showShort("已订阅");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The extra is null when the screen is started without it; TextUtils.isEmpty treats null
        // and "" alike.
        parid = getIntent().getStringExtra("parid");
        /**
         * 请求栏目列表
         */
        if (!TextUtils.isEmpty(parid)) {
            // The dialog is created only when a request is made, which is why showLocalList checks
            // it for null before dismissing.
            mProgressDialog = new WaitDialog(this);
            mProgressDialog.show();
            presenter.getSiteIndex(parid);
            presenter.requestGovServiceList(parid);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.editapp_activity;
    }

    /**
     * Passes parid as the "parid" extra; a null or empty value opens the screen without loading
     * the catalogue.
     */
    public static void intentActivity(Activity activity, String parid) {
        Intent edit = new Intent(activity, EditAppActivity.class);
        edit.putExtra("parid", parid);
        activity.startActivity(edit);
    }

    @Override
    public void showLocalList(List<ColumnEntity.ResourceEntity> list) {
        // The dialog closes on the first list, even an empty one.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
        //剔除资源类型为1的分类，获取栏目下其余内容
        for (int i = 0; null != list && i < list.size(); i++) {
            if (!"1".equals(list.get(i).getResourceType()) )
            {
                scrollList.add(list.get(i));
            }
        }
        //本地储存区数据校验
        for (int i = 0; i < saveList.size() - 1; i++) {
            flag = 0;
            for (int j = 0; j < scrollList.size(); j++) {
                //本地储存区名字、资源id或图片url任一相同
                if (saveList.get(i).getResourceName().equals(scrollList.get(j).getResourceName()) || saveList.get(i).getResourceId().equals(scrollList.get(j).getResourceId()) || saveList.get(i).getCateimgUrl().equals(scrollList.get(j).getCateimgUrl())) {
                    flag = 1;
                    saveList.get(i).setResourceName(scrollList.get(j).getResourceName());
                    saveList.get(i).setCateimgUrl(scrollList.get(j).getCateimgUrl());
                    //设置本地储存区id为接口id更新本地
                    saveList.get(i).setResourceId(scrollList.get(j).getResourceId());
                    saveList.get(i).setLightappurl(scrollList.get(j).getLightappurl());
                    break;
                }
            }
            // An entry with no match is dropped, and i is stepped back so the entry that shifts
            // into index i is checked next. Example: removing index 2 from 6 entries leaves 5, and
            // index 2 is checked again.
            if (flag == 0) {
                saveList.remove(i);
                i--;
            }
        }

        //遍历滚动区，与编辑区比较Name，查找到设置为已添加，不在编辑区设置为未添加
        for (int i = 0; i < scrollList.size(); i++) {
            // An entry is marked "1" on the first name match, and "0" otherwise (also when
            // saveList is empty).
            scrollList.get(i).setIsmy("0");
            for (int j = 0; j < saveList.size(); j++) {
                if (scrollList.get(i).getResourceName().equals(saveList.get(j).getResourceName())) {
                    scrollList.get(i).setIsmy("1");
                    break;
                } else {
                    scrollList.get(i).setIsmy("0");
                }
            }
        }
        // Both grids redraw only after reconciling and marking are done, so they show a consistent
        // state.
        editAppAdapter.dataChagne(saveList);
        allAppAdapter.dataChagne(scrollList);
    }

    /**
     * 滚动区资源
     */
    @Override
    public void showScrollList(List<ColumnEntity.ResourceEntity> scroll) {
        // Each round of the presenter (local, then after the network) starts the catalogue
        // afresh, and showLocalList appends the rest to it.
        scrollList.clear();
        // A null or empty result leaves the catalogue cleared, so showLocalList then builds it
        // only from its own list.
        if (scroll != null && scroll.size() > 0) {
            scrollList.addAll(scroll);
        }
    }

    @Override
    public void showError() {
    }

    private void initScroll() {

    }
}
