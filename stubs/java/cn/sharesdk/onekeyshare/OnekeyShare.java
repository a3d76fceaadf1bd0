// Stand-in for ShareSDK's one-key share: shares the title, text and link through Android's
// ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String url;
    private boolean silent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Kept with the share; a file path cannot be handed to another app without a provider. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Silent: share straight away. The chooser always lets the user pick the target app. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void show(Context context) {
        String body = text == null ? "" : text;
        String link = !TextUtils.isEmpty(url) ? url : titleUrl;
        if (!TextUtils.isEmpty(link) && !body.contains(link)) {
            body = body + " " + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
