/*
 * Hosts the user centre: the channelid extra set by intent() is read in initView and handed to a
 * new HBUserHomeFragment added into R.id.wrap_fl.
 */
package com.eldero.android.base.user.activity;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.R;
import com.eldero.android.base.user.fragment.HBUserHomeFragment;
import com.eldero.android.util.baseactivity.BaseSwipeBackTranBarActivity;

//用户中心页，内容由HBUserHomeFragment承载
public class UserHomeActivity extends BaseSwipeBackTranBarActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.user_home_activity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        String channelid = getIntent().getStringExtra("channelid");
        getSupportFragmentManager().beginTransaction().add(R.id.wrap_fl, HBUserHomeFragment.newInstance(channelid)).commit();
    }

    @Override
    public void setPresenter() {

    }

    /**
     * The channel id passes through this screen unchanged to the fragment.
     */
    public static void intent(Activity activity, String channelid) {
        Intent intent = new Intent();
        intent.putExtra("channelid", channelid);
        intent.setClass(activity, UserHomeActivity.class);
        activity.startActivity(intent);
    }
}
