/*
 * Hosts a Cordova web view inside a support Fragment and reports use, exit and HTTP error
 * statistics for the loaded page. onCreateView builds the Cordova engine from config.xml
 * preferences and plugins, then initView reads the newInstance arguments, wires the top bar and
 * calls getAppSecret, whose callback is the only place the page gets loaded. When a key and secret
 * come back, location permission is requested and the use record is sent either at once (denied)
 * or from LocationHandler once a city arrives. The web view and chrome clients share fields with
 * the fragment (isError, reloadUrl, pageCount and the 404/500 flags), and onDestroy sends the exit
 * record. The fragment also acts as the CordovaInterface, forwarding permission calls to a
 * CordovaInterfaceImpl and routing activity results to the requesting plugin.
 */
package com.eldero.android.jssdklib.intent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.BarUtils;
import com.norlario.android.utilslibrary.EncryptUtils;
import com.norlario.android.utilslibrary.NetworkUtils;
import com.norlario.android.utilslibrary.OsUtils;
import com.norlario.android.utilslibrary.PhoneUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.jssdklib.R;
import com.eldero.android.utils.AMapLocationUtils;
import com.eldero.android.utils.Constant;
import com.eldero.android.utils.httputils.GetAppSecretService;
import com.eldero.android.utils.httputils.RetrofitWrapper;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;
import rx.functions.Action1;

//带有统计功能的Webview_Fragment
public class WebviewCountFragment extends Fragment implements CordovaInterface {
    /**
     * Created in onCreateView before initView runs; initView reads its engine and view, so that
     * order must hold.
     */
    protected CordovaWebView myCordovaWebView;
    protected CordovaInterfaceImpl cordovaInterface;
    /**
     * Plugin entries and preferences both come from the app's config.xml parsed in onCreateView.
     */
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaPreferences preferences;
    /**
     * Plugin that receives the next onActivityResult; set by either startActivityForResult or
     * setActivityResultCallback.
     */
    protected CordovaPlugin activityResultCallback = null;
    protected boolean keepRunning = true;
    /**
     * Holds the keepRunning value from just before a plugin started an activity for result.
     */
    protected boolean activityResultKeepRunning;

    /**
     * Cached pool handed to plugins through getThreadPool; it creates threads on demand and reuses
     * idle ones.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private SystemWebView webView;

    private RelativeLayout close_r1;
    private TextView title_txt;
    private RelativeLayout errorRl;
    /**
     * Failing URL recorded by onReceivedError; the refresh button loads it instead of calling
     * reload().
     */
    private String reloadUrl; //重新加载
    private Subscription subscription;
    private AMapLocationUtils locationUtils;
    //顶部条插件参数
    private String loadUrl = "";
    private String title = "";
    private String isgoback = "";
    private String topType = "";
    /**
     * Set by onReceivedError, cleared by the refresh button, and read in onPageFinished to show or
     * hide the error layout.
     */
    private boolean isError = false;
    private String loginname = "";

    //统计
    private CountModel mCountModel;
    private LocationHandler mHandler;
    /**
     * Taken when the view is created; sent with both the use record and the exit record.
     */
    private long startTime;
    /**
     * Filled only by getAppSecret's response; use and exit records need both non-empty, error
     * records check only the key.
     */
    private String jssdkkey;
    private String jssdksercret;
    /**
     * Network type and SIM operator code are captured once in initView and reused by every use
     * record.
     */
    private String net;
    private String providersnet;
    /**
     * Starts at 1 for the first page and grows on every intercepted navigation, even ones handled
     * outside the web view; one page plus two clicked links gives 3 in the exit record.
     */
    private int pageCount = 1;
    /**
     * Each flag limits its error to one report per fragment, whether the status code or the page
     * title triggered it.
     */
    private boolean is404Request = false, is500Request = false;//判断是否报错

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";
    public static final String ISGOBACK = "ISGOBACK"; // 1 . 是 0 . 否
    public static final String TOP_TYOE = "TOP_TYOE";

    /**
     * isGoBack "1" makes the back button close the activity at once, and topType "1" hides the top
     * bar; any other value keeps the default behaviour.
     */
    public static WebviewCountFragment newInstance(String url, String title, String isGoBack, String topType) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putString(TITLE, title);
        args.putString(ISGOBACK, isGoBack);
        args.putString(TOP_TYOE, topType);

        WebviewCountFragment fragment = new WebviewCountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //重新包装LayoutInflater
        inflater = inflater.cloneInContext(new CordovaContext(getActivity(), this));
        // The inflater is cloned over CordovaContext so views inflated here see a context that is
        // also a CordovaInterface forwarding to this fragment.
        final View root = inflater.inflate(R.layout.jssdk_webview, container, false);

