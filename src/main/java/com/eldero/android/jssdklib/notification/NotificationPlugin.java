/*
 * Shows native dialogs for JavaScript: alert, confirm, prompt and action sheet through AlertView,
 * plus a preloader dialog and toasts. Each dialog action is posted to the UI thread and replies
 * later from a click listener with a JSON string holding buttonIndex and, for prompt, the typed
 * value. The prompt keeps its AlertView and EditText in fields so its listener can read the text,
 * and the plugin itself listens for the prompt's dismissal to hide the soft keyboard. The
 * preloader is also kept in a field so that showPreloader and hidePreloader can find and dismiss
 * it.
 */
package com.eldero.android.jssdklib.notification;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.AlertView.Style;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.norlario.android.utilslibrary.InputMethodUtils;
import com.eldero.android.jssdklib.R;
import com.eldero.android.widget.PreloaderDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPlugin extends CordovaPlugin implements OnDismissListener {
    /**
     * The most recent prompt dialog; its click listener compares against it, and each prompt call
     * replaces it.
     */
    private AlertView mAlertViewExt;
    /**
     * Text field inside the current prompt's extra view, assigned after that dialog is shown.
     */
    private EditText mEditText;

    /**
     * Only the latest preloader is tracked; showPreloader replaces it after dismissing any visible
     * one.
     */
    private PreloaderDialog dialog;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if ("alert".equals(action)) {
            // Building dialogs touches views, so the work runs on the UI thread. execute returns
            // true at once, and the reply comes later from the dialog's listener.
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    NotificationPlugin.this.alert(args, callbackContext);
                }
            });
            return true;
        }
        if ("confirm".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    NotificationPlugin.this.confirm(args, callbackContext);
                }
            });
            return true;
        }
        if ("prompt".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    NotificationPlugin.this.prompt(args, callbackContext);
                }
            });
            return true;
        }

        if ("actionSheet".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    NotificationPlugin.this.actionSheet(args, callbackContext);
                }
            });
            return true;
        }

        if ("showPreloader".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    NotificationPlugin.this.showPreloader(args, callbackContext);
                }
            });
            return true;
        }
        if ("hidePreloader".equals(action)) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // When no preloader is showing, nothing is dismissed and no reply is sent.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        callbackContext.success("success");
                    }
                }
            });
            return true;
        }
        if ("toast".equals(action)) {
            // Unlike the other actions, toast is not posted to the UI thread and replies at once;
            // a missing message becomes an empty string.
            String message = args.optString(0);
            Toast.makeText(this.cordova.getActivity(), message, Toast.LENGTH_SHORT).show();
            callbackContext.success("success");
            return true;
        }
        return false;
    }

    //自定义的alert弹窗
    private void alert(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String message = args.optString(1);
        String button = args.optString(2);

        // Only a single button label is supplied, and the reply is sent only from onItemClick as
        // {"buttonIndex":n}.
        new AlertView(title, message, button, null, null,
                this.cordova.getActivity(), Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object object, int position) {
                JSONObject json = new JSONObject();
                try {
                    json.put("buttonIndex", position);
                    callbackContext.success(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setCancelable(true).show();
    }

    //自定义confirm弹窗
    private void confirm(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] titles = null;
        // An absent or empty button array leaves titles null, so the dialog is built without extra
        // buttons.
        if (buttons != null && buttons.length() > 0) {
            titles = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                titles[i] = buttons.optString(i);
            }
        }
        new AlertView(title, message, null, null, titles,
                this.cordova.getActivity(), Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object object, int position) {
                JSONObject json = new JSONObject();
                try {
                    json.put("buttonIndex", position);
                    callbackContext.success(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setCancelable(true).show();
    }

    //自定义text弹窗
    private void prompt(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] titles = null;
        if (buttons != null && buttons.length() > 0) {
            titles = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                titles[i] = buttons.optString(i);
            }
        }
        mAlertViewExt = new AlertView(title, message, null, null, titles,
                this.cordova.getActivity(), Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object object, int position) {
                // Only clicks that come from the current prompt are answered, and the text is read
                // from the EditText assigned below.
                if (object == mAlertViewExt) {
                    String content = mEditText.getText().toString();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("buttonIndex", position);
                        json.put("value", content);
                        callbackContext.success(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Dismissing the prompt calls onDismiss below, which hides the soft keyboard opened for
        // the text field.
        mAlertViewExt.setOnDismissListener(this);
        mAlertViewExt.setCancelable(true).show();
        // The extra view is inflated and attached after show(), and mEditText is set here before
        // the listener reads it.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(this.cordova.getActivity()).inflate(R.layout.jssdk_alerttext_form, null);
        mEditText = (EditText) extView.findViewById(R.id.alert_et);
        mAlertViewExt.addExtView(extView);
    }

    //自定义actionsheet弹窗
    private void actionSheet(JSONArray args, final CallbackContext callbackContext) {
        String title = args.optString(0);
        String message = args.optString(1);
        JSONArray buttons = args.optJSONArray(2);
        String[] titles = null;
        if (buttons != null && buttons.length() > 0) {
            titles = new String[buttons.length()];
            for (int i = 0; i < buttons.length(); i++) {
                titles[i] = buttons.optString(i);
            }
        }
        // For the action sheet, message goes in the third constructor slot and the second slot is
        // null, unlike confirm and prompt, which pass message second.
        new AlertView(title, null, message, null, titles,
                this.cordova.getActivity(), Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object object, int position) {
                JSONObject json = new JSONObject();
                try {
                    json.put("buttonIndex", position);
                    callbackContext.success(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setCancelable(true).show();
    }


    @Override
    public void onDismiss(Object object) {
        InputMethodUtils.hideSoftInput(this.cordova.getActivity());
    }


    //显示preloader
    private void showPreloader(JSONArray args, CallbackContext callbackContext) {
        String title = args.optString(0);
        // A preloader that is still showing is dismissed first, so replacing the field never
        // leaves an untracked dialog on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new PreloaderDialog(this.cordova.getActivity(), title);
        dialog.show();
        // The reply is sent as soon as the dialog is shown, not when it closes.
        callbackContext.success("success");
    }

}
