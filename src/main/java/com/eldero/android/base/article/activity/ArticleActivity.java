/*
 * Shows one list entry as an article. It reads the entry from the launch intent, asks the
 * presenter for the article, and renders the returned HTML in a WebView, showing a retry view on
 * failure. The same request runs on first data load, on a tap on the retry view, and through the
 * share sheet's refresh listener. Sharing points at an image cached on external storage: a default
 * copy of the app icon written at startup, or the entry's first image downloaded under its info
 * id. The WebView intercepts every navigation, and file inputs in the page go through a system
 * chooser that is answered in onActivityResult.
 */
package com.eldero.android.base.article.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norlario.android.utilslibrary.BitmapUtils;
import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.SDCardUtils;
import com.norlario.android.utilslibrary.StringUtils;
import com.norlario.android.utilslibrary.ToastUtils;
import com.eldero.android.R;
import com.eldero.android.base.article.WebViewInterfaceMethods;
import com.eldero.android.base.article.mvp.ArticleContract;
import com.eldero.android.base.article.mvp.ArticleEntity;
import com.eldero.android.base.article.mvp.ArticlePresenter;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.android.util.baseactivity.BaseSwipeBackActivity;
import com.eldero.android.util.other.ShareUtils;
import com.eldero.android.util.other.WaitDialog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The presenter set in setPresenter answers requestArticle through showArticle or showNoDataView,
 * the two View callbacks below.
 */
public class ArticleActivity extends BaseSwipeBackActivity<ArticleContract.Presenter> implements ArticleContract.View {
    @ViewInject(R.id.rl_left_back)
    private RelativeLayout rl_left_back;

