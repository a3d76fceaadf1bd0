/*
 * Checks MessageActivity's message list: the first page of ten, loading older messages at the end
 * of the list, opening one as an article, and a second activity that shows the cached page without
 * waiting. id reads the info id at a list position, where position 0 is the header.
 */
package com.eldero.android.base.message;

import android.content.Intent;
import android.widget.ListView;

import com.eldero.android.R;
import com.eldero.android.Wait;
import com.eldero.android.base.article.activity.ArticleActivity;
import com.eldero.android.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.base.message.activity.MessageActivity;
import com.eldero.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static String id(ListView lv, int position) {
        return ((InfoEntity) lv.getItemAtPosition(position)).getInfoId();
    }

    @Test
    public void refreshesLoadsOlderMessagesCachesAndOpensArticle() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView lv = activity.findViewById(R.id.infolist);
        Wait.until(() -> lv.getCount() == 12); // header, 10 messages, footer
        assertEquals("1001", id(lv, 1)); // newest first

        lv.setSelection(10);
        // The older page adds two messages: 12 + 2 = 14. Position 12 is then the twelfth message,
        // 1012.
        Wait.until(() -> lv.getCount() == 14);
        assertEquals("1012", id(lv, 12));

        lv.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        // Position 2 is the second message, 1002, passed to ArticleActivity as the infoEntity
        // extra.
        assertEquals("1002", ((InfoEntity) next.getParcelableExtra("infoEntity")).getInfoId());

        // the refreshed page was cached under mark "m": a new visit shows it at once
        ListView again = Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.infolist);
        // Read straight after setup with no wait, so the 12 items come from the cache.
        assertEquals(12, again.getCount());
        assertEquals("1001", id(again, 1));
    }
}
