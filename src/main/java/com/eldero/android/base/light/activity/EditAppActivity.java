/*
 * Lets the user pick which apps appear in a personal grid: the top grid shows the chosen list
 * (saveList) and the bottom grid shows the available apps (scrollList). The chosen list is loaded
 * from ColumnModel in initView, the available list arrives through the presenter callbacks started
 * in initData, and showLocalList then reconciles the two. Taps on either grid move entries between
 * them and flip each available entry's ismy flag between "0" and "1". Only the finish button
 * writes the chosen list back to ColumnModel; the back button leaves storage unchanged.
 */
package com.eldero.android.base.light.activity;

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
 * 我的应用
 */

public class EditAppActivity extends BaseSwipeBackActivity<LightConstract.Presenter> implements LightConstract.View {

    @ViewInject(R.id.gride_myapp)
    private GridView gridView_edit;
    @ViewInject(R.id.gride_allapp)
    private GridView gridView_all;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;
    private EditAppAdapter editAppAdapter;
    private AllAppAdapter allAppAdapter;

    private ColumnModel columnModel;
    private WaitDialog mProgressDialog;
    /**
     * Candidate list from the presenter, before the saved selection is loaded into saveList;
     * showLocalList appends to it rather than replacing it.
     */
    private List<EditEntity> editList = new ArrayList<>();
    /**
     * Available apps for the bottom grid; ismy "1" marks an entry whose resource name is already
     * in saveList, "0" one that can still be picked.
     */
    private List<ColumnEntity.ResourceEntity> scrollList = new ArrayList<>();
    /**
     * Chosen apps for the top grid; the code treats its last element as a fixed trailing entry
     * that is never removed or validated, and new picks are inserted before it.
     */
    private List<EditEntity> saveList = new ArrayList<>();
    /**
     * Per-entry flag for the reconciliation loop in showLocalList: reset to 0 for each saveList
     * entry and set to 1 on a match.
     */
    private int matched;
    private String parid = "";//父parid
    @Override
    public void setPresenter() {
        presenter = new LightPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.editapp_activity;
    }

    @Override
    protected void initView() {
        columnModel=new ColumnModel();
        saveList.addAll(columnModel.getEditApp());
        tv_title.setText("全部应用");
        tv_finish.setVisibility(View.VISIBLE);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored list is deleted and then rewritten from saveList, so the saved order
                // matches the top grid.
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
        initScroll();
        editAppAdapter=new EditAppAdapter(saveList,EditAppActivity.this);
        gridView_edit.setAdapter(editAppAdapter);
        allAppAdapter=new AllAppAdapter(scrollList,EditAppActivity.this);
        gridView_all.setAdapter(allAppAdapter);
        gridView_edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == saveList.size() - 1) {//最后一个位置是“全部应用”，不移除
                    return;
                }
                // Matching is by resource name only, and every available entry with that name is
                // unmarked so it can be picked again.
                for (int i = 0; i < scrollList.size(); i++) {
                    if(saveList.get(position).getResourceName().equals(scrollList.get(i).getResourceName())){
                        scrollList.get(i).setIsmy("0");
                    }
                }
                saveList.remove(position);

