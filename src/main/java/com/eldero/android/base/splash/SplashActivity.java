/*
 * Launch screen that shows a swipeable guide on the first run, or a countdown splash with a
 * downloaded image on later runs, and then opens the index screen. initData shows the agreement
 * dialog until it has been accepted once, and then requests permissions. The countdown starts and
 * the splash request goes out through SplashPresenter only when all permissions are granted and
 * this is not the first run. The presenter answers through showPic and showSplash. The guide, the
 * skip button and the timer all leave through intentNext.
 */
package com.eldero.android.base.splash;

import android.Manifest;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.indexFrame.activity.HBIndexFrameActivity;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.platform.widget.RoundProgressBar;
import com.eldero.android.platform.widget.TipJmDialog;
import com.eldero.android.util.baseactivity.BaseTranBarActivity;
import com.eldero.android.util.indicator.CircleIndicator;
import com.eldero.android.util.other.ImageLoaderUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ViewInject;

/**
 * 启动界面
 */
public class SplashActivity extends BaseTranBarActivity<SplashConstract.Preserent> implements SplashConstract.View {

    @ViewInject(R.id.splash_bg_iv)
    private ImageView bgIv;// 背景图片

    @ViewInject(R.id.splash_round_pb)
    private RoundProgressBar mRoundProgressBar;// 自定义圆形进度条

    @ViewInject(R.id.splash_jump_rl)
    private RelativeLayout jumpRl;// 自定义圆形进度条父布局

    @ViewInject(R.id.rl_splash)
    private RelativeLayout rl_splash;

    @ViewInject(R.id.rl_guide)
    private RelativeLayout rl_guide;
    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;

    @ViewInject(R.id.guidePages)
    private ViewPager viewPager;

    private String linkUrl = "";// 广告链接
    private MyCount myCount;// 倒计时
    private int scrollOffset = 0;
    private RxPermissions rxPermissions;
    private String isFristInto = "";
    private HelpGuidAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

        rxPermissions = new RxPermissions(this);
        // An empty stored "isFirst" value means the guide has never been finished, so the guide is
        // shown instead of the splash. The value is written only when the user swipes past the
        // last guide page.
        isFristInto = SPUtils.init().getString("isFirst", "");
        if (!com.norlario.android.utilslibrary.StringUtils.isEmpty(isFristInto)) {
            rl_splash.setVisibility(View.VISIBLE);
            rl_guide.setVisibility(View.GONE);
        } else {
            rl_splash.setVisibility(View.GONE);
            rl_guide.setVisibility(View.VISIBLE);
        }
        // The skip button stays hidden until permissions are granted on a run that is not the
        // first.
        jumpRl.setVisibility(View.GONE);

