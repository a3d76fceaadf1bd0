/*
 * Renders a user home page: header labels filled from the presenter's current user, a single-row
 * grid over interactList, a list over dothingList, and a slide-out function panel. initView wires
 * every listener and builds the fade animations; initData reads the channel id and asks the
 * presenter for columns and stored dothing records, which come back through showInteract,
 * showDothing and showUserDothingMsg. Taps on grid or list items are matched by name against those
 * stored records before a web view opens. Account removal chains two UserModel calls, first
 * fetching a token and then logging out with it, before tearing the session down.
 */
package com.eldero.android.base.user.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.SPUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.application.activity.AboutUsActivity;
import com.eldero.android.application.activity.ShareUsActivity;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.base.message.activity.MessageActivity;
import com.eldero.android.base.user.activity.UserRealLavelActivity;
import com.eldero.android.base.user.adapter.UserDothingListViewAdapter;
import com.eldero.android.base.user.adapter.UserInteractGridViewAdapter;
import com.eldero.android.base.user.mvp.UserConstract;
import com.eldero.android.base.user.mvp.UserDothing;
import com.eldero.android.base.user.mvp.UserEntity;
import com.eldero.android.base.user.mvp.UserHomePresenter;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.base.webView.HBWebViewActivity;
import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.widget.LogoutDialog;
import com.eldero.android.platform.widget.MyGridView;
import com.eldero.android.util.DataCleanManager;
import com.eldero.android.util.other.AESUtil;
import com.eldero.android.util.other.DensityUtils;
import com.eldero.android.util.other.MyListView;
import com.eldero.android.util.other.OtherUtils;
import com.eldero.android.util.refresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * User home screen. It shows the masked user name and auth level, a one-row grid backed by
 * interactList, a list backed by dothingList, and a function panel (ll_function) whose overlay
 * colse is always shown and hidden with it.
 */
public class HBUserHomeFragment extends BaseFragment<UserConstract.UserHomePresenter> implements UserConstract.UserHomeView, View.OnClickListener {
    /**
     * Bundle key written by newInstance and read back by initData into columnid.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    /**
     * Backs listViewAdapter; showDothing refills it in place, so the adapter built in initView
     * keeps working on the same list instance.
     */
    private List<ColumnEntity.ResourceEntity> dothingList = new ArrayList<>();
    /**
     * Backs the grid; showInteract refills it and then sizes the grid so it has one column per
     * entry.
     */
    private List<ColumnEntity.ResourceEntity> interactList = new ArrayList<>();
    /**
     * Records delivered by showUserDothingMsg; while this is still null, every grid or list tap
     * finds no match and shows a toast.
     */
    private List<UserDothing> dothings;
    private UserInteractGridViewAdapter gridViewAdapter;
    private UserDothingListViewAdapter listViewAdapter;
    /**
     * Stays empty until initData; the pull-to-refresh handler reuses it for its column request.
     */
    private String columnid = "";
    @ViewInject(R.id.user_doting)
    private MyGridView user_doting;
    @ViewInject(R.id.user_list_view)
    private MyListView user_list_view;
    @ViewInject(R.id.ll_user_shiming)
    private LinearLayout ll_user_shiming;
    @ViewInject(R.id.ll_user_ziliao)
    private LinearLayout ll_user_ziliao;
    @ViewInject(R.id.ll_user_xiaoxi)
    private LinearLayout ll_user_xiaoxi;
    @ViewInject(R.id.txt_share_us)
    private TextView txt_share_us;
    @ViewInject(R.id.txt_about_us)
    private TextView txt_about_us;
    @ViewInject(R.id.txt_destory_user)
    private TextView txt_destory_user;
    @ViewInject(R.id.txt_change_user)
    private TextView txt_change_user;
    @ViewInject(R.id.txt_user_name)
    private TextView txt_user_name;
    @ViewInject(R.id.tv_authlevel)
    private TextView tv_authlevel;
    @ViewInject(R.id.txt_celaer_app)
    private TextView txt_celaer_app;
    @ViewInject(R.id.img_user_header)
    private ImageView img_user_header;
    /**
     * Pixel width of one grid column, set by setGridViewHorizontal before the grid adapter is
     * built; zero until the first showInteract.
     */
    private int itemWidth = 0;

    @ViewInject(R.id.swipe_refresh)
    private PullRefreshLayout swipe_refresh;