                // Both adapters are refreshed because the removal changes the top grid and the
                // ismy flags change the bottom one.
                editAppAdapter.dataChagne(saveList);
                allAppAdapter.dataChagne(scrollList);
            }
        });

        gridView_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if("0".equals(scrollList.get(position).getIsmy())){
                    // The cap counts every element of saveList, trailing entry included, so 11
                    // picks plus that entry give size 12 and the add is refused.
                    if(saveList.size()==12){
                        ToastUtils.showShort("无法添加更多");
                    }else {
                        EditEntity app = new EditEntity();
                        app.setResourceId(scrollList.get(position).getResourceId());
                        app.setResourceName(scrollList.get(position).getResourceName());
                        app.setCateimgUrl(scrollList.get(position).getCateimgUrl());
                        app.setLightappurl(scrollList.get(position).getLightappurl());
                        app.setSpec(scrollList.get(position).getSpec());
                        // Inserts just before the trailing entry: with [A, B, X] the index is 2,
                        // giving [A, B, new, X]; an empty list gives index 0 instead of -1.
                        saveList.add(Math.max(saveList.size() - 1, 0), app);
                        scrollList.get(position).setIsmy("1");
                        editAppAdapter.dataChagne(saveList);
                        allAppAdapter.dataChagne(scrollList);
                    }
                }else {
                    ToastUtils.showShort("已订阅");
                }
            }
        });
    }

    private void initScroll() {

    }

    @Override
    protected void initData() {
        // Without a parid no request is sent, the dialog is not shown and both grids keep only
        // what initView loaded.
        parid = getIntent().getStringExtra("parid");
        if (!TextUtils.isEmpty(parid)){
            mProgressDialog = new WaitDialog(this);
            mProgressDialog.show();
            presenter.getSiteIndex(parid);
            presenter.requestGovServiceList(parid);
        }


    }
    /**
     * Starts this screen carrying the parent id that initData reads back under the same "parid"
     * key.
     */
    public static void intentActivity(Activity activity,String parid){
        Intent intent = new Intent(activity,EditAppActivity.class);
        intent.putExtra("parid",parid);
        activity.startActivity(intent);
    }
    @Override
    public void showLocalList(List<ColumnEntity.ResourceEntity> list) {
        if (mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
        for (int i = 0; list!=null&&i < list.size(); i++) {//滤掉分割线,分割线名字定为1,
            if(!"1".equals(list.get(i).getResourceType())){
                scrollList.add(list.get(i));
            }

        }
        //初始化时判断已选数据的合法性
        for (int i = 0; i < saveList.size()-1; i++) {//最后一个位置存储的是“全部应用”的对象,要剔除
            matched=0;//没找到匹配的值赋值为0，找到为1
            for (int j = 0; j < scrollList.size(); j++) {
                // The loop continues only when name, id and image URL all differ, so agreement on
                // any one of the three counts as a match and the saved entry is refreshed from the
                // available one.
                if(!saveList.get(i).getResourceName().equals(scrollList.get(j).getResourceName())
                        &&!saveList.get(i).getResourceId().equals(scrollList.get(j).getResourceId())
                        &&!saveList.get(i).getCateimgUrl().equals(scrollList.get(j).getCateimgUrl())){
                    //如果没找到相同内容,继续寻找
                    continue;
                }
                matched=1;
                saveList.get(i).setResourceName(scrollList.get(j).getResourceName());
                saveList.get(i).setCateimgUrl(scrollList.get(j).getCateimgUrl());
                saveList.get(i).setResourceId(scrollList.get(j).getResourceId());
                saveList.get(i).setLightappurl(scrollList.get(j).getLightappurl());
                break;
            }
            if(matched==0){//没找到相同内容,剔除它
                // Stepping i back re-examines the same index, because removal shifts the next
                // entry into it; removing index 1 of [A, B, C, X] puts C at index 1.
                saveList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < scrollList.size(); i++) {
            // Each name mismatch writes "0" and the first match writes "1" and stops. The final
            // flag is therefore "1" exactly when some saveList entry, trailing one included,
            // shares the name. With an empty saveList the flag is left untouched.
            for (int j = 0; j < saveList.size(); j++) {//解决重复开启本界面时,已选过的项仍然可选的问题
                if(scrollList.get(i).getResourceName().equals(saveList.get(j).getResourceName())){
                    scrollList.get(i).setIsmy("1");//已选,且也设定好了图标和名称
                    break;
                }else {
                    scrollList.get(i).setIsmy("0");//初始化为0
                }
            }
        }
        editAppAdapter.dataChagne(saveList);
        allAppAdapter.dataChagne(scrollList);

    }
    @Override
    public void showScrollList(List<ColumnEntity.ResourceEntity> list) {
        // A null or empty list leaves scrollList empty, and no adapter refresh is made here.
        scrollList.clear();
        if (list!=null&&list.size()>0){
            scrollList.addAll(list);
        }
    }

    @Override
    public void showError() {

    }
}
