/*
 * Supplies one zoomable PhotoView per URL to a ViewPager, loading each image through xUtils and
 * attaching the shared tap listener. The page count follows whatever list was last set.
 */
package com.eldero.android.base.photobrowse.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.platform.thirdgit.photoview.PhotoView;
import com.eldero.android.platform.thirdgit.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片浏览的ViewPager适配器
 */

public class PhotoPagerAdapter extends PagerAdapter {
    private PhotoViewAttacher.OnPhotoTapListener mTapListener;
    private ArrayList<String> picList = new ArrayList<>();

    public void setPicList(ArrayList<String> picList) {
        // Keeps the caller's list itself, and notifyDataSetChanged makes the pager rebuild its
        // pages for the new count.
        this.picList = picList;
        this.notifyDataSetChanged();
    }
    public ArrayList<String> getPicList() {
        return picList;
    }

    /**
     * Applied only in instantiateItem, so pages created before this call have no listener.
     */
    public void setOnTapListener(PhotoViewAttacher.OnPhotoTapListener mTapListener) {
        this.mTapListener = mTapListener;
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is enough.
        return view.equals(object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(container.getContext());
        loadNetImage(picList.get(position),imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != mTapListener)
            imageView.setOnPhotoTapListener(mTapListener);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    private void loadNetImage(String url,ImageView iv){
        // FIT_CENTER shows the whole image, and RGB_565 uses two bytes per pixel with no alpha,
        // half of ARGB_8888.
        ImageOptions options = new ImageOptions.Builder()
                .setFadeIn(true)//淡入
                .setIgnoreGif(false)//不忽略gif
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)//居中适应显示
                .setConfig(Bitmap.Config.RGB_565).build();//尽量省内存模式
        x.image().bind(iv,url,options);
    }
}