    @ViewInject(R.id.rl_right_share)
    private RelativeLayout rl_right_share;

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.ll_msg_load_bad)
    private LinearLayout ll_msg_load_bad;

    /**
     * Entry put in by intentActivity under the "infoEntity" extra. It is null if the activity was
     * started without it, and then no article request is made.
     */
    private InfoListEntity.InfoEntity infoEntity;
    /**
     * Starts as an empty entity so share taps before the first load have an object to read. Each
     * successful load replaces it.
     */
    private ArticleEntity mArticleEntity = new ArticleEntity();
    private WaitDialog mProgressDialog;
    private ShareUtils shareUtils;

    /**
     * Directory ending in "/share/" under the pictures cache, set by saveDefaultImage. Every share
     * image path is built by appending a file name to it.
     */
    private String shareImgPath;

    @Override
    public void setPresenter() {
        this.presenter = new ArticlePresenter();
    }

    @Override
    protected void initView() {
        // This must run first, because it sets shareImgPath, which the share click and saveImage
        // build their paths from.
        saveDefaultImage();
        shareUtils = new ShareUtils(this);
        infoEntity = getIntent().getParcelableExtra("infoEntity");
        rl_left_back.setOnClickListener(v -> finish());
        rl_right_share.setVisibility(View.VISIBLE);
        // Starts the image download and opens the share sheet straight away. The share points at
        // <infoId>.png when the entry has an image URL, and otherwise at the default icon file.
        rl_right_share.setOnClickListener(v -> {
            saveImage();
            String title = mArticleEntity.getTitle();
            String downUrl = mArticleEntity.getDownUrl();
            if (StringUtils.isEmpty(infoEntity.getImageurl())) {
                shareUtils.show(title,downUrl, shareImgPath + "default.png", refreshListener);
            }else{
                shareUtils.show(title,downUrl,shareImgPath + infoEntity.getInfoId() + ".png", refreshListener);
            }
        });

        // Retry view: repeats the request made in initData, with a wait dialog that showArticle or
        // showNoDataView dismisses.
        ll_msg_load_bad.setOnClickListener(v -> {
            if (infoEntity != null) {
                mProgressDialog = new WaitDialog(ArticleActivity.this);
                mProgressDialog.show();
                presenter.requestArticle(infoEntity);
            }
        });
        initWebView();
    }

    /**
     * 保存分享图片至SD卡
     */
    private void saveImage() {
        // imageurl may hold several comma-separated URLs, and only the first is downloaded.
        // Example: "a.jpg,b.jpg" with info id 42 saves a.jpg as <shareImgPath>42.png.
        String imageurl = infoEntity.getImageurl();
        if (imageurl != null && !"".equals(imageurl)) {
            String[] urls = imageurl.split(",");
            String imgPath = shareImgPath + infoEntity.getInfoId() + ".png";

            // An existing file counts as cached, so an entry's image is not fetched again once its
            // file is on disk.
            if (FileUtils.isFileExists(imgPath)) {
                return;
            }

            // xUtils downloads asynchronously and writes the response body to the save path. None
            // of the callbacks below react to the outcome.
            RequestParams params = new RequestParams(urls[0]);
            params.setSaveFilePath(imgPath);
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 保存默认分享图片
     */
    private void saveDefaultImage() {
        // Failures here, such as no cache path or decode and write errors, are printed and not
        // rethrown, so startup carries on without a default image.
        try {
            shareImgPath = SDCardUtils.getCachePath(Environment.DIRECTORY_PICTURES) + "/share/";
            // Written once. Later launches find default.png and skip decoding the icon.
            if (!FileUtils.isFileExists(shareImgPath + "default.png")) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hs_icon);
                BitmapUtils.save(bitmap, shareImgPath + "default.png", Bitmap.CompressFormat.PNG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handed to the share sheet so it can ask for the article again. It makes the same request,
     * with the same dialog, as initData.
     */
    private ShareUtils.OnWebViewRefreshListener refreshListener = new ShareUtils.OnWebViewRefreshListener() {
        @Override
        public void onRefresh() {
            if (infoEntity != null) {
                mProgressDialog = new WaitDialog(ArticleActivity.this);
                mProgressDialog.show();
                presenter.requestArticle(infoEntity);
            }
        }
    };

    private void initWebView() {
        // Drops any objects bound under these names so page script cannot call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);// 启用DOM存储API
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
            // Each openFileChooser overload stores a single-Uri callback and opens an image picker
            // whose result comes back under FILECHOOSER_RESULTCODE.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ArticleActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            /**
             * 5.0android版本回调
             */
            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Any earlier request still pending is answered with null before the new callback
                // is kept, so no callback is left unanswered.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                // createIntent builds the picker from the page's file input. If the activity
                // cannot start, the callback is dropped and false is returned.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (Exception ex) {
                    uploadMessage = null;
                    Toast.makeText(ArticleActivity.this, "打开文件失败", Toast.LENGTH_SHORT).show();
                    return false;
                }

                return true;
            }

            /**
             * 旧版WebView的文件选择回调
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ArticleActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            /**
             * 旧版WebView的文件选择回调
             */
            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                ArticleActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Every path returns true, so the WebView never loads a navigated URL itself. Each URL
            // is routed by its scheme or its ending.
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                // Picture links carry the image list, the tapped URL and the share info in query
                // parameters arg1 to arg3, and showPictures splits them on ';'.
                if (url.startsWith("js://")) {
                    Uri uri = Uri.parse(url);
                    WebViewInterfaceMethods methods = new WebViewInterfaceMethods(ArticleActivity.this);
                    String arg1 = uri.getQueryParameter("arg1");
                    String arg2 = uri.getQueryParameter("arg2");
                    String arg3 = uri.getQueryParameter("arg3");
                    methods.showPictures(arg1, arg2, arg3);
                } else if (url.endsWith(".xls") || url.endsWith(".doc") || url.endsWith(".ppt")
                        || url.endsWith(".pdf") || url.endsWith(".xlsx") || url.endsWith(".docx")
                        || url.endsWith(".pptx") || url.endsWith(".rar") || url.endsWith(".zip")) {
                    // Office and archive links ask the user first, then open through ACTION_VIEW
                    // so another app handles the file.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ArticleActivity.this);
                    builder.setTitle(R.string.article_is_download)
                            .setPositiveButton(R.string.sure, (dialog, which) -> {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            })
                            .setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss()).show();
                } else {
                    // Any other URL opens in an outside app, except ones ending in jpg or png,
                    // which are ignored.
                    if (!url.endsWith("jpg") && !url.endsWith("png")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        return true;
                    }
                }

                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Request code for the API 21+ chooser, whose callback takes a Uri[]. The older overloads use
     * FILECHOOSER_RESULTCODE with a single-Uri callback.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 200;
    /**
     * Holds at most one pending callback of each kind. Each is set to null once answered, so it is
     * never called twice.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> uploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;
        // On API 21 and up only REQUEST_SELECT_FILE is handled. Below that only
        // FILECHOOSER_RESULTCODE is handled, and any other code there shows the failure toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null) {
                    return;
                }
                // parseResult turns the result code and data into the chosen Uris, or null when
                // the pick was cancelled.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled or empty result leaves result null, which is still delivered so the
            // page's file input completes.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else
            Toast.makeText(ArticleActivity.this, "Failed to Upload Image", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {
        // No request is made without an entry. The dialog stays up until one of the View callbacks
        // dismisses it.
        if (infoEntity != null) {
            mProgressDialog = new WaitDialog(ArticleActivity.this);
            mProgressDialog.show();
            presenter.requestArticle(infoEntity);
        }
    }

    /**
     * Takes any Context. Launches from a push add NEW_TASK, which starting from a non-Activity
     * context needs, and CLEAR_TOP, which closes any activities above an existing ArticleActivity
     * in that task.
     */
    public static void intentActivity(Context activity, InfoListEntity.InfoEntity entity, String from) {
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra("infoEntity", entity);
        if ("push".equals(from)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);
    }


    @Override
    public void showArticle(ArticleEntity articleEntity, String html) {
        // Hides any retry view left from an earlier failure. The stored entity supplies the title
        // and download URL for later share taps.
        ll_msg_load_bad.setVisibility(View.GONE);
        mArticleEntity = articleEntity;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
    }

    @Override
    public void showNoDataView(String message) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        ToastUtils.showShort(message);
        // Shows the retry view, whose tap repeats the request.
        ll_msg_load_bad.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.article_activity;
    }
}
