/*
 * Builds a home screen fragment with a search bar, a scan button, an auto-scrolling banner, a
 * notice strip, three shortcut tiles and two service grids. It loads by asking the presenter for
 * the column list of the channel id passed in through newInstance. showFristColumn sorts the
 * returned resources by their spec string, stores target URLs and titles in fields, and starts
 * follow-up presenter requests. The other show methods then fill the banner, notices and grids.
 * Click handlers read those stored fields later, so a tile does nothing until its data has
 * arrived. A camera scan result is routed to a web page, a real-name activity, or a decoded JSON
 * payload that leads to a Mthd login and scan handoff.
 */
package com.eldero.android.base.frist.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.ScreenUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.column.EditEntity;
import com.eldero.android.base.frist.activity.QrUserRealActivity;
import com.eldero.android.base.frist.adapter.GovServiceGridViewAdapter;
import com.eldero.android.base.frist.adapter.GovToolGridViewAdapter;
import com.eldero.android.base.frist.adapter.InfolistBannerAdapter;
import com.eldero.android.base.frist.mvp.FristContract;
import com.eldero.android.base.frist.mvp.FristPresenter;
import com.eldero.android.base.infolist.activity.InfoListActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.light.activity.LightActivity;
import com.eldero.android.base.user.activity.UserLoginActivity;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.config.BaseConfig;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.util.Base64Utils;
import com.eldero.android.util.indicator.CircleIndicator;
import com.eldero.android.util.other.AESUtil;
import com.eldero.android.util.other.DensityUtils;
import com.eldero.android.util.other.ImageLoaderUtil;
import com.eldero.android.util.other.OtherUtils;
import com.eldero.android.util.refresh.PullRefreshLayout;
import com.eldero.android.widget.qrcode.activity.CaptureActivity;
import com.hcan.permission.HiPermission;
import com.hcan.permission.PermissionCallback;
import com.wk.mobilesignaar.i.Mthd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class HBFristFragment extends BaseFragment<FristContract.Presenter> implements FristContract.View {

    @ViewInject(R.id.top_rl)
    private RelativeLayout top_rl;
    @ViewInject(R.id.bt_1)
    private Button bt_1;
    @ViewInject(R.id.bt_2)
    private Button bt_2;
    @ViewInject(R.id.rl_search)
    private RelativeLayout rl_search;
    @ViewInject(R.id.banner_viewpager)
    private AutoScrollViewPager banner_viewpager;
    @ViewInject(R.id.banner_rl)
    private RelativeLayout banner_rl;
    @ViewInject(R.id.rl_site)
    private LinearLayout  rl_site;
    @ViewInject(R.id.tv_banner_title)
    private TextView tv_banner_title;
    @ViewInject(R.id.indicator)
    private CircleIndicator indicator;
    @ViewInject(R.id.notice_info_01)
    private TextView notice_info_01;
    @ViewInject(R.id.notice_info_02)
    private TextView notice_info_02;
    @ViewInject(R.id.ll_notice)
    private LinearLayout ll_notice;
    @ViewInject(R.id.banshizhinan)
    private RelativeLayout banshizhinan;
    @ViewInject(R.id.woyaozixun)
    private RelativeLayout woyaozixun;
    @ViewInject(R.id.zhencejiedu)
    private RelativeLayout zhencejiedu;
    @ViewInject(R.id.woyaozixun_img)
    private ImageView woyaozixun_img;
    @ViewInject(R.id.zhencejiedu_img)
    private ImageView zhencejiedu_img;
    @ViewInject(R.id.banshizhinan_img)
    private ImageView banshizhinan_img;
    @ViewInject(R.id.woyaozixun_tv)
    private TextView woyaozixun_tv;
    @ViewInject(R.id.zhencejiedu_tv)
    private TextView zhencejiedu_tv;
    @ViewInject(R.id.banshizhinan_tv)
    private TextView banshizhinan_tv;
    @ViewInject(R.id.hb_hot_app)
    private MyGridView hb_hot_app;
    @ViewInject(R.id.frist_page)
    private RelativeLayout frist_page;
    @ViewInject(R.id.sc_first)
    private ScrollView sc_first;
    @ViewInject(R.id.zwfwgrid)
    private MyGridView zwfwgrid;
    @ViewInject(R.id.second_new_lin)
    private LinearLayout second_new_lin;
    @ViewInject(R.id.swipe_refresh)
    private PullRefreshLayout swipe_refresh;

    /**
     * Adapter for the hot-service grid. initData creates it, and showGovServices only creates it
     * again if it is still null.
     */
    private GovServiceGridViewAdapter govServiceAdapter;
    /**
     * Channel id read from the arguments in initData. The first load and every pull-to-refresh
     * request this same column.
     */
    private String columnid = "";
    /**
     * Resource id of the "hot" column, kept so onResume can reload that grid. It stays null until
     * showFristColumn meets a "hot" entry.
     */
    private String hotid;
    /**
     * Number of banner pages last shown, or 0 after an empty banner list. onResume and onPause
     * only start or stop auto scroll when it is above one.
     */
    private int bannerSize=0;
    private InfolistBannerAdapter mBannerAdapter;
    private String noticeid = "";
    /**
     * These URL, id and title fields are filled by showFristColumn. They default to empty strings,
     * so each click handler returns early until its value arrives.
     */
    private String gerenurl = "";
    private String farenurl = "";
    private String banshizhinanurl = "";
    private String minedothingurl = "";
    private String woyaozixunurl = "";
    private String zhencejieduid = "";
    private String noticetitle ="";
    private String banshizhinantitle ="";
    private String zhencejiedutitle ="";
    private String minedothingtitle="";
    private String woyaozixuntitle="";
    /**
     * Height of frist_page at the last item-height calculation. setServiceItemHeight compares
     * against it to skip work when nothing changed.
     */
    private int mWindowHeight=0;
    /**
     * Row height handed to the hot-service adapter. It is 0 until setServiceItemHeight has run
     * once.
     */
    private int itemheight = 0;
    /**
     * Backing list shared with govServiceAdapter. The item click handler indexes into it by
     * position, so it must hold exactly the items the adapter shows.
     */
    private List<EditEntity> gov_services = new ArrayList<>();
    /**
     * Created lazily by createMyDialog and reused across login attempts.
     */
    private ProgressDialog pDialog;



    /**
     * Argument key under which newInstance stores the channel id and initData reads it back.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    private GovToolGridViewAdapter toolGridViewAdapter;

    private boolean istoTop = true;

    @Override
    public void setPresenter() {
        // Every request method in this fragment goes through this presenter instance.
        this.presenter = new FristPresenter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_frist_fragment;
    }

    @Override
    protected void initView() {
        rl_search.setVisibility(View.VISIBLE);
        setTopViewMargins(top_rl, getActivity());
        swipe_refresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The host hook is optional and set through setOnRefreshView. The null check lets
                // refresh work without a host listener.
                if(onRefreshView!=null){
                    onRefreshView.refreshView();
                }
                // Clearing the image cache before requesting again makes banner and tile images
                // load fresh instead of from cache.
                ImageLoaderUtil.clearImageCache();
                requestData();

            }

        });
        swipe_refresh.setRefreshStyle(3);
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.color_cs_01),
                getResources().getColor(R.color.color_cs_02),
                getResources().getColor(R.color.color_cs_03),
                getResources().getColor(R.color.color_cs_04));


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner_rl.getLayoutParams();
        // Banner height is half of the screen width less 30dp. For example, a 1080px wide screen
        // at density 3 gives (1080 - 90) / 2 = 495px.
        layoutParams.height = (DensityUtils.getScreenW(getActivity()) - com.norlario.android.utilslibrary.DensityUtils.dp2px(30)) / 2;
        banner_rl.setLayoutParams(layoutParams);
        banner_viewpager.setInterval(BaseConfig.BANNER_INTERVAL);
        banner_viewpager.setSlideBorderMode(1);
        rl_site.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The capture screen opens only after the camera permission is granted in
                // onGuarantee. Deny and close do nothing.
                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new
                        PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                                // Request code 1 is the one onActivityResult checks for.
                                startActivityForResult(openCameraIntent, 1);
                            }
                        });
            }
        });

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBWebViewActivity.intentActivity(getActivity(),"http://search.example/view/search.html","全局检索","0","0");
            }
        });

        // Started without any condition here. Later onResume and onPause gate it on bannerSize.
        banner_viewpager.startAutoScroll();

    }

    /**
     * Gives the view a top margin equal to the status bar height so it sits below the bar, and
     * sets the other margins to 0. It is skipped below API 17 and when view or activity is null.
     * The cast requires the view's parent to be a RelativeLayout.
     */
    public static void setTopViewMargins(RelativeLayout view, Activity activity) {
        // 当版本不低于4.2时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (view != null && activity != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams(); // 取控件当前的布局参数
                layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(activity), 0, 0);// 顶部外边距设为状态栏高度
                view.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件
            }
        }
    }

    @Override
    protected void initData() {
        // itemheight is usually still 0 here. showGovServices later passes the measured height
        // through viewChange.
        govServiceAdapter = new GovServiceGridViewAdapter(gov_services,getActivity(),itemheight);
        hb_hot_app.setAdapter(govServiceAdapter);
        bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button handler drops fast repeat taps, then ignores the tap while its URL
                // is still empty.
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(gerenurl)){return;}
                HBWebViewActivity.intentActivity(getActivity(), gerenurl, "个人服务", "0", "0");
            }
        });

        bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(farenurl)){return;}
                HBWebViewActivity.intentActivity(getActivity(), farenurl, "法人服务", "0", "0");

            }
        });

        ll_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(noticeid)){return;}
                InfoListActivity.intentActivity(getActivity(), noticeid, "重点关注");
            }
        });

        banshizhinan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(banshizhinanurl)){return;}
                HBWebViewActivity.intentActivity(getActivity(), banshizhinanurl, banshizhinantitle, "0", "0");
            }
        });

        woyaozixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(woyaozixunurl)){return;}
                HBWebViewActivity.intentActivity(getActivity(), woyaozixunurl, woyaozixuntitle, "0", "0");
            }
        });

        zhencejiedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OtherUtils.isFastDoubleClick()) return;
                if(TextUtils.isEmpty(minedothingurl)){return;}
                HBWebViewActivity.intentActivity(getActivity(), minedothingurl, minedothingtitle, "0", "0");
            }
        });

        hb_hot_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Routing depends on the resource name. An entry named exactly like the fixed label
               // opens LightActivity with its spec. Names containing the second label need a
               // logged-in user, otherwise the login screen opens. All other entries open their
               // lightapp URL in the web view.
               EditEntity entity = gov_services.get(position);
                if(entity.getResourceName().equals("更多")){
                    LightActivity.intentActivity(getActivity(),entity.getSpec());
                }else {
                    if(entity.getResourceName().contains("预约")){
                        if(new UserModel().getUser()!=null){
                            HBWebViewActivity.intentActivity(getActivity(), entity.getLightappurl(),
                                    entity.getResourceName(), "0", "0");
                        }else {
                            UserLoginActivity.intentActivity(getActivity(), "");
                        }
                    }else {
                        HBWebViewActivity.intentActivity(getActivity(), gov_services.get(position).getLightappurl(),
                                gov_services.get(position).getResourceName(), "0", "0");
                    }

                }
            }
        });

        hb_hot_app.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });


        // Requires the fragment to be built through newInstance, which sets the arguments bundle.
        // A missing key falls back to an empty string.
        columnid = getArguments().getString(CHANNEL_ID, "");

        // First load. Pull-to-refresh repeats the same call.
        requestData();
    }

    /**
     * Shared by the first load and by pull-to-refresh, so both always request the current
     * columnid.
     */
    private void requestData() {
        presenter.requestFristColumnList(columnid);
    }

    /**
     * Stores the channel id in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static HBFristFragment newInstance(String channelId) {
        HBFristFragment fragment = new HBFristFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showFristColumn(List<ColumnEntity.ResourceEntity> columnResource) {
        // A null or empty list leaves every field as it was. Specs not listed below are ignored,
        // and a spec that repeats overwrites the values stored by the earlier entry.
        if (columnResource != null && columnResource.size() > 0) {
            for (ColumnEntity.ResourceEntity resourceEntity: columnResource) {
                if(resourceEntity.getSpec().equals("banner")){
                    //轮播图
                    presenter.getBannerInfoList(resourceEntity.getResourceId());
                    presenter.requestBannerInfoList(resourceEntity.getResourceId());
                }else if(resourceEntity.getSpec().equals("geren")){
                    //个人服务
                    gerenurl = resourceEntity.getLightappurl();
                }else if(resourceEntity.getSpec().equals("faren")){
                    //法人服务
                    farenurl = resourceEntity.getLightappurl();
                }else if(resourceEntity.getSpec().equals("notice")){
                    //重点关注
                    noticeid = resourceEntity.getResourceId();
                    // The notice id is what the notice strip's click handler passes on to
                    // InfoListActivity.
                    noticetitle = resourceEntity.getResourceName();
                    presenter.getNoticeInfoList(resourceEntity.getResourceId());
                    presenter.requestNoticeInfoList(resourceEntity.getResourceId());
                }else if(resourceEntity.getSpec().equals("dothing")){
                    //办事指南
                    banshizhinanurl = resourceEntity.getLightappurl();
                    banshizhinantitle = resourceEntity.getResourceName();
                    banshizhinan_tv.setText(banshizhinantitle);
                    ImageLoaderUtil.loadNetImage(resourceEntity.getCateimgUrl(), banshizhinan_img);
                }else if(resourceEntity.getSpec().equals("govfile")){
                    //政策解读
                    zhencejieduid = resourceEntity.getResourceId();
                    zhencejiedutitle = resourceEntity.getResourceName();
                    // The govfile resource also fills the minedothing title and URL, which are the
                    // fields the zhencejiedu click handler reads.
                    minedothingtitle = resourceEntity.getResourceName();
                    zhencejiedu_tv.setText(zhencejiedutitle);
                    minedothingurl = resourceEntity.getLightappurl();
                    ImageLoaderUtil.loadNetImage(resourceEntity.getCateimgUrl(), zhencejiedu_img);
                }else if(resourceEntity.getSpec().equals("Consultation")){
                    //民生咨询
                    woyaozixunurl = resourceEntity.getLightappurl();
                    woyaozixuntitle = resourceEntity.getResourceName();
                    ImageLoaderUtil.loadNetImage(resourceEntity.getCateimgUrl(), woyaozixun_img);
                }else if(resourceEntity.getSpec().equals("hot")){
                    // Kept so onResume can reload the hot services each time the fragment returns.
                    hotid = resourceEntity.getResourceId();
                    presenter.getHotServiceList(resourceEntity.getResourceId());
                }
            }
        }

    }

    @Override
    public void showGovServices(List<EditEntity> editEntities) {
        // A null or empty list leaves the grid as it was, but the refresh spinner is still stopped
        // below.
        if(editEntities!=null && editEntities.size()>0){
            // The shared list is replaced in place, so the adapter and the click handler keep
            // looking at the same items.
            gov_services.clear();
            gov_services.addAll(editEntities);
            // true forces the row height to be calculated again before the adapter gets the new
            // items.
            setServiceItemHeight(true);
            sc_first.scrollTo(0,0);
            if(govServiceAdapter==null){
                govServiceAdapter = new GovServiceGridViewAdapter(gov_services,getActivity(),itemheight);
                hb_hot_app.setAdapter(govServiceAdapter);
            }else {
                govServiceAdapter.dataChagne(gov_services);
            }

        }
        // Ends the pull-to-refresh spinner whether or not new data arrived.
        swipe_refresh.setRefreshing(false);
        sc_first.scrollTo(0,0);

    }

    @Override
    public void showZwfwServices(final List<ColumnEntity.ResourceEntity> resourceList) {
        if(resourceList != null && resourceList.size()>0){
            // Each tool cell is a quarter of the screen width, for example 1080 / 4 = 270px.
            toolGridViewAdapter = new GovToolGridViewAdapter(resourceList,getActivity(), ScreenUtils.getScreenWidth()/4);
            zwfwgrid.setAdapter(toolGridViewAdapter);
            zwfwgrid.setVisibility(View.VISIBLE);
        }
        // The listener captures the list from this call, so taps always use the latest list passed
        // in.
        zwfwgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HBWebViewActivity.intentActivity(getActivity(), resourceList.get(position).getLightappurl(),
                        resourceList.get(position).getResourceName(), "0", "0");
            }
        });
        sc_first.scrollTo(0,0);
    }

    private void setServiceItemHeight(boolean isnew) {
        // getHeight returns 0 before layout, so the result is only meaningful once the page has
        // been measured.
        int pageHeight = frist_page.getHeight();
        // Calculated again when forced by isnew or when the page height has changed since the last
        // pass.
        if(isnew || pageHeight != mWindowHeight){
            mWindowHeight = pageHeight;
            int bannerHeight = banner_rl.getHeight();
            int statusBarHeight = DensityUtils.getStatusBarHeight(getActivity());
            int titlesHeight = DensityUtils.dip2px(getActivity(), 200);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Worked example: page 1920, banner 495, status bar 72 and titles 200dp at density
                // 3 (600) give (1920 - 495 - 72 - 600) / 3 = 251px.
                itemheight = (pageHeight - bannerHeight - statusBarHeight - titlesHeight) / 3;
            } else {
                // Below API 17 the status bar is not subtracted and 25px is taken off instead:
                // (1920 - 495 - 600) / 3 - 25 = 250px.
                itemheight = (pageHeight - bannerHeight - titlesHeight) / 3 - 25;
            }
            if(govServiceAdapter!=null){
                govServiceAdapter.viewChange(itemheight);
            }
        }
        sc_first.scrollTo(0,0);
    }

    @Override
    public void showBannerInfo(final List<InfoListEntity.InfoEntity> bannerInfo) {
        // Each non-empty list builds a new adapter and binds the indicator to the pager again.
        if(bannerInfo!=null && bannerInfo.size()>0){
            bannerSize = bannerInfo.size();
            mBannerAdapter = new InfolistBannerAdapter(getActivity(),bannerInfo);
            banner_viewpager.setAdapter(mBannerAdapter);
            banner_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // The position is taken modulo the list size so a pager with more positions
                    // than items maps back to a title. For example, position 7 with 3 items shows
                    // index 1.
                    tv_banner_title.setText(bannerInfo.get(position % bannerInfo.size()).getInfotitle());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });
            indicator.setPageSize(bannerInfo.size());
            indicator.setViewPager(banner_viewpager);
            // A single page hides the indicator dots.
            if(bannerSize==1){
                indicator.setVisibility(View.GONE);
            }else {
                indicator.setVisibility(View.VISIBLE);
            }
        }else {
            // Setting 0 makes onResume and onPause leave auto scroll untouched.
            bannerSize = 0;
        }
    }

    @Override
    public void showNoticeInfo(List<InfoListEntity.InfoEntity> noticeList) {
        // Needs at least two entries. With fewer, both notice lines keep their previous text.
        if(noticeList!=null && noticeList.size()>1){
            notice_info_01.setText(noticeList.get(0).getInfotitle());
            notice_info_02.setText(noticeList.get(1).getInfotitle());
        }
        sc_first.scrollTo(0,0);
    }

    @Override
    public void showToast(String message) {
        // Here it is used only to end the pull-to-refresh spinner.
        swipe_refresh.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the hot services every time the fragment comes back, once a hot id is known.
        if(!StringUtils.isEmpty(hotid)){
            presenter.getHotServiceList(hotid);
        }
    // Resumes auto scroll only for banners with more than one page.
    if(bannerSize>1){
        banner_viewpager.startAutoScroll();
    }}

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so a single-page or empty banner is never touched.
        if((bannerSize)>1){
            banner_viewpager.stopAutoScroll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled. The checks run in order: URL
        // prefix, then faceRec prefix, then the qykb substring, then the encoded JSON. The first
        // match returns.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra("SCAN_RESULT");
            if (StringUtils.isEmpty(scanResult)) return;
            if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
                HBWebViewActivity.intentActivity(getActivity(), scanResult, "", "0", "0");
                return;
            }

            if(scanResult.startsWith("faceRec")){
                // Takes the second colon-separated part, so "faceRec:abc:def" stores "abc" under
                // QR_CODE before QrUserRealActivity starts.
                String codes = scanResult.split(":")[1];
                SPUtils.init().put("QR_CODE",codes);
                Intent intentqr = new Intent(getActivity(),QrUserRealActivity.class);
                    startActivity(intentqr);
                    return;
            }
            if(scanResult.contains("qykb")){
                // A fixed code is stored here instead of a parsed one.
                SPUtils.init().put("QR_CODE","111");
                Intent intentqr = new Intent(getActivity(),QrUserRealActivity.class);
                startActivity(intentqr);
                return;
            }
            try {
                // The result is decoded and parsed as JSON, and only a non-empty serviceNo goes
                // on. Any decode or parse error is caught and printed, and the screen stays as it
                // was.
                byte[] bytes = Base64Utils.decryptBASE64(scanResult);
                if (bytes !=null && bytes.length>0){
                    JSONObject json = new JSONObject(new String(bytes));
                    String serviceNo = json.optString("serviceNo", "");
                    if (!serviceNo.equals("")){
                        handleData(serviceNo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs out of Mthd first. With no user, the login screen opens. Usertype "1" needs authlevel
     * "3" or "4", otherwise a toast is shown. Every other usertype goes straight on.
     */
    private void handleData(String serviceNo) {
        Mthd.logout();
        UserEntity user = new UserModel().getUser();
        if (user != null) {
            if (user.getUsertype().equals("1")){
                if (user.getAuthlevel().equals("3") || user.getAuthlevel().equals("4")) {
                    intentResult(user, serviceNo);
                }else {
                    ToastUtils.showShort("请先进行高级认证");
                }
            } else {
                intentResult(user, serviceNo);
            }
        } else {
            UserLoginActivity.intentActivity(getActivity(), "");
        }
    }
    private void intentResult(UserEntity userEntity,String serviceNo) {
        // The value stored under usermsg_02 is decrypted and passed as the third loginSync
        // argument, after the login name.
        String usermsg = AESUtil.decrypt(SPUtils.init().getString("usermsg_02",""),"YOUR_AES_KEY");
        Mthd.loginSync(getContext(), userEntity.getLoginname(), usermsg, userEntity.getUsertype(),
                new Mthd.LoginCallback() {
                    @Override
                    public void onPreExecute() {
                        // The dialog covers the login. Success hides it and hands serviceNo to
                        // Mthd.toScan, while failure hides it and toasts the error text.
                        createMyDialog("登录并同步中");
                        showMyDialog();
                    }

                    @Override
                    public void onSuccess() {
                        hideMyDialog();
                        Mthd.toScan(getContext(),serviceNo);
                    }

                    @Override
                    public void onFailure(String errorInfo) {
                        hideMyDialog();
                        ToastUtils.showShort(errorInfo);
                    }
                });

    }

    /**
     * Hook for the host, called at the start of each pull-to-refresh before the cache is cleared
     * and data is requested again.
     */
    public interface OnRefreshView {
        void refreshView();
    }

    private OnRefreshView onRefreshView;

    public void setOnRefreshView(OnRefreshView onRefreshView) {
        this.onRefreshView = onRefreshView;
    }


    /**
     * Reuses one dialog and resets its message on each call. It must run before showMyDialog,
     * which does nothing while pDialog is null.
     */
    public void createMyDialog(String message) {
        if(pDialog == null){
            pDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
        }
        pDialog.setMessage(message);
        // 设置在点击Dialog外是否取消Dialog进度条
        pDialog.setCanceledOnTouchOutside(false);
        // 设置是否可以通过点击Back键取消
        pDialog.setCancelable(true);
        // 设置样式
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }
    public void showMyDialog() {
        // Showing a dialog whose window token is gone throws BadTokenException. It is caught so a
        // late login callback cannot crash the screen.
        try {
            if(getActivity()!=null && pDialog!=null){
                pDialog.show();
            }
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }

    public void hideMyDialog() {
        // Does nothing if no dialog was ever created.
        if(pDialog!=null){
            pDialog.cancel();
        }
    }

}
