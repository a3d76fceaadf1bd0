/*
 * Supplies the first-launch guide pager with three fixed images. Each page is a new full-size
 * ImageView, added to the container in instantiateItem and removed in destroyItem. Because
 * instantiateItem returns the view itself, isViewFromObject can compare by identity.
 */
package com.eldero.android.base.splash;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eldero.android.R;

/**
 * description: 首次启动的引导页适配器，每页一张图片
 */
public class HelpGuidAdapter extends PagerAdapter {

    /**
     * The page count comes from this array's length, so adding a drawable here adds a page.
     */
    private final int[] guideImages = {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03};
    private Activity activity;

    public HelpGuidAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the array itself, not a copy, so writes through it change the pages this adapter
     * shows.
     */
    public int[] getGuideImages() {
        return guideImages;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(guideImages[position]);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem returned as the page's key object.
        container.removeView((View) object);
    }
}
