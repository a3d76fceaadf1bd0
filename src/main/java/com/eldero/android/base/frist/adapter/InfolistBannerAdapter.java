/*
 * Feeds a paging banner with one half-screen-high image per info entry and loops the entries when
 * there are at least two. getCount reports a huge page count, and instantiateItem maps each
 * virtual position back onto the list by modulo. instantiateItem then inflates an image view,
 * sizes it, loads the picture and wires a click that opens the entry. Returning POSITION_NONE
 * makes the pager rebuild every page after the data set changes.
 */
package com.eldero.android.base.frist.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlario.android.utilslibrary.DoubleClickUtils;
import com.norlario.android.utilslibrary.ScreenUtils;
import com.eldero.android.R;
import com.eldero.android.base.ListIntentMethod;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.util.other.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 主页banner适配器
 */
public class InfolistBannerAdapter extends PagerAdapter {

    private List<InfoEntity> list = new ArrayList<>();

    private Activity activity;

    public InfolistBannerAdapter(Activity activity, List<InfoEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With two or more entries, Integer.MAX_VALUE lets the pager scroll almost endlessly. One
        // entry gives a single fixed page, and a null or empty list gives none.
        if (list != null && list.size() > 1) {
            return Integer.MAX_VALUE;
        } else if (list != null && list.size() == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Wraps the virtual position onto the list; for example, position 7 with 3 entries shows
        // entry 1. The list is non-empty here because getCount returns zero otherwise.
        final int itemPosition = position % list.size();
        final InfoEntity entity = list.get(itemPosition);
        View view = LayoutInflater.from(activity).inflate(R.layout.general_imageview, container, false);
        ImageView imageView = (ImageView) view;
        String imageUrl = entity.getImageurl();
        // If the field holds several comma-separated URLs, only the first is used, and "_middle"
        // is replaced by "_big" to request the larger image.
        if (imageUrl.contains(",")) {
            imageUrl = imageUrl.split(",")[0].replaceAll("_middle", "_big");
        } else {
            imageUrl = imageUrl.replaceAll("_middle", "_big");
        }

        // Height is half the screen width, giving a 2:1 banner; for example, a 1080 px wide screen
        // gives 540 px.
        int height = ScreenUtils.getScreenWidth() / 2;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = height;
        imageView.setLayoutParams(lp);

        ImageLoaderUtil.loadNetImage(imageUrl, imageView);
        imageView.setOnClickListener(v -> {
            // A repeated quick tap is ignored, so the target screen opens only once.
            if (DoubleClickUtils.isDoubleClick()) {
                return;
            }
            ListIntentMethod.intentActivity(activity, entity, "infolist");
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
