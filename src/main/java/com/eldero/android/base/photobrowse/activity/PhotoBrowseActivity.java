/*
 * Shows a swipeable, zoomable pager of photos with a page counter, a title and scrolling text,
 * opened by one of two static launchers. One launcher passes a ready list of URLs with captions
 * and a start index; the other passes an info entity, and the presenter fetches the pictures.
 * prapareParms, at the end of initView, reads whichever bundle is present. initData then either
 * shows the URLs at once or asks the presenter, which answers through showPhoto or toastNoData.
 * Tapping a photo toggles the top and bottom bars, and the download and share buttons act on the
 * current page.
 */
package com.eldero.android.base.photobrowse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norlario.android.utilslibrary.SDCardUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.photobrowse.adapter.PhotoPagerAdapter;
import com.eldero.android.base.photobrowse.mvp.PhotoConstract;
import com.eldero.android.base.photobrowse.mvp.PhotoEntity;
import com.eldero.android.base.photobrowse.mvp.PhotoPresenter;
import com.eldero.android.config.BaseConfig;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PhotoBrowseActivity extends BaseSwipeBackActivity<PhotoConstract.Presenter> implements PhotoConstract.View,View.OnClickListener {
    public static final String PIC = "PIC";
    public static final String PIC_TITLE = "PIC_TITLE";
    public static final String PIC_TTEXT = "PIC_TTEXT";
    public static final String PIC_IMGS = "PIC_IMGS";
    public static final String CUR_POSITION = "CUR_POSITION";
    public static final String PIC_INFO = "PIC_INFO";//列表传参专用
    public static final String INFO_ENTITY = "INFO_ENTITY";//列表传参专用
    public static final String FROM = "FROM";
    @ViewInject(R.id.picture_viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.picture_count)
    private TextView picture_count;
    @ViewInject(R.id.picture_title)
    private TextView picture_title;
    @ViewInject(R.id.picture_text)
    private TextView picture_text;
    @ViewInject(R.id.picture_share)
    private Button picture_share;
    @ViewInject(R.id.picture_down)
    private Button picture_down;
    @ViewInject(R.id.picture_bottom)
    private RelativeLayout picbuttom;
    private int position = 0;
    private PhotoPagerAdapter mAdapter;
    private Bundle picBundle;//文章直接传图片列表
    private Bundle picInfoBundle;//文章传图片InfoEntity，需要请求接口
    private InfoListEntity.InfoEntity mInfoEntity;
    private List<PhotoEntity.PicsBean> picsList = new ArrayList<>();
    private PhotoEntity mPhotoEntity = new PhotoEntity();
    private RxPermissions rxPermissions;
    private ArrayList<String> picsUrl;
    private String from;//从push点击进入还是默认进入

    /**
     * Launcher for the presenter path. The from value is kept so onBackPressed can recognise a
     * push launch; for "push", NEW_TASK lets a non-Activity context start the screen and CLEAR_TOP
     * drops any copy already above it.
     */
    public static void intent(Context context, InfoListEntity.InfoEntity infoEntity, String from) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(INFO_ENTITY, infoEntity);
        intent.putExtra(PIC_INFO,bundle);
        intent.putExtra(FROM,from);
        intent.setClass(context,PhotoBrowseActivity.class);
        //从push启动时新建任务栈
        if("push".equals(from)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Launcher for a ready URL list. No FROM extra is set, so from stays null and back behaves
     * normally; prapareParms also hides the share button on this path.
     */
    public static void intent(Activity activity, ArrayList<String> picsUrl,String tTitle,String tText,int curPosition) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(PIC_IMGS,picsUrl);
        bundle.putString(PIC_TITLE,tTitle);
        bundle.putString(PIC_TTEXT,tText);
        bundle.putInt(CUR_POSITION,curPosition);
        intent.putExtra(PIC,bundle);
        intent.setClass(activity,PhotoBrowseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.photo_browser_activity;
    }

    @Override
    protected void initView() {
        // Kept for the storage permission that the download button requests in onClick.
        rxPermissions = new RxPermissions(this);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }else{
            // Without an action bar the share button is hidden.
            picture_share.setVisibility(View.GONE);//去掉分享按钮
        }
        picture_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        mAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(mAdapter);
        // Only the bottom bar's visibility is checked, and the toolbar is forced to the same
        // state, so both bars always show or hide together.
        mAdapter.setOnTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if(picbuttom.getVisibility() == View.GONE){
                    picbuttom.setVisibility(View.VISIBLE);
                    mToolbar.setVisibility(View.VISIBLE);
                    picbuttom.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,R.anim.bootom_view_enter));
                    mToolbar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,R.anim.top_view_enter));
                }else{
                    picbuttom.setVisibility(View.GONE);
                    mToolbar.setVisibility(View.GONE);
                    picbuttom.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,R.anim.bootom_view_exit));
                    mToolbar.startAnimation(AnimationUtils.loadAnimation(PhotoBrowseActivity.this,R.anim.top_view_exit));
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
        picture_share.setOnClickListener(this);
        picture_down.setOnClickListener(this);
        // Must run before initData, which reads picBundle, picInfoBundle, picsUrl and position set
        // here.
        prapareParms();
    }
    @Override
    protected void initData() {
        // If both bundles were present the URL list would win; with neither, nothing loads and the
        // pager stays empty.
        if (picBundle !=null) {
            showPhoto(null,picsUrl);
            // Jumps after the adapter has its list, so the start index refers to a real page.
            viewPager.setCurrentItem(position);
        }else if(picInfoBundle != null){
            presenter.requestArticle(mInfoEntity.getResourceId(),mInfoEntity.getInfoId());
        }
    }
    private void prapareParms() {
        picBundle = getIntent().getBundleExtra(PIC);
        picInfoBundle = getIntent().getBundleExtra(PIC_INFO);
        from = getIntent().getStringExtra(FROM);
        if (picBundle != null) {
            picsUrl = picBundle.getStringArrayList(PIC_IMGS);
            // The start index defaults to 0 when CUR_POSITION is absent.
            position= picBundle.getInt(CUR_POSITION,0);
            String title = picBundle.getString(PIC_TITLE);
            String text = picBundle.getString(PIC_TTEXT);
            picture_share.setVisibility(View.GONE);//去掉分享按钮
            // The counter is one-based: start index 2 of 5 URLs shows "3/5".
            picture_count.setText((position + 1) + "/" + picsUrl.size());
            picture_title.setText(title);
            picture_text.setText(text);
        }else if(picInfoBundle != null){
            mInfoEntity = picInfoBundle.getParcelable(INFO_ENTITY);
        }
    }
    @Override
    public void setPresenter() {
        presenter = new PhotoPresenter();
    }

    @Override
    public void showPhoto(PhotoEntity photoEntity, ArrayList<String> picList) {
        mAdapter.setPicList(picList);
        mPhotoEntity = photoEntity;
        if(null != photoEntity && photoEntity.getPics().size() > 0){
            picsList = photoEntity.getPics();
            picture_count.setText((position + 1) + "/" + picsList.size());
            picture_title.setText(picsList.get(position).getTitletext());
            picture_text.setText(picsList.get(position).getTitlesubtext());
        }
        // The counter is sized by picList, the adapter's list, while the captions index picsList
        // by the same page number. On the URL path picsList stays empty, so only the counter
        // changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                picture_count.setText((page + 1) + "/" + picList.size());
                if(picsList != null && picsList.size() > 0){
                    picture_title.setText(picsList.get(page).getTitletext());
                    picture_text.setText(picsList.get(page).getTitlesubtext());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void toastNoData(String msg) {
        // With no pictures, both buttons are disabled so neither can act on an empty list.
        picture_share.setEnabled(false);
        picture_down.setEnabled(false);
        ToastUtils.showShort(msg);
    }

    @Override
    public void toastDownMessage(String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.picture_down:
                // Before the pictures have come there is nothing to save.
                if (mAdapter.getPicList().isEmpty()) {
                    break;
                }
                // bindToLifecycle ends the subscription with the activity. When the permission is
                // granted, the URL of the page shown at that moment is handed to the presenter.
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .compose(this.bindToLifecycle())
                        .subscribe(granted->{
                            if (granted) {
                                presenter.downPic(mAdapter.getPicList().get(viewPager.getCurrentItem()));
                            } else {
                                ToastUtils.showShort("您已拒绝授权，将无法正常使用此功能！");
                            }
                        });
                break;
            case R.id.picture_share:
                // Before the pictures have come there is nothing to share.
                if (picsList.isEmpty()) {
                    break;
                }
                PhotoEntity.PicsBean pic = picsList.get(viewPager.getCurrentItem());
                String fileDir = SDCardUtils.getCacheDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + "share" + "/";
                // Built from the same titleid that is passed to savaSharePic on the next line, so
                // the share sheet points at the file named for this picture.
                String imagePath = fileDir + pic.getTitleid() + ".png";//本地sd卡路径
                presenter.savaSharePic(pic.getTitleid(),pic.getPicurl());

                String downurl = mPhotoEntity.getDownurl();
                // Turns null into an empty string so the concatenated share text never contains
                // "null".
                if(downurl == null || "".equals(downurl)){
                    downurl = "";
                }
                //分享 构造对象
                OnekeyShare oks = new OnekeyShare();
                // The title and text come from the whole entity, not from the current picture.
                oks.setTitle(mPhotoEntity.getTitletext());
                oks.setTitleUrl(downurl);          //点击跳转
                oks.setText(mPhotoEntity.getTitletext() + downurl);    //内容
                oks.setImagePath(imagePath);   //分享图片
                oks.setUrl(downurl);
                oks.setSilent(false);
                oks.show(PhotoBrowseActivity.this);

                break;
        }
    }

    @Override
    public void onBackPressed() {
        //外部启动按返回，跳回home
        if("push".equals(from)){
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), BaseConfig.HOME_PACKAGE_URL));
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