    @ViewInject(R.id.rl_right_set)
    private RelativeLayout rl_right_set;
    @ViewInject(R.id.ll_function)
    private LinearLayout ll_function;
    @ViewInject(R.id.colse)
    private View colse;
    /**
     * Both animations are created in initView after the listeners that use them are attached; they
     * are only read when a click fires, by which time they exist.
     */
    private Animation mShowAction;
    private Animation mHiddenAction;
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;
    @ViewInject(R.id.top_rl)
    private RelativeLayout top_rl;
    /**
     * Created in initData and used only by requestToken and requestLogout, so account removal
     * relies on initData having run.
     */
    private UserModel userModel;

    //沉浸头部
    public static void setTopViewMargins(RelativeLayout relativeLayout, Activity activity) {
        // On API 17 and above the view is pushed down by the status bar height; older versions, or
        // a null view or activity, leave it unchanged. The cast requires the view's parent to be a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (relativeLayout != null && activity != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                layoutParams.setMargins(0, DensityUtils.getStatusBarHeight(activity), 0, 0);
                relativeLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void initView() {
        // Both corner buttons get the same status-bar top margin so they line up inside the taller
        // top bar set below.
        setTopViewMargins(rl_right_set, getActivity());
        setTopViewMargins(rl_left_back, getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Bar height is status bar plus 44 dp converted by dip2px; for example, a 72 px status
            // bar with dip2px returning 132 gives 204 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_rl.getLayoutParams();
            layoutParams.height = DensityUtils.getStatusBarHeight(getActivity())+DensityUtils.dip2px(getActivity(),44);
            top_rl.setLayoutParams(layoutParams);
        }

        //头部用户信息
        ll_user_shiming.setOnClickListener(this);
        ll_user_ziliao.setOnClickListener(this);
        ll_user_xiaoxi.setOnClickListener(this);
        img_user_header.setOnClickListener(this);
        //底部功能
        txt_share_us.setOnClickListener(this);
        txt_about_us.setOnClickListener(this);
        txt_destory_user.setOnClickListener(this);
        txt_change_user.setOnClickListener(this);
        rl_left_back.setOnClickListener(v -> {
            getActivity().finish();
        });
        rl_right_set.setOnClickListener(v -> {
            // Decides by the panel's current visibility, so a single button both opens and closes
            // it, fading with the matching animation.
            if (ll_function.getVisibility() == View.VISIBLE) {
                ll_function.startAnimation(mHiddenAction);
                ll_function.setVisibility(View.GONE);
                colse.setVisibility(View.GONE);
            } else {
                ll_function.startAnimation(mShowAction);
                ll_function.setVisibility(View.VISIBLE);
                colse.setVisibility(View.VISIBLE);
            }
        });

        txt_celaer_app.setOnClickListener(v -> {
            // Opens the cache dialog first, then closes the panel if it is open, so the panel does
            // not stay over the dialog's host screen.
            clear_app_date();
            if(ll_function.getVisibility() == View.VISIBLE) {
                ll_function.startAnimation(mHiddenAction);
                ll_function.setVisibility(View.GONE);
                colse.setVisibility(View.GONE);
            }
        });
        // Tapping the overlay outside the panel closes it; the overlay hides together with the
        // panel.
        colse.setOnClickListener(v -> {
            if (ll_function.getVisibility() == View.VISIBLE) {
                ll_function.startAnimation(mHiddenAction);
                ll_function.setVisibility(View.GONE);
                colse.setVisibility(View.GONE);
            }
        });

        //用户常用办件列表
        listViewAdapter = new UserDothingListViewAdapter(dothingList, getActivity());
        user_list_view.setAdapter(listViewAdapter);

        //用户收藏的事项列表
        mShowAction = new AlphaAnimation(0f, 1f);
        mShowAction.setDuration(500);
        mShowAction.setFillAfter(false);

        mHiddenAction = new AlphaAnimation(1f, 0f);
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillAfter(false);

        // Opens the tapped item only if a stored record with a non-empty title has a name equal to
        // the item's resource name; otherwise it shows a toast. position indexes interactList
        // directly, so adapter rows must follow that list's order.
        user_doting.setOnItemClickListener((parent, view, position, id) -> {
            boolean isCollect = false;
            if (dothings != null) {
                for (UserDothing dothing : dothings) {
                    if (!StringUtils.isEmpty(dothing.getDonthingtitle())) {
                        if (dothing.getDothingname().equals(interactList.get(position).getResourceName())) {
                            isCollect = true;
                        }
                    }
                }
            }
            if (isCollect) {
                HBWebViewActivity.intentActivity(getActivity(), interactList.get(position).getLightappurl(), interactList.get(position).getResourceName(), "0", "0");
            } else {
                ToastUtils.showShort("您暂无相关信息");
            }
        });

        // Same matching rule as the grid, against dothingList, with the extra "sc" argument. On
        // no match, the toast text differs for the "我的办件" item versus every other item.
        user_list_view.setOnItemClickListener((parent, view, position, id) -> {
            boolean isCollect = false;
            if (dothings != null) {
                for (UserDothing dothing : dothings) {
                    if (!StringUtils.isEmpty(dothing.getDonthingtitle())) {
                        if (dothing.getDothingname().equals(dothingList.get(position).getResourceName())) {
                            isCollect = true;
                        }
                    }
                }
            }
            if (isCollect) {
                HBWebViewActivity.intentActivity(getActivity(), dothingList.get(position).getLightappurl(), dothingList.get(position).getResourceName(), "0", "0", "sc");
            } else {
                if(dothingList.get(position).getResourceName().equals("我的办件")){
                    ToastUtils.showShort("暂无我的办件记录");
                }else {
                    ToastUtils.showShort("暂无我的收藏记录");
                }
            }
        });

        //刷新
        swipe_refresh.setOnRefreshListener(() -> {
            // Refresh re-requests columns and records; the spinner is stopped only in
            // showInteract, and only when it receives a non-null list.
            presenter.requestUserColumn(columnid);
            presenter.reuqestDothingMsg();
        });
        swipe_refresh.setRefreshStyle(3);
        swipe_refresh.setColorSchemeColors(getResources().getColor(R.color.color_cs_01), getResources().getColor(R.color.color_cs_02),
                getResources().getColor(R.color.color_cs_03), getResources().getColor(R.color.color_cs_04));

    }


    @Override
    protected void initData() {
        // Defaults to an empty id when the key is absent; the fragment must carry arguments, as
        // newInstance provides.
        columnid = getArguments().getString(CHANNEL_ID, "");
        // The presenter is called once through a get method and once through a request method for
        // each data set, columns and dothing records; results reach this view through its show
        // callbacks.
        presenter.getUserColumnList(columnid);
        presenter.requestUserColumn(columnid);
        presenter.getDothingMSg();
        presenter.reuqestDothingMsg();
        userModel = new UserModel();
    }


    @Override
    public void setPresenter() {
        // Supplies the presenter behind every presenter call in this fragment.
        presenter = new UserHomePresenter();
    }

    /**
     * Stores channel_id under CHANNEL_ID so initData can read it after the fragment is attached.
     */
    public static HBUserHomeFragment newInstance(String channel_id) {
        HBUserHomeFragment fragment = new HBUserHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channel_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.hb_user_home_fragment;
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap returns here without acting, so one burst of taps opens at most one
        // screen or dialog.
        if (OtherUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.ll_user_shiming:
                // Users of type "2" (labelled as the corporate type in initUser) are not sent to
                // the real-name screen; every other type is. user comes from initUser, which
                // onResume runs.
                if (!user.getUsertype().equals("2")) {
                    UserRealLavelActivity.intent(getActivity());
                }
                break;
            case R.id.ll_user_ziliao:
                // Asks for a ticket; the presenter answers through showUserInfo, which opens the
                // profile page.
                presenter.requestUserTicket();
                break;
            case R.id.ll_user_xiaoxi:
                MessageActivity.intentActivity(getActivity());
                break;
            case R.id.txt_share_us:
                ShareUsActivity.intent(getActivity());
                // Screen is launched first, then the open panel is closed behind it.
                if (ll_function.getVisibility() == View.VISIBLE) {
                    ll_function.startAnimation(mHiddenAction);
                    ll_function.setVisibility(View.GONE);
                    colse.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_about_us:
                AboutUsActivity.intent(getActivity());
                if (ll_function.getVisibility() == View.VISIBLE) {
                    ll_function.startAnimation(mHiddenAction);
                    ll_function.setVisibility(View.GONE);
                    colse.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_destory_user:
                // Agreeing starts requestToken; cancelling does nothing. Unlike the other panel
                // actions, the panel is hidden here without checking whether it is visible.
                new LogoutDialog.Builder(getContext())
                        .setTitle("账户注销")
                        .setMessage("账户注销后，将不可恢复，您确定注销账户吗")
                        .setPositiveButton("同意", (dialog, positiveButton, negativeButton) -> {
                            requestToken();
                        })
                        .setNegativeButton("取消",(dialog,positiveButton, negativeButton) -> {
                        })
                        .create()
                        .show();
                ll_function.startAnimation(mHiddenAction);
                ll_function.setVisibility(View.GONE);
                colse.setVisibility(View.GONE);
                break;
            case R.id.txt_change_user:
                // Acts only while the panel is visible; confirming deletes stored dothing records,
                // logs out through the presenter and finishes the host activity.
                if (ll_function.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.mine_logout_title)
                            .setMessage(R.string.mine_logout_message)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                presenter.deleteDothing();
                                presenter.loginout();
                                getActivity().finish();
                                dialog.dismiss();
                            }).setNegativeButton(R.string.cancle, (dialog, which) -> {
                                dialog.dismiss();
                            });
                    builder.show();
                    ll_function.startAnimation(mHiddenAction);
                    ll_function.setVisibility(View.GONE);
                    colse.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Reads the stored name and password, decrypts each, re-encrypts them with the same key and
     * sends them with the stored identifier. A non-empty token moves on to requestLogout; an empty
     * token, a failure or a null user does nothing further.
     */
    public void requestToken() {
        if (user != null) {
            String name = AESUtil.decrypt(SPUtils.init().getString("usermsg_01", ""), "YOUR_AES_KEY");
            String pwd = AESUtil.decrypt(SPUtils.init().getString("usermsg_02", ""), "YOUR_AES_KEY");
            String identifier = SPUtils.init().getString("usermsg_03", "");

            String newName = AESUtil.encrypt(name, "YOUR_AES_KEY");
            String newPwd = AESUtil.encrypt(pwd, "YOUR_AES_KEY");

            userModel.requestLogoutToken(newName, newPwd, identifier, new UserConstract.RequestTokenCallback() {
                @Override
                public void successToken(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        requestLogout(result);
                    }
                }

                @Override
                public void failed(String msg) {

                }

            });
        }
    }

    /**
     * On success runs the same teardown as the switch-user confirmation: delete records, log out,
     * finish the activity. On failure the server message is toasted.
     */
    private void requestLogout(String token) {
        userModel.requestLogoutUser(token, new UserConstract.RequestTokenCallback() {
            @Override
            public void successToken(String result) {
                presenter.deleteDothing();
                presenter.loginout();
                getActivity().finish();
            }

            @Override
            public void failed(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    public void showInteract(List<ColumnEntity.ResourceEntity> resources) {
        // A null list leaves the grid, its data and the refresh spinner untouched.
        if (resources != null) {
            swipe_refresh.setRefreshing(false);
            interactList.clear();
            interactList.addAll(resources);
            // Must run before the adapter is built, because the adapter receives itemWidth
            // computed here.
            setGridViewHorizontal();
            user_list_view.setFocusable(false);
            user_doting.setFocusable(false);
            // A new grid adapter is made on each delivery and immediately given the current
            // records, which may still be null, so its match state is current.
            gridViewAdapter = new UserInteractGridViewAdapter(interactList, getActivity(), itemWidth);
            user_doting.setAdapter(gridViewAdapter);
            gridViewAdapter.dothingChange(dothings);
        }
    }

    @Override
    public void showDothing(List<ColumnEntity.ResourceEntity> resources) {
        if (resources != null) {
            // Clearing and refilling keeps the list shared with listViewAdapter, which then gets
            // the same instance through dataChage.
            dothingList.clear();
            dothingList.addAll(resources);
            user_list_view.setFocusable(false);
            user_doting.setFocusable(false);
            listViewAdapter.dataChage(dothingList);

        }

    }

    @Override
    public void showUserInfo(String ticket) {
        // User type "1" opens the personal profile page; any other type opens the corporate page.
        // Both carry the ticket as a query parameter.
        if (user.getUsertype().equals("1")) {
            HBWebViewActivity.intentActivity(getActivity(), "https://www.gov-portal.example/hbjis/h5/hbzwjis/view/userinfo.html?uuid=YOUR_APP_UUID&userType=1&ticket=" + ticket, "个人资料", "0", "0");
        } else {
            HBWebViewActivity.intentActivity(getActivity(), "https://www.gov-portal.example/hbjis/h5/hbzwjis/view/coruserinfo.html?uuid=YOUR_APP_UUID&userType=2&ticket=" + ticket, "个人资料", "0", "0");
        }
    }

    @Override
    public void showUserDothingMsg(List<UserDothing> dothings) {
        // A null delivery is ignored and the previous records stay. gridViewAdapter may not exist
        // before the first showInteract, while listViewAdapter exists from initView.
        if (dothings != null) {
            this.dothings = dothings;
            if (gridViewAdapter != null) {
                gridViewAdapter.dothingChange(dothings);
            }
            listViewAdapter.dothingChange(dothings);

        }
    }

    /**
     * Example on a 1080 px screen where dip2px gives 66, 30 and 90 for 22, 10 and 30 dp: five
     * items give (1080-66)/3-30 = 308 px per column and a 5*308+30 = 1570 px grid; three items
     * give (1080-90)/3 = 330 and 1020 px. numColumns equals the size, so all items sit in one row.
     */
    public void setGridViewHorizontal() {
        int size = interactList.size();
        if (interactList.size() > 3){
            itemWidth = (DensityUtils.getScreenW(getActivity()) - DensityUtils.dip2px(getActivity(),22))/3 - DensityUtils.dip2px(getActivity(),10);
        }else {
            itemWidth = (DensityUtils.getScreenW(getActivity()) - DensityUtils.dip2px(getActivity(),30))/3;
        }
        int gridviewWidth = itemWidth * (size) + DensityUtils.dip2px(getActivity(),10);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        user_doting.setLayoutParams(params);
        user_doting.setColumnWidth(itemWidth);
        user_doting.setStretchMode(GridView.NO_STRETCH);
        user_doting.setNumColumns(size);
    }

    /**
     * 当前用户信息
     */
    private UserEntity user;

    @Override
    public void initUser() {
        // The name keeps its first character and, beyond two characters, its last: "ab" shows
        // "a*", "abc" shows "a*c", "abcd" shows "a**d", and a one-character "a" takes the last
        // branch and shows "a**a".
        user = presenter.getUserMSg();
        if (user != null) {
            if (!StringUtils.isEmpty(user.getUsername())) {
                if (user.getUsername().length() == 2) {
                    txt_user_name.setText(user.getUsername().substring(0, 1) + "*");
                } else if (user.getUsername().length() == 3) {
                    txt_user_name.setText(user.getUsername().substring(0, 1) + "*" + user.getUsername().substring(user.getUsername().length() - 1));
                } else {
                    txt_user_name.setText(user.getUsername().substring(0, 1) + "**" + user.getUsername().substring(user.getUsername().length() - 1));
                }
            } else {
                // An empty display name falls back to the login name unmasked.
                txt_user_name.setText(user.getLoginname());
            }
            // Type "2" gets its own label regardless of authlevel. Otherwise levels "3" and "4"
            // share one label, while empty, "1" and any unlisted value fall back to the same label
            // as "1".
            if (user.getUsertype().equals("2")) {
                tv_authlevel.setText("法人认证");
            } else {
                if (StringUtils.isEmpty(user.getAuthlevel())) {
                    tv_authlevel.setText("初级认证");
                } else {
                    if (user.getAuthlevel().equals("1")) {
                        tv_authlevel.setText("初级认证");
                    } else if (user.getAuthlevel().equals("2")) {
                        tv_authlevel.setText("中级认证");
                    } else if (user.getAuthlevel().equals("3")) {
                        tv_authlevel.setText("高级认证");
                    } else if (user.getAuthlevel().equals("4")) {
                        tv_authlevel.setText("高级认证");
                    }else {
                        tv_authlevel.setText("初级认证");
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the header is rebuilt and the records and user data are
        // re-requested, so changes made on other screens appear on return.
        initUser();
        presenter.reuqestDothingMsg();
        presenter.requestRefreshUserData();
    }


    /**
     * 清除缓存
     */
    public void clear_app_date() {
        // If getTotalCacheSize throws, the size stays empty and the dialog still opens with no
        // figure shown.
        String cacheSize = "";
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("清除缓存")
                .setMessage("当前缓存大小："+cacheSize)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCleanManager.clearAllCache(getContext());
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
