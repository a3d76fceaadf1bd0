/*
 * Hosts a Cordova web page in a swipe-back activity, configured by string extras that callers pass
 * through the intentActivity helpers. onCreate sets up the layout and Cordova, whose makeWebView
 * and createViews hooks build the system web view and install custom clients; initView then reads
 * the extras, loads the URL and wires the toolbar and error layer. The nested web view client
 * intercepts navigation for external-app links, attachments, images and close signals. It shares
 * isError and reloadUrl with the click handlers so that a failed page can be retried, and it
 * updates the close button and title after each page load.
 */
package com.eldero.android.base.webView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlario.android.utilslibrary.BitmapUtils;
import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.SDCardUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.eldero.android.R;
import com.eldero.android.base.user.mvp.UserModel;
import com.eldero.android.jssdklib.intent.MyDownLoadListener;
import com.eldero.android.util.baseactivity.BaseCordovaSwipeBackActivity;
import com.eldero.android.util.other.ShareUtils;
import com.eldero.android.util.other.WaitDialog;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class HBWebViewActivity extends BaseCordovaSwipeBackActivity{

    private SystemWebView webView;
    private String url="";
    private String title="";
    private String from="";
    private String isgoback="";
    private String topType="";
    private WaitDialog mProgressDialog;
    private RelativeLayout close_r1;
    private RelativeLayout errorRl;
    private ProgressBar progressBar;
    private TextView title_txt;
    private ImageView img_refresh;
    /**
     * Set by onReceivedError and read by onPageFinished to choose between the error layer and the
     * page; cleared before every retry.
     */
    private boolean isError=false;
    /**
     * The URL that last failed to load; retries load it instead of reloading the current page.
     */
    private String reloadUrl;
    /**
     * Directory of the cached share image, ending in a slash so that "default.png" can be appended
     * directly.
     */
    private String shareImgPath;

    /**
     * Starts the activity without a "from" extra, so from becomes null in initView and every from
     * check falls through to its default branch.
     */
    public static void intentActivity(Activity mActivity, String url, String title, String isGoBack, String topType) {
        Intent intent=new Intent();
        intent.setClass(mActivity, HBWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", isGoBack);
        intent.putExtra("TOP_TYOE", topType);
        mActivity.startActivity(intent);
    }

    /**
     * Same as the other overload, but also passes "from", which selects share-instead-of-refresh
     * ("infolist"), reload on resume ("sc") or logout on success ("userhome").
     */
    public static void intentActivity(Activity mActivity, String url, String title, String isGoBack, String topType, String from) {
        Intent intent=new Intent();
        intent.setClass(mActivity, HBWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISGOBACK", isGoBack);
        intent.putExtra("TOP_TYOE", topType);
        intent.putExtra("from",from);
        mActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init so that the user-agent suffix is already in the preferences when the web
        // view is built.
        preferences.set("AppendUserAgent", "eldero_1.4.2");
        setContentView(R.layout.hb_jssdk_webview);
        // initView has to run after this call because it uses webView, and only makeWebView
        // assigns it.
        super . init();
        initView();
    }

    public void initView() {
        final ShareUtils utils=new ShareUtils(this);
        saveDefaultImage();
        Intent intent=getIntent();
        if(intent!=null){
            url=intent.getStringExtra("URL");
            title=intent.getStringExtra("TITLE");
            isgoback=intent.getStringExtra("ISGOBACK");
            topType=intent.getStringExtra("TOP_TYOE");
            from=intent.getStringExtra("from");
        }
        // The wait dialog is created only when the window has focus; otherwise mProgressDialog
        // stays null and onPageFinished skips the dismiss.
        if(hasWindowFocus()){
            mProgressDialog=new WaitDialog(this);
            mProgressDialog.setContent("加载中...");
            mProgressDialog.show();
        }

        loadUrl(url);
        errorRl=findViewById(R.id.error_rl);
        View errorView= LayoutInflater.from(this).inflate(R.layout.hb_webview_errorview,errorRl,false);
        errorRl.addView(errorView);
        // Retry handler for the error layer: it clears isError first so that the next
        // onPageFinished hides the layer, unless the retry fails again.
        errorRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasWindowFocus()){
                    mProgressDialog=new WaitDialog(HBWebViewActivity.this);
                    mProgressDialog.setContent("加载中...");
                    mProgressDialog.show();
                }
                isError=false;
                if(reloadUrl!=null&&!"".equals(reloadUrl)){
                    webView.loadUrl(reloadUrl);
                }else{
                    webView.reload();
                }
            }
        });
        progressBar=findViewById(R.id.progress);

        RelativeLayout top_rl =findViewById(R.id.top_rl);
        // A topType of "1" hides the whole toolbar; any other value, including null, shows it.
        if("1".equals(topType)){
            top_rl.setVisibility(View.GONE);
        }else {
            top_rl.setVisibility(View.VISIBLE);
        }

        close_r1=findViewById(R.id.top_close_r1);
        title_txt =findViewById(R.id.webview_title);
        img_refresh=findViewById(R.id.img_refresh);
        title_txt.setText(title);
        // Zoom controls are turned on for every title except this one.
        if("个人资料".equals(title)){
        }else{
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setBuiltInZoomControls(true);
        }
        close_r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The string check comes first so that a null from never reaches equals.
        if(!StringUtils.isEmpty(from)&&from.equals("infolist")){
            img_refresh.setImageDrawable(getResources().getDrawable(R.mipmap.hb_user_set));
        }else{
            img_refresh.setImageDrawable(getResources().getDrawable(R.drawable.jssdk_refresh));
        }

        findViewById(R.id.top_refresh_r1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isEmpty(from)&&from.equals("infolist")){
                    // Shares the page with the cached default image; refreshListener lets
                    // ShareUtils trigger a reload afterwards.
                    utils.show(title,url,shareImgPath+"default.png",refreshListener);
                }else{
                    isError=false;
                    if(reloadUrl!=null&&!"".equals(reloadUrl)){
                        webView.loadUrl(reloadUrl);
                    }else{
                        webView.reload();
                    }
                }
            }
        });

        findViewById(R.id.top_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isgoback "1", back always closes the activity; otherwise it walks the web
                // history first and closes only when there is none.
                if("1".equals(isgoback)){
                    finish();
                }else{
                    if (webView.canGoBack()){
                       webView.goBack();
                    }else {
                        finish();
                    }
                }

            }
        });
    }

    /**
     * Writes the bundled icon once as default.png under the cache's pictures folder and reuses it
     * on later launches; any failure is only printed.
     */
    private void saveDefaultImage(){
        try {
            shareImgPath = SDCardUtils.getCachePath(Environment.DIRECTORY_PICTURES) + "/share/";
            if(!FileUtils.isFileExists(shareImgPath+"default.png")){
                BitmapUtils.save(BitmapFactory.decodeResource(getResources(),R.mipmap.hs_icon),shareImgPath+"default.png", Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CordovaWebView makeWebView(){
        webView=findViewById(R.id.cordova_webview);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        WebSettings webSettings = webView.getSettings();
        // Every load bypasses the HTTP cache, so a reload always fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    protected void createViews() {
        appView.getView().requestFocusFromTouch();

        webView.setWebViewClient(new MyWebViewClient((SystemWebViewEngine) appView.getEngine()));
        webView.setDownloadListener(new MyDownLoadListener(this));
        webView.setWebChromeClient(new SystemWebChromeClient((SystemWebViewEngine) appView.getEngine()){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar shows while loading and disappears only at 100.
                if(newProgress==100) {
                    progressBar.setVisibility(View.GONE);
                }else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after creation.
        if (!StringUtils.isEmpty(from)&&from.equals("sc")){
            webView.reload();
        }
    }

    class MyWebViewClient extends SystemWebViewClient {

        MyWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // alipays links are handed to an external app; web links that merely contain the text
            // stay in the web view. The category, the null component and the null selector stop
            // the parsed URI from choosing a specific component. The method returns true even
            // if starting the app fails, so the web view never tries to load this scheme.
            if(url.contains("alipays:")&&!URLUtil.isNetworkUrl(url)){
                try{
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return true;
            }else if (url.endsWith(".xls") ||url.endsWith(".doc") || url.endsWith(".ppt") ||url.endsWith(".pdf")
                    ||url.endsWith(".xlsx") ||url.endsWith(".docx") || url.endsWith(".pptx") ||url.endsWith(".rar")||url.endsWith(".zip")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HBWebViewActivity.this);
                builder.setTitle("是否下载此附件？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                return true;
            }else if(url.endsWith("jpg") ||url.endsWith("png")){
                return true;
            }else if(url.endsWith("/back")){
                finish();
                return true;
            }else if(url.contains("success")){
                if(!StringUtils.isEmpty(from)&&from.equals("userhome")){
                    UserModel userModel=new UserModel();
                    userModel.userLoginOut();
                }
                finish();
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
            }
            if(isError){
                errorRl.setVisibility(View.VISIBLE);
            }else{
                errorRl.setVisibility(View.GONE);
                HBWebViewActivity.this.webView.setVisibility(View.VISIBLE);
            }
            if (webView!=null){
                // The close button appears only when there is history, because back alone already
                // closes a page with none.
                if (webView.canGoBack()){
                    close_r1.setVisibility(View.VISIBLE);
                }else {
                    close_r1.setVisibility(View.GONE);
                }
                // Falls back to the page's own title only when no title extra was given.
                if(TextUtils.isEmpty(title)){
                    title_txt.setText(webView.getTitle());
                }
            }
        };

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Stores the failing URL for the retry handlers; the error layer itself appears in
            // onPageFinished.
            reloadUrl=failingUrl;
            isError=true;
        };
    }

    @Override
    public void onDestroy() {
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        // The decor view is emptied and the web view hidden before the base class tears Cordova
        // down.
        webView.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Callback given to ShareUtils in the share branch of the refresh button; it reloads the
     * current page rather than reloadUrl.
     */
    private ShareUtils.OnWebViewRefreshListener refreshListener=new ShareUtils.OnWebViewRefreshListener() {
        @Override
        public void onRefresh() {
            webView.reload();
        }
    };
}
