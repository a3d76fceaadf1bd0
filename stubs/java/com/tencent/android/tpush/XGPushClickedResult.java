// Stand-in for the XG push SDK: a notification action (actionType 0 = clicked), handed to
// onNotifactionClickedResult.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    final String title;
    final String content;
    private final String customContent;
    private final long actionType;

    XGPushClickedResult(String title, String content, String customContent, long actionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }
}