        cordovaInterface = new CordovaInterfaceImpl(getActivity());
        if (savedInstanceState != null) {
            // Restores the plugin callback state saved before the activity was recreated.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        webView = (SystemWebView) root.findViewById(R.id.cordova_webview);

        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        // Extras of the host activity's Intent are layered over the config.xml preferences.
        preferences.setPreferencesBundle(getActivity().getIntent().getExtras());
        // Set before init so the engine reads it when it configures the web view settings.
        preferences.set("AppendUserAgent","eldero_1.4.2");
        pluginEntries = parser.getPluginEntries();

        myCordovaWebView = new CordovaWebViewImpl(new SystemWebViewEngine(webView));
        // Initialise only once, so plugins are not loaded a second time for the same web view.
        if(!myCordovaWebView.isInitialized()) {
            myCordovaWebView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Hands the plugin manager to the interface so a result restored from saved state can
        // reach its plugin.
        cordovaInterface.onCordovaInit(myCordovaWebView.getPluginManager());

        initView(root);

        return root;
    }

    protected void initView(View view) {
        mCountModel = new CountModel();
        // The handler holds the fragment only through a weak reference.
        mHandler = new LocationHandler(this);

        Bundle args = getArguments();
        if (args != null) {
            loadUrl = args.getString(URL);
            title = args.getString(TITLE);
            isgoback = args.getString(ISGOBACK);
            topType = args.getString(TOP_TYOE);
        }

        errorRl = (RelativeLayout) view.findViewById(R.id.error_rl);

        //加载应用加载失败的布局
        View errorView = LayoutInflater.from(getActivity()).inflate(R.layout.jssdk_webview_errorview, errorRl, false);
        errorRl.addView(errorView);
        //topbar布局
        RelativeLayout top_rl = (RelativeLayout) view.findViewById(R.id.top_rl);
        // Only "1" hides the bar; null or any other value shows it.
        top_rl.setVisibility("1".equals(topType) ? View.GONE : View.VISIBLE);

        View statusBarView = view.findViewById(R.id.view_status_bar_place);
        // From KitKat the status bar is made translucent and a placeholder view painted in the top
        // bar colour sits under it; below KitKat the placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            BarUtils.setTranslucentStatus(getActivity());
            int color = ContextCompat.getColor(getActivity(), R.color.jssdk_layout_top);
            // A white top colour needs dark status bar icons; MIUI, Flyme and Android M+ each have
            // their own switch, and where none applies the placeholder turns light gray so light
            // icons stay visible.
            if (color == Color.WHITE) {
                if (OsUtils.isMIUI()) {
                    BarUtils.setStatusBarModeByMIUI(getActivity(), true);
                } else if (OsUtils.isFlyme()) {
                    BarUtils.setStatusBarModeByFlyme(getActivity(), true);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BarUtils.setStatusBarMode(getActivity(), true);
                } else {
                    color = Color.LTGRAY;
                }
            }
            statusBarView.setBackgroundColor(color);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        //浏览器返回关闭窗口
        close_r1 = (RelativeLayout) view.findViewById(R.id.top_close_r1);
        title_txt = (TextView) view.findViewById(R.id.webview_title);
        title_txt.setText(title);
        close_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        RelativeLayout refresh_rl = (RelativeLayout) view.findViewById(R.id.top_refresh_r1);
        refresh_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isError lets onPageFinished hide the error layout if the new load
                // succeeds.
                isError = false;
                if (reloadUrl != null && !"".equals(reloadUrl)) {
                    webView.loadUrl(reloadUrl);
                } else {
                    webView.reload();
                }
            }
        });

        RelativeLayout back_rl = (RelativeLayout) view.findViewById(R.id.top_back_rl);
        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "1" the button always closes; otherwise it walks back through web view
                // history and closes only when none is left.
                if ("1".equals(isgoback)) {
                    getActivity().finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });

        myCordovaWebView.getView().requestFocusFromTouch();
        //webview的相关设置
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Keeps the web view from offering to store form passwords.
        webView.getSettings().setSavePassword(false);
        //webview的辅助
        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine) myCordovaWebView.getEngine()));
        webView.setWebChromeClient(new MyWebChromeClient((SystemWebViewEngine) myCordovaWebView.getEngine()));
        //下载
        webView.setDownloadListener(new MyDownLoadListener(getActivity()));

        //获取应用的key和secret
        getAppSecret();

        startTime = System.currentTimeMillis();
        net = NetworkUtils.getNetworkType();
        providersnet = PhoneUtils.getSimOperatorCode();

    }

    /**
     * Called only after a valid key and secret arrive; a granted permission starts location with
     * results sent to mHandler, a denied one sends the use record at once with empty location
     * fields.
     */
    private void location() {
        //利用rxpermission申请权限
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        subscription = rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    //定位
                    locationUtils = new AMapLocationUtils(mHandler);
                    locationUtils.startLocation();
                } else {
                    if (!TextUtils.isEmpty(jssdkkey) && !TextUtils.isEmpty(jssdksercret)) {
                        mCountModel.countUseInfo(jssdkkey, jssdksercret, "", "", net, providersnet, "0", startTime);
                    }
                }
            }
        });
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Storing the plugin first lets onActivityResult route the result back to it.
        this.activityResultCallback = command;

        this.activityResultKeepRunning = this.keepRunning;

        // If multitasking turned on, then disable it for activities that return results
        if (command != null) {
            // Only plugin-started activities clear keepRunning; a null command leaves it as it
            // was.
            this.keepRunning = false;
        }

        // Start activity
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public Object onMessage(String id, Object data) {
        // No message id is handled; every call returns null.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
        // Permission calls go to the CordovaInterfaceImpl, which tracks which plugin asked.
        cordovaInterface.requestPermission(plugin, requestCode, permission);
    }

    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        cordovaInterface.requestPermissions(plugin, requestCode, permissions);
    }

    @Override
    public boolean hasPermission(String permission) {
        return cordovaInterface.hasPermission(permission);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            // Results reach only the last registered plugin; with none registered they are
            // dropped.
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The permission subscription and location client are released first, then the exit record
        // is sent with pageCount and the time from startTime to now, but only when key and secret
        // were obtained.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (locationUtils != null) {
            locationUtils.destroyLocation();
        }

        if (!TextUtils.isEmpty(jssdkkey) && !TextUtils.isEmpty(jssdksercret)) {
            mCountModel.countExitInfo(jssdkkey, jssdksercret, "", "0", pageCount, startTime, System.currentTimeMillis());
        }
    }

    /**
     * 强制包装Context
     */
    private class CordovaContext extends ContextWrapper implements CordovaInterface {
        /**
         * Forwards every CordovaInterface call to the fragment given in the constructor.
         */
        CordovaInterface cordova;

        public CordovaContext(Context base, CordovaInterface cordova) {
            super(base);
            this.cordova = cordova;
        }

        @Override
        public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
            cordova.startActivityForResult(command, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public Activity getActivity() {
            return cordova.getActivity();
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
            cordova.requestPermission(plugin, requestCode, permission);
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            cordova.requestPermissions(plugin, requestCode, permissions);
        }

        @Override
        public boolean hasPermission(String permission) {
            return cordova.hasPermission(permission);
        }
    }


    private class MyWebViewClient extends SystemWebViewClient {

        MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        @TargetApi(23)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // TargetApi 23 because the web view calls this HTTP error callback only from API 23
            // on.
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            //404报错
            if (!is404Request) {
                if (jssdkkey != null && !"".equals(jssdkkey)) {
                    // A 404 is reported with type 1 and a 500 with type 2, the same codes
                    // onReceivedTitle uses.
                    if (statusCode == 404) {
                        mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 1, System.currentTimeMillis(), "url报错404");
                        is404Request = true;
                    }
                }
            }
            //500报错
            if (!is500Request) {
                if (jssdkkey != null && !"".equals(jssdkkey)) {
                    if (statusCode == 500) {
                        mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 2, System.currentTimeMillis(), "url报错500");
                        is500Request = true;
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Counted before any branch, so native, download, image and back URLs all raise
            // pageCount.
            pageCount = pageCount + 1;
            // A non-network URL holding this scheme is parsed as an intent URI; the browsable
            // category is added and component and selector are cleared so only the action and data
            // pick the target app, and a parse or launch failure is only logged.
            if (url.contains("alipays:") && !URLUtil.isNetworkUrl(url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            //点击文档之类的下载
            if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt") || url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx") || url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                new AlertDialog.Builder(getActivity()).setTitle("是否下载此附件？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }
            //图片链接不跳转
            if (url.endsWith("jpg") || url.endsWith("png")) {
                return true;
            }
            //链接以/back结尾时关闭页面
            if (url.endsWith("/back")) {
                getActivity().finish();
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // onReceivedError sets isError before the page finishes, so the error layout follows
            // the result of this load.
            if (isError) {
                errorRl.setVisibility(View.VISIBLE);
            } else {
                errorRl.setVisibility(View.GONE);
            }

            if (view == null) {
                return;
            }
            // The close button appears only once there is history to go back through.
            if (view.canGoBack()) {
                close_r1.setVisibility(View.VISIBLE);
            } else {
                close_r1.setVisibility(View.GONE);
            }

            // The page title is shown only when no title argument was given.
            if (TextUtils.isEmpty(title)) {
                title_txt.setText(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Kept so the refresh button can retry exactly the URL that failed.
            reloadUrl = failingUrl;//重新加载的链接地址
            isError = true;
        }
    }

    private class MyWebChromeClient extends SystemWebChromeClient {
        private MyWebChromeClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            //当webview蹦出404字样的时候后台统计
            if (!is404Request) {
                if (jssdkkey != null && !"".equals(jssdkkey)) {
                    // Title matching: "404" or a case-insensitive "error" counts as type 1, "500"
                    // as type 2; a title like "Server Error 500" triggers both reports, once each.
                    if (title.contains("404") || title.toLowerCase().contains("error")) {
                        mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 1, System.currentTimeMillis(), "url报错404");
                        is404Request = true;
                    }

                }
            }
            //当webview蹦出500字样的时候后台统计
            if (!is500Request) {
                if (jssdkkey != null && !"".equals(jssdkkey)) {
                    if (title.contains("500")) {
                        mCountModel.countErrorInfo(jssdkkey, jssdksercret, "", "0", 2, System.currentTimeMillis(), "url报错500");
                        is500Request = true;
                    }
                }
            }
        }
    }


    //统计
    private void getAppSecret() {
        // The sign is the MD5 of timestamp, app secret and app id concatenated in that order; the
        // same timestamp is sent so the server can rebuild it.
        long timestamp = System.currentTimeMillis();
        String content = timestamp + "YOUR_APP_SECRET" + "YOUR_APP_ID";
        String newSign = EncryptUtils.encryptMD5ToString(content);
        // loadUrl is sent with the request, so the returned key and secret belong to the page
        // about to load.
        Call<String> call = RetrofitWrapper.intance.cerate(GetAppSecretService.class)
                .check(Constant.JSSDK_get_keysecret, loadUrl,
                        "YOUR_APP_ID",
                        String.valueOf(timestamp),
                        newSign);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The response can arrive after the fragment is detached; returning early avoids
                // touching the web view or activity then.
                if (!isAdded()) {
                    return;
                }
                String responsestr = response.body();
                // A null or empty body, which includes non-2xx responses, shows the toast and the
                // page is never loaded.
                if (responsestr != null && !"".equals(responsestr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responsestr);
                        // A missing or null field leaves the previous value, which is null on the
                        // first request.
                        if (!jsonObject.isNull("key")) {
                            jssdkkey = jsonObject.optString("key", "");
                        }
                        if (!jsonObject.isNull("secret")) {
                            jssdksercret = jsonObject.optString("secret", "");
                        }
                        // Both values are needed; with either empty the toast shows and the page
                        // stays unloaded.
                        if (TextUtils.isEmpty(jssdkkey) || TextUtils.isEmpty(jssdksercret)) {
                            ToastUtils.showShortSafe("非法应用");
                        } else {
                            // The page loads first, then location starts, so the use record
                            // follows the load.
                            webView.loadUrl(loadUrl);
                            //获取位置信息
                            location();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; no page loads and no toast appears.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showShortSafe("非法应用");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // On a network failure the page still loads, but with no key every statistics call
                // stays skipped.
                webView.loadUrl(loadUrl);
            }
        });
    }

    //判定定位后返回的信息
    private static class LocationHandler extends Handler {
        /**
         * Weak so queued location messages do not keep a destroyed fragment in memory.
         */
        private WeakReference<WebviewCountFragment> mWeakReference;

        private LocationHandler(WebviewCountFragment fragment) {
            mWeakReference = new WeakReference<WebviewCountFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebviewCountFragment fragment = mWeakReference.get();
            switch (msg.what) {
                // Message 123 only stops location; message 456 also stops it and reads the city
                // from the message data.
                case 123:
                    if (fragment.locationUtils != null) {
                        fragment.locationUtils.stopLocation();
                    }
                    break;
                case 456:
                    if (fragment.locationUtils != null) {
                        fragment.locationUtils.stopLocation();
                    }
                    Bundle bundle = msg.getData();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        //城市地区
                        String locationcity = bundle.getString("city", "");
                        jsonObject.put("cityName", locationcity);
                        //定位
                        String cityname = bundle.getString("city", "");
                        //无定位信息Toast
                        if ("".equals(cityname)) {
                            // An empty city still produces a use record, just with an empty city
                            // field.
                            ToastUtils.showShortSafe("定位失败!");
                        }
                        if (!TextUtils.isEmpty(fragment.jssdkkey) && !TextUtils.isEmpty(fragment.jssdksercret)) {
                            fragment.mCountModel.countUseInfo(fragment.jssdkkey, fragment.jssdksercret, "", cityname, fragment.net, fragment.providersnet, "0", fragment.startTime);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
