/*
 * Hosts the seal screen: initData copies the launching intent's extras into fields and one Bundle,
 * builds both seal fragments and shows the left one in the R.id.fl_seal container, and tab taps
 * then swap fragments through changeFragment. initData changes the tab views, so it needs initView
 * to have run first. For unit users (userType "1") the right tab is hidden, and a manage entry may
 * open SignatureManageActivity.
 */
package com.wk.mobilesignaar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.base.frist.activity.SignatureManageActivity;
import com.wk.mobilesignaar.R;
import com.wk.mobilesignaar.baseUI.BaseActivity;
import com.wk.mobilesignaar.fragment.SealLeftFragment;
import com.wk.mobilesignaar.fragment.SealRightFragment;

import java.io.Serializable;

/**
 * 印章页面（包含单位印章和个人印章）
 */

public class SealActivity extends BaseActivity  implements View.OnClickListener {
    private String passCode = "";//登录凭证
    private String commonCert = "";//签章证书工具名字
    private String serviceNo = "";//服务申请编号
    private String pdfJson = "";//PDF文件信息
    private Serializable authSealSNSet;//授权印章列表
    private String userType = "0";//用户类型（0：个人，1：单位）
    private String userId = "";//用户ID
    private int opType = -1;//操作类型

    private TextView tvLeft, tvRight,tv_seal_manage;
    /**
     * Static, so the array is shared by every instance of this activity; initData replaces both
     * entries with new fragments each time it runs.
     */
    private static Fragment[] fragmentArr = new Fragment[2];
    /**
     * Index of the fragment now shown; -1 means none has been added yet, so changeFragment skips
     * the hide step on its first call.
     */
    private int position = -1;

    /**
     * Built once in initData and given to a fragment just before it is shown; the right fragment
     * only receives it when its tab is tapped.
     */
    private Bundle bundle;

    @Override
    public int intiLayout() {
        return R.layout.activity_seal;
    }

    @Override
    public void initView() {
        tvLeft = findViewById(R.id.tv_seal_left);
        tvRight = findViewById(R.id.tv_seal_right);
        tv_seal_manage = findViewById(R.id.tv_seal_manage);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tv_seal_manage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        passCode = getIntent().getStringExtra("passCode");
        commonCert = getIntent().getStringExtra("commonCert");
        serviceNo = getIntent().getStringExtra("serviceNo");
        pdfJson = getIntent().getStringExtra("pdfJson");
        authSealSNSet = getIntent().getSerializableExtra("authSealSNSet");
        userType = getIntent().getStringExtra("userType");
        userId = getIntent().getStringExtra("userId");
        opType = getIntent().getIntExtra("opType",-1);
        if(userType.equals("1")){//如果不用印章管理就传个0
            tvLeft.setText("单位印章");
            tvRight.setVisibility(View.GONE);
            String sealPageManage=getString(R.string.ms_add_seal_manage);
            // The manage entry becomes visible only when the string resource ms_add_seal_manage is
            // "1"; otherwise it keeps its layout visibility.
            if (sealPageManage.equals("1")){
                tv_seal_manage.setVisibility(View.VISIBLE);
            }

        }
        fragmentArr[0] = new SealLeftFragment();
        fragmentArr[1] = new SealRightFragment();

        bundle = new Bundle();
        bundle.putString("passCode", passCode);
        bundle.putString("commonCert", commonCert);
        bundle.putString("serviceNo", serviceNo);
        bundle.putString("pdfJson", pdfJson);
        bundle.putSerializable("authSealSNSet", authSealSNSet);
        bundle.putString("userId", userId);
        bundle.putInt("opType", opType);
        bundle.putString("userType", userType);
        fragmentArr[0].setArguments(bundle);

        changeFragment(0);
    }


    /**
     * Shows the fragment at pos and hides the current one in one transaction, adding a fragment on
     * first use and reusing it afterwards. Example: from -1, changeFragment(0) adds 0;
     * changeFragment(1) hides 0 and adds 1; changeFragment(0) hides 1 and just shows 0 again.
     * Calling it with the current index does nothing.
     */
    private void changeFragment(int pos) {
        if (pos == position) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position != -1) {
            transaction.hide(fragmentArr[position]);
        }
        if (fragmentArr[pos].isAdded()) {
            transaction.show(fragmentArr[pos]);
        } else {
            transaction.add(R.id.fl_seal,
                    fragmentArr[pos])
                    .show(fragmentArr[pos]);
        }
        // Commits even after the activity state has been saved instead of throwing; the change may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
        position = pos;
    }

    /**
     * Resets both tab labels to the unselected colours; onClick then recolours only the tapped
     * tab.
     */
    private void setAllUnselect() {
        tvLeft.setTextColor(getResources().getColor(R.color.color_333));
        tvRight.setTextColor(getResources().getColor(R.color.color_333));
        tvLeft.setBackgroundColor(getResources().getColor(R.color.white));
        tvRight.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_seal_left) {
            fragmentArr[0].setArguments(bundle);
            changeFragment(0);
            setAllUnselect();
            tvLeft.setTextColor(getResources().getColor(R.color.white));
            tvLeft.setBackgroundColor(getResources().getColor(R.color.yellow_main));

        } else if (view.getId() == R.id.tv_seal_right) {
            fragmentArr[1].setArguments(bundle);
            changeFragment(1);
            setAllUnselect();
            tvRight.setTextColor(getResources().getColor(R.color.white));
            tvRight.setBackgroundColor(getResources().getColor(R.color.yellow_main));

        }else if (view.getId() == R.id.tv_seal_manage) {
            startActivity(new Intent(this, SignatureManageActivity.class).putExtra("scan","0"));//跳电子签名管理

        }
    }


}
