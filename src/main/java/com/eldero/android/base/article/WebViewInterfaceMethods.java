package com.eldero.android.base.article;

import android.app.Activity;

import com.eldero.android.base.photobrowse.activity.PhotoBrowseActivity;

import java.util.ArrayList;

public class WebViewInterfaceMethods {

    private Activity activity;
    private String subContent, title;
    private int curPos;

    public WebViewInterfaceMethods(Activity activity) {
        this.activity = activity;
    }

    /**
     * pictures is a ';'-separated list of image URLs, tappedUrl is the URL of the tapped image, and
     * shareInfo is "subContent;title". The separator image line.png is left out of the list, so the
     * tapped position is shifted to match.
     */
    public void showPictures(String pictures, String tappedUrl, String shareInfo) {
        String[] split = shareInfo.split(";");
        if (split.length > 0) {
            subContent = split[0];
        }
        if (split.length > 1) {
            title = split[1];
        }

        String[] urls = pictures.split(";");
        ArrayList<String> pubUrls = new ArrayList<>();

        for (int i = 0; i < urls.length; i++) {
            if (!"file:///android_asset/images/line.png".equals(urls[i])) {
                pubUrls.add(urls[i]);
            }

            // Example: pictures "a;line.png;b" with b tapped gives pubUrls [a, b], so curPos = 1.
            if (tappedUrl.equals(urls[i])) {
                curPos = pubUrls.size() - 1;
            }
        }
        PhotoBrowseActivity.intent(activity, pubUrls, title, subContent, curPos);
    }
}