        mAdapter = new HelpGuidAdapter(this);
        viewPager.setAdapter(mAdapter);
        indicator.setPageSize(mAdapter.getCount());
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the first offset seen during a drag. It stays 0 only when the pager could
                // not move, as when swiping forward on the last page.
                if (scrollOffset == 0) {
                    scrollOffset = Math.max(scrollOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Reaching idle with no movement while on the last page means the user tried
                    // to swipe beyond it, and that ends the guide. Moving from the second-to-last
                    // page onto the last page gives a non-zero offset, so it does not end the
                    // guide.
                    if (scrollOffset == 0 && viewPager.getCurrentItem() == mAdapter.getGuideImages().length - 1) {
                        SPUtils.init().put("isFirst", "isNotFirst");
                        intentNext();
                    }
                    // Reset for the next drag, whether or not this drag ended the guide.
                    scrollOffset = 0;
                }
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initData() {
        // The agreement dialog appears until it is accepted once, because accepting it stores
        // false under SHOWYS.
        if (SPUtils.init().getBoolean("SHOWYS", true)) {
            showYsDialog();
        } else {
            initStep();
        }

    }

    private void showYsDialog() {
        TipJmDialog.Builder builder = new TipJmDialog.Builder(this);
        builder.setTitle("用户协议和隐私政策")
                .setMessage("")
                .setPositiveButton("同意并继续", (dialog, which, input) -> {
                    SPUtils.init().putBoolean("SHOWYS", false);
                    initStep();
                })
                .setNegativeButton("不同意", (dialog, which, input) -> finish())
                .create()
                .show();
    }


    private void initStep() {
        // RxPermissions emits a single value, which is true only when all three permissions are
        // granted.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(this.bindToLifecycle())
                .subscribe(granted -> {
                    if (granted) {
                        // On the first run nothing starts here, and the guide pages decide when to
                        // leave.
                        if (!com.norlario.android.utilslibrary.StringUtils.isEmpty(isFristInto)) {
                            jumpRl.setVisibility(View.VISIBLE);
                            //启动倒计时
                            myCount = new MyCount(4000, 40, this);
                            // The timer runs for 4000 ms with 40 ms ticks, giving about 100
                            // progress steps before onFinish sets the bar to 100 and opens the
                            // index screen.
                            myCount.start();
                            requestSplash();
                        }
                    } else {
                        // Denial leaves the screen as it is, with no countdown and no move to the
                        // next screen.
                        ToastUtils.showShort("您没有授权，请在设置中打开授权");
                    }
                });
    }

    /**
     * 只做更新
     */
    private void requestSplash() {
        presenter.requestSplash();
    }

    @Override
    public void setPresenter() {
        presenter = new SplashPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timer so onFinish cannot open the next screen while paused; onResume starts
        // it again.
        if (myCount != null) {
            myCount.cancel();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myCount != null) {
            // start() runs the full 4000 ms again from the beginning, so returning to the screen
            // gives the whole countdown again. Cancelling first makes sure only one run is active.
            myCount.cancel();
            myCount.start();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCount != null) {
            myCount.cancel();
        }
        presenter.cancleRequest();
        bgIv = null;
    }


    /**
     * 进入广告连接
     */
    public void gotolinkOnClick(View view) {
        // linkUrl stays empty until showSplash stores the first picture's link, so taps before
        // then do nothing.
        if (linkUrl != null && !"".equals(linkUrl)) {
            HBWebViewActivity.intentActivity(this, linkUrl,"","","0");
        }
    }

    /**
     * 跳过不看
     */
    public void jumpRlOnClick(View view) {
        // Cancelling first keeps onFinish from opening the index screen a second time.
        if (myCount != null) {
            myCount.cancel();
        }
        intentNext();
    }

    /**
     * 自定义计时器
     */
    private static class MyCount extends CountDownTimer {
        private int progress = 0;
        /**
         * The weak reference lets the activity be collected while the timer still runs. Each
         * callback checks it first and does nothing once the activity is gone.
         */
        private WeakReference<SplashActivity> mActivity;

        MyCount(long millisInFuture, long countDownInterval, SplashActivity activity) {
            super(millisInFuture, countDownInterval);
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mActivity.get() != null) {
                progress++;
                mActivity.get().mRoundProgressBar.setProgress(progress);
            }
        }

        @Override
        public void onFinish() {
            if (mActivity.get() != null) {
                mActivity.get().mRoundProgressBar.setProgress(100);
                mActivity.get().intentNext();
            }
        }
    }

    @Override
    public void showPic(String picurl, boolean isUpdata) {
        if (!TextUtils.isEmpty(picurl)) {
            ImageLoaderUtil.loadNetImage(picurl, bgIv);
        } else {
            bgIv.setImageDrawable(null);
            getWindow().setBackgroundDrawableResource(R.color.white);
        }

    }

    @Override
    public void showSplash(SplashEntity entity) {
        // SplashModel calls this only after checking that pics is non-empty, so the first entry
        // exists.
        linkUrl = entity.getPics().get(0).getLink();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void intentNext() {
        // Finishing removes the splash from the back stack, so pressing Back on the index screen
        // does not return here.
        HBIndexFrameActivity.intentActivity(this);
        this.finish();
    }

}
