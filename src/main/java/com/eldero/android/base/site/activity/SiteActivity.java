/*
 * Lets the user pick the current site from a list of cities and counties. initData asks the
 * presenter for the city sites of the parid from the intent. showCitySite fills the header grid
 * and side bar, then asks for county sites, which showSiteCounty puts in the main list below that
 * header. A location lookup runs only once fine-location permission is granted, and its city fills
 * the header text. Picking an entry whose spec splits into at least three underscore parts stores
 * webid, siteid, sitename and citycode in preferences and closes the screen.
 */
package com.eldero.android.base.site.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.norlario.android.utilslibrary.JLog;
import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.R;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.site.adapter.SiteCityAdapter;
import com.eldero.android.base.site.adapter.SiteCountyAdapter;
import com.eldero.android.base.site.mvp.SiteConstract;
import com.eldero.android.base.site.mvp.SitePresenter;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.SideBar;
import com.hcan.permission.HiPermission;
import com.hcan.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 站点切换
 */
public class SiteActivity extends BaseSwipeBackActivity<SiteConstract.Presenter> implements SiteConstract.View {
    @ViewInject(R.id.lv_site)
    private ListView lv_site;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.city_bar)
    private SideBar city_bar;
    /**
     * Parent id taken from the intent in initData and used to request the city sites.
     */
    private String parid;
    private TextView tv_loc_city, now_city;
    private SiteCityAdapter cityAdapter;
    private SiteCountyAdapter adapter;
    private MyGridView gv_city_site;
    /**
     * Backs the header grid and the side bar; grid positions map straight to its indexes.
     */
    private List<ColumnEntity.ResourceEntity> cityList = new ArrayList<>();
    /**
     * Backs the main list, whose rows sit one position below their index because of the header.
     */
    private List<ColumnEntity.ResourceEntity> countyList = new ArrayList<>();
    /**
     * Current site name read from preferences in initData.
     */
    private String sitename;

    @Override
    public void setPresenter() {
        presenter = new SitePresenter(this);
    }

    @Override
    protected void initView() {
        tv_title.setText("站点切换");
        rl_left_back.setOnClickListener(v -> finish());

        // The header is added before setAdapter below, which older Android releases require for
        // ListView headers.
        initHeaderView();
        adapter = new SiteCountyAdapter(countyList, SiteActivity.this);
        lv_site.setAdapter(adapter);
        lv_site.setOnItemClickListener((parent, view, position, id) -> {
            // 第0项是头布局
            if (position < 1) {
                return;
            }
            // List position 1 maps to countyList index 0.
            ColumnEntity.ResourceEntity bean = countyList.get(position - 1);
            // Entries with an empty spec, or with any istop value, are ignored.
            if (!StringUtils.isEmpty(bean.getSpec())&& StringUtils.isEmpty(bean.getIstop())) {
                saveSiteData(bean);
            }
        });
        city_bar.setOnTouchingLetterChangedListener(s -> {
            // Gets the first county index for the touched letter's first character, or -1. A hit
            // is shifted by one for the header, so index 4 selects row 5. A miss jumps to the top.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                lv_site.setSelection(position + 1);// 列表有一个头布局，所以要加一
            } else {
                lv_site.setSelection(0);
            }
        });

        // Location is requested only from onGuarantee; on denial or close the location text keeps
        // its layout value.
        HiPermission.create(this).checkSinglePermission("android.permission.ACCESS_FINE_LOCATION", new PermissionCallback() {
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
                presenter.getLocMsg();
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent so it can be attached as the list header.
        View view = LayoutInflater.from(SiteActivity.this).inflate(R.layout.site_header_view, null, false);
        gv_city_site = view.findViewById(R.id.gv_city_site);
        tv_loc_city = view.findViewById(R.id.tv_loc_city);
        now_city = view.findViewById(R.id.now_city);

        cityAdapter = new SiteCityAdapter(cityList, SiteActivity.this);
        gv_city_site.setAdapter(cityAdapter);
        gv_city_site.setOnItemClickListener((parent, itemView, position, id) -> {
            ColumnEntity.ResourceEntity bean = cityList.get(position);
            if (!StringUtils.isEmpty(bean.getSpec())) {
                saveSiteData(bean);
            }
        });
        tv_loc_city.setOnClickListener(v -> {
            String locCity = tv_loc_city.getText().toString();
            // The failure text set by showLocSite is excluded, so tapping after a failed lookup
            // does nothing.
            if (!StringUtils.isEmpty(locCity) && !locCity.equals("定位失败")) {
                for (int i = 0; i < cityList.size(); i++) {
                    String citySiteName = cityList.get(i).getResourceName();
                    // The first city whose resource name equals the located city exactly and has a
                    // spec is chosen; no match leaves the screen open.
                    if (citySiteName.equals(locCity) && !StringUtils.isEmpty(cityList.get(i).getSpec())) {
                        saveSiteData(cityList.get(i));
                        return;
                    }
                }
            }
        });
        // Tapping the current site closes the screen without saving anything.
        now_city.setOnClickListener(v -> finish());
        lv_site.addHeaderView(view);

    }

    /*
     * 保存站点信息到本地
     * */
    private void saveSiteData(ColumnEntity.ResourceEntity bean) {
        // spec is read as webid_siteid_citycode, so "w1_s2_c3" gives webid w1, siteid s2 and
        // citycode c3. Parts after the third are ignored. Fewer than three parts saves nothing and
        // keeps the screen open.
        String[] spec = bean.getSpec().split("_");
        if (spec.length > 2) {
            String webid = spec[0];
            String siteid = spec[1];
            String citycode = spec[2];
            String name = bean.getResourceName();
            // When the name ends with 本级, every occurrence of it is removed, so "X本级" becomes "X".
            if (name.endsWith("本级")) {
                name = name.replace("本级", "");
            }
            SPUtils.init().put("webid", webid);
            SPUtils.init().put("siteid", siteid);
            SPUtils.init().put("sitename", name);
            SPUtils.init().put("citycode", citycode);
            JLog.i("sitename=" + sitename + "\nwebid=" + webid + "\ncitycode=" + citycode);
            // The screen closes only after a successful save.
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.site_activity;
    }

    @Override
    protected void initData() {
        parid = getIntent().getStringExtra("parid");
        presenter.getCitySite(parid);
        // Falls back to the Hebei province name when no site has been saved yet.
        sitename = (String) SPUtils.init().get("sitename", "河北省");
        now_city.setText(sitename);
    }

    /**
     * Starts the screen; initData needs the parid extra to load the city sites.
     */
    public static void intentActivity(Activity activity, String parid) {
        Intent intent = new Intent(activity, SiteActivity.class);
        intent.putExtra("parid", parid);
        activity.startActivity(intent);
    }

    @Override
    public void showCitySite(List<ColumnEntity.ResourceEntity> citySiteList) {
        // Null or empty results leave the current lists and side bar as they are, and no county
        // request is made.
        if (citySiteList != null && citySiteList.size() > 0) {
            cityList.clear();
            cityList.addAll(citySiteList);
            cityAdapter.dataChage(cityList);
            // County sites are requested from the full city list, only after the grid has its
            // data.
            presenter.getCountySite(cityList);
            setSideBar();
        }
    }

    private void setSideBar() {
        // Side bar entries are the city names in cityList order.
        String[] city = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            city[i] = cityList.get(i).getResourceName();
        }
        city_bar.setLetters(city);
    }

    @Override
    public void showSiteCounty(List<ColumnEntity.ResourceEntity> countySiteList) {
        // An empty result hides the side bar and leaves the current counties in the list.
        if (countySiteList.size() > 0) {
            countyList.clear();
            countyList.addAll(countySiteList);
            adapter.dataChage(countyList);
            city_bar.setVisibility(View.VISIBLE);
        } else {
            city_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLocSite(AMapLocation aMapLocation) {
        // Error code 0 marks a successful fix; the city is shown whatever the province.
        if (aMapLocation.getErrorCode() == 0) {
            if (aMapLocation.getProvince().equals("河北省")) {
                tv_loc_city.setText(aMapLocation.getCity());
            } else {
                tv_loc_city.setText(aMapLocation.getCity());
            }

        } else {
            // The header click handler checks for this exact text to skip matching.
            tv_loc_city.setText("定位失败");
            Toast.makeText(SiteActivity.this, "定位失败，请检查权限是否开启！", Toast.LENGTH_SHORT).show();
        }
    }

}
