/*
 * Routes a tapped list entry to the screen that shows it, chosen by the entry's info type string.
 * Two types go to their own activities' launch helpers, one builds an intent for the web view
 * screen carrying the entry's URL and title, and every other value opens the article screen.
 */
package com.eldero.android.base;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.android.base.webView.HBWebViewActivity;

public class ListIntentMethod {
    public static void intentActivity(Activity activity, InfoListEntity.InfoEntity entity, String from) {
        String infoType = entity.getInfoType();
        // The entity must carry a non-null info type, because a switch on a String calls hashCode
        // on it.
        switch (infoType) {
            case "6":
                //文章
                ArticleActivity.intentActivity(activity, entity, from);
                break;
            case "4":
                //图集
                PhotoBrowseActivity.intent(activity, entity, from);
                break;
            case "5":
                //链接
                Intent intent = new Intent();
                intent.setClass(activity, HBWebViewActivity.class);
                intent.putExtra("URL", entity.getUrl());
                intent.putExtra("TITLE", entity.getInfotitle());
                intent.putExtra("ISGOBACK", "0");
                intent.putExtra("TOP_TYOE", "0");
                intent.putExtra("from", from);
                // Launches from a push add NEW_TASK and CLEAR_TOP, the same flags the article
                // launcher adds for that source.
                if ("push".equals(from)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivity(intent);
                break;
            default:
                ArticleActivity.intentActivity(activity, entity, from);
                break;
        }
    }
}
