/*
 * Handles callbacks from the Tencent XG push service. The message, click and shown callbacks act
 * only while the "issetting_pushopen" preference is true, which it is by default. A clicked
 * notification whose custom JSON holds an "id" causes that item's detail to be fetched and opened
 * in ArticleActivity with the source "push". The unregister result is posted on the RxBus "push"
 * topic; the tag and register callbacks do nothing.
 */
package com.eldero.android.application.receiver;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norlario.android.utilslibrary.SPUtils;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.mvp.InfoListConstract;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.base.infolist.mvp.InfoListModel;
import com.eldero.android.platform.rxutils.RxBus;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageReceiver extends XGPushBaseReceiver {

    Context mContext;
    private Boolean ispushopen;

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // A device that has never stored this preference reads true, so push handling is on by
        // default.
        ispushopen = SPUtils.init().getBoolean("issetting_pushopen", true);
        if (ispushopen) {
            mContext = context;

        }
    }

    // 通知点击回调 actionType=0为该消息被点击
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        ispushopen = SPUtils.init().getBoolean("issetting_pushopen", true);
        if (ispushopen) {
            mContext = context;
            // Any action type other than 0 is ignored.
            if (message.getActionType() == 0) {
                String customContent = message.getCustomContent();
                try {
                    JSONObject jsonObject = new JSONObject(customContent);
                    //获取自定义内容中的key
                    if (!jsonObject.isNull("id")) {
                        // getString also accepts a numeric id and returns it as text, for example
                        // 123 becomes "123".
                        String infoid = jsonObject.getString("id");
                        InfoListModel infoListModel = new InfoListModel();
                        // Only requestDetailSuccess acts. The list and failure callbacks are
                        // empty, so a failed request gives the user no feedback.
                        infoListModel.requestInfoDetail(infoid, "", new InfoListConstract.RequestDataCallback() {
                            @Override
                            public void requestSuccessed(List<InfoListEntity.InfoEntity> infoEntityList) {

                            }

                            @Override
                            public void requestDetailSuccess(InfoListEntity.InfoEntity infoEntity) {
                                // Uses the context passed to this callback, which the anonymous
                                // class captures.
                                ArticleActivity.intentActivity(context, infoEntity, "push");
                            }

                            @Override
                            public void requestFailed(String msg) {

                            }

                        });
                    }
                } catch (JSONException e) {
                    // Malformed custom content is only logged, and no article opens.
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        ispushopen = SPUtils.init().getBoolean("issetting_pushopen", true);
        if (ispushopen) {
            mContext = context;
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // With a null context, nothing is posted, so subscribers receive neither true nor false.
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            // Subscribers to "push" receive true only for errorCode 0 and false for any other
            // code.
            RxBus.getInstace().post("push", true);
        } else {
            RxBus.getInstace().post("push", false);
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }
}
