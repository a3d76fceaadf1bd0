// Stand-in for the XG push SDK: a notification that was shown, handed to onNotifactionShowedResult.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    final String title;
    final String content;
    final String customContent;

    XGPushShowedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
