/*
 * Stores the CallbackContext of each call from the page, then hands the action and arguments to
 * the subclass's two-argument execute, whose boolean result goes back to Cordova.
 */
package com.eldero.android.jssdklib;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * description: jssdk插件基类，保存页面本次调用的回调，再交给子类处理
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {
    /**
     * Replaced on every call, so it holds only the latest call's context.
     */
    protected CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        return execute(action, args);
    }

    /**
     * description: 处理页面调用，mCallbackContext回复页面
     */
    protected abstract boolean execute(String action, JSONArray args) throws JSONException;
}
