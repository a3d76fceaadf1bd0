/*
 * Opens articles against the stub server. For article 1001 it checks the rendered HTML, tapping
 * images, confirming and opening an attachment, and sharing the article link. For the unknown id
 * 9999 it checks that the server's message appears as a toast and that the retry view is shown.
 */
package com.eldero.android.base.article;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.base.photobrowse.activity.PhotoBrowseActivity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    /**
     * The image base on the stub portal; these images count as the article's pictures.
     */
    private static final String IMG = "http://portal.example/jmportal/images/";
    /**
     * A local separator image, which must not count as a picture when the tapped image's position
     * is worked out.
     */
    private static final String LINE = "file:///android_asset/images/line.png";

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * An empty image URL is set so that only the infoId drives loading.
     */
    private static ArticleActivity start(String infoId) {
        InfoEntity entity = new InfoEntity();
        entity.setInfoId(infoId);
        entity.setImageurl("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class).putExtra("infoEntity", entity);
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    @Test
    public void rendersContentOpensPicturesAndAttachmentsAndShares() {
        ArticleActivity activity = start("1001");
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // Content arrives asynchronously and is shown through loadDataWithBaseURL, so the test
        // waits for that call.
        Wait.until(() -> web.getLastLoadDataWithBaseURL() != null);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("关于春节假期安排的通知") && html.contains("春节放假七天"));

        // the page's image tap
        WebViewClient client = web.getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "js://webview?arg1=" + IMG + "n1.jpg;" + IMG + "n2.jpg;&arg2=" + IMG + "n2.jpg&arg3=春节;通知");
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoBrowseActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getBundleExtra(PhotoBrowseActivity.PIC).getInt(PhotoBrowseActivity.CUR_POSITION));
        assertEquals("通知", photos.getBundleExtra(PhotoBrowseActivity.PIC).getString(PhotoBrowseActivity.PIC_TITLE));
        // separator images before the tapped one are left out of the position
        client.shouldOverrideUrlLoading(webView, "js://webview?arg1=" + LINE + ";" + IMG + "n1.jpg;" + LINE + ";" + IMG + "n2.jpg;&arg2=" + IMG + "n2.jpg&arg3=春节;通知");
        // Here n2 is fourth in arg1, but without the two separators before it, it is again at
        // position 1.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getBundleExtra(PhotoBrowseActivity.PIC).getInt(PhotoBrowseActivity.CUR_POSITION));

        // an attachment is asked for, then opened outside
        client.shouldOverrideUrlLoading(webView, "http://portal.example/jmportal/files/guide.pdf");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog button's click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://portal.example/jmportal/files/guide.pdf"), view.getData());

        // The share panel's share item starts a chooser, so the article link is read from the
        // chooser's wrapped EXTRA_INTENT.
        activity.findViewById(R.id.rl_right_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.share_tv).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://portal.example/jmportal/share/1001.html"));
    }

    @Test
    public void missingArticleShowsServerMessageAndRetryView() {
        // The stub has no article 9999 and answers with an error message.
        ArticleActivity activity = start("9999");
        Wait.until(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_msg_load_bad).getVisibility());
    }
}
