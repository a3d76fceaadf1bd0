/*
 * Sends a clicked-notification push whose custom content names article 1001 straight to
 * MessageReceiver. It then waits for the article screen to be started with that article and with
 * FLAG_ACTIVITY_NEW_TASK, which a start from the application context requires.
 */
package com.eldero.android.application.receiver;

import android.app.Application;
import android.content.Intent;

import com.eldero.android.Wait;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity;
import com.eldero.stub.StubServer;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Test
    public void clickedPushOpensTheArticleItNames() {
        Application app = RuntimeEnvironment.getApplication();
        // The custom content is a JSON object whose id names the article; action type 0 is what
        // the receiver expects here.
        Intent push = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"id\":\"1001\"}");
        // onReceive is called directly with the application as context, instead of sending a
        // broadcast.
        new MessageReceiver().onReceive(app, push);
        ShadowApplication shadow = shadowOf(app);
        // The start happens only after the receiver's background work, so the main looper is idled
        // until an activity is queued.
        Wait.until(() -> shadow.peekNextStartedActivity() != null);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        // Without NEW_TASK, a start from the application context would fail, so the flag is
        // required.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        InfoListEntity.InfoEntity info = started.getParcelableExtra("infoEntity");
        assertEquals("1001", info.getInfoId());
    }
}
