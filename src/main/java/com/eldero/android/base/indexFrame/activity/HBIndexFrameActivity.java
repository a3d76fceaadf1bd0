/*
 * Runs the home screen. It shows the channel list, first from the local database and then from the
 * network, and a weather line for one fixed city. Taps on the user area open the login screen or
 * the user home screen. Presenter callbacks rewrite channelsList, which the bottom bar and click
 * handlers then read. Channel 0's id builds the single content fragment, and channel 1 supplies
 * the bottom-bar label, the user-home id and a stored preference.
 */
package com.eldero.android.base.indexFrame.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.DoubleClickUtils;
import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.frist.fragment.HBFristFragment;
import com.eldero.android.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.base.indexFrame.mvp.IndexFrameEntity;
import com.eldero.android.base.indexFrame.mvp.IndexFramePresenter;
import com.eldero.android.base.indexFrame.mvp.WeatherEntity;
import com.eldero.android.base.user.activity.UserHomeActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.versionUpdate.CheckVersion;
import com.eldero.android.util.baseactivity.BaseTranBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 应用首页
 */
public class HBIndexFrameActivity extends BaseTranBarActivity<IndexFrameContract.Presenter> implements IndexFrameContract.View {

    @ViewInject(R.id.ll_user_page)
    private LinearLayout ll_user_page;

    @ViewInject(R.id.home_reload_re)
    private RelativeLayout home_reload_re;

    @ViewInject(R.id.img_weather)
    private ImageView img_weather;

    @ViewInject(R.id.tv_weather)
    private TextView tv_weather;

    @ViewInject(R.id.tv_user)
    private TextView tv_user;

    /**
     * Assigned only when it is null, on the first non-empty list, so later lists reuse this
     * instance and never pass it a new channel id.
     */
    private HBFristFragment fristFragment;

    /**
     * Refilled in place by showChannelsList; index 0 feeds the fragment and index 1 feeds the
     * bottom bar, the user page and the stored id.
     */
    private List<IndexFrameEntity.ChannelsBean> channelsList = new ArrayList<>();

    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;


    @Override
    protected void initView() {
        // Hides the reload area, then re-requests with initData's arguments. If the server's flag
        // is unchanged, neither showChannelsList nor showNoChannelsList is called, and the area
        // stays hidden.
        home_reload_re.setOnClickListener(v -> {
            home_reload_re.setVisibility(View.GONE);
            presenter.requestChannelsList();
            presenter.requestWeatherInfo("", "衡水市");
        });
        ll_user_page.setOnClickListener(v -> {
            if (DoubleClickUtils.isDoubleClick()) return;
            if (presenter.getUser() == null) {
                UserLoginActivity.intentActivity(HBIndexFrameActivity.this, "home");
            } else {
                // Precondition: channelsList must hold at least two entries here, because get(1)
                // is read directly.
                UserHomeActivity.intent(HBIndexFrameActivity.this, channelsList.get(1).getId());
            }
        });
    }

    @Override
    protected void initData() {
        // The cached rows come from a synchronous database read and are shown first. The network
        // reply arrives later and is only delivered when its flag differs from the stored one.
        presenter.getChannelsList();
        presenter.requestChannelsList();
        presenter.requestWeatherInfo("", "衡水市");
        CheckVersion.getInstance().requestNewVersion("frist", HBIndexFrameActivity.this, null);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_home_activity;
    }

    @Override
    public void setPresenter() {
        presenter = new IndexFramePresenter();
    }

    public static void intentActivity(Activity activity) {
        activity.startActivity(new Intent(activity, HBIndexFrameActivity.class));
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void showChannelsList(List<IndexFrameEntity.ChannelsBean> channelsList, boolean isReload) {
        this.channelsList.clear();
        this.channelsList.addAll(channelsList);
        // An empty list changes nothing: there is no view update and no fragment transaction.
        if (this.channelsList.size() > 0) {
            showBottomView();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first non-empty list adds the fragment under tag "1" and wires its refresh to
            // re-request the weather. Later lists, such as a network reload after the cached one,
            // only show it again.
            if (fristFragment == null) {
                fristFragment = HBFristFragment.newInstance(this.channelsList.get(0).getId());
                fristFragment.setOnRefreshView(() -> presenter.requestWeatherInfo("", "衡水市"));
                transaction.add(R.id.frame, fristFragment, "1");
            } else {
                transaction.show(fristFragment);
            }
            // With exactly one channel, no id is stored and showBottomView shows the reload area,
            // yet the fragment is still added.
            if (this.channelsList.size() > 1) {
                SPUtils.init().put("channaiid", this.channelsList.get(1).getId());
            }
            transaction.commit();
        }
    }

    private void showBottomView() {
        // Two channels is the threshold: with 0 or 1 the reload area replaces the bottom bar, and
        // with 2 or more the bar shows channel 1's name.
        if (channelsList == null || channelsList.size() < 2) {
            home_reload_re.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        } else {
            home_reload_re.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            IndexFrameEntity.ChannelsBean channelsBean = channelsList.get(1);
            tv_user.setText(channelsBean.getName());
        }
    }

    @Override
    public void showWeatherInfo(WeatherEntity entity) {
        if (entity != null) {
            tv_weather.setText(entity.getWeather() + "  " + entity.getTemperature());
            setWeatherPic(img_weather, entity.getWeather());
        }
    }

    @Override
    public void showNoChannelsList() {
        // Failure path. If a list of two or more channels is already held, the bottom bar stays,
        // so a failed reload after a cached load leaves the screen unchanged.
        if (channelsList == null || channelsList.size() < 2) {
            home_reload_re.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        } else {
            home_reload_re.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Picks a drawable level from 1 to 13 by the text's prefix. For example, "多云转晴" starts with
     * "多云" and gives level 2. Text matching no prefix keeps the old level, and weather must be
     * non-null.
     */
    public void setWeatherPic(ImageView imageView, String weather) {
        if (weather.startsWith("晴")) {
            imageView.setImageLevel(1);
        } else if (weather.startsWith("多云")) {
            imageView.setImageLevel(2);
        } else if (weather.startsWith("阴")) {
            imageView.setImageLevel(3);
        } else if (weather.startsWith("小雨")) {
            imageView.setImageLevel(4);
        } else if (weather.startsWith("中雨")) {
            imageView.setImageLevel(5);
        } else if (weather.startsWith("阵雨")) {
            imageView.setImageLevel(6);
        } else if (weather.startsWith("雷阵雨")) {
            imageView.setImageLevel(7);
        } else if (weather.startsWith("大雨")) {
            imageView.setImageLevel(8);
        } else if (weather.startsWith("暴雨")) {
            imageView.setImageLevel(9);
        } else if (weather.startsWith("雨夹雪")) {
            imageView.setImageLevel(10);
        } else if (weather.startsWith("小雪")) {
            imageView.setImageLevel(11);
        } else if (weather.startsWith("中雪")) {
            imageView.setImageLevel(12);
        } else if (weather.startsWith("大雪")) {
            imageView.setImageLevel(13);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when isDoubleClick(2000) is true, cancelling the pending hint toast first;
        // otherwise it just shows the hint.
        if (DoubleClickUtils.isDoubleClick(2000)) {
            ToastUtils.cancel();
            finish();
        } else {
            ToastUtils.showShort(R.string.apply_exit);
        }
    }


    @Override
    public void showToast(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
