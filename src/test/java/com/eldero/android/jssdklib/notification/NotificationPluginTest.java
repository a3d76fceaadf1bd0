/*
 * Drives NotificationPlugin's dialogs, preloader and toast through a Page built fresh before each
 * test. Dialog results come back as a JSON string whose text holds buttonIndex and, for prompt,
 * the typed value. The preloader calls answer "success" straight away while their dialog stays up,
 * and hidePreloader answers only when one is showing.
 */
package com.eldero.android.jssdklib.notification;

import android.app.Dialog;
import android.widget.EditText;

import com.eldero.android.jssdklib.Page;
import com.eldero.android.jssdklib.R;

import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationPluginTest {
    private Page page;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        JssdkHandler.CHECKED.clear();
    }

    @Before
    public void open() {
        // Built per test, after the class setup has started the server and cleared CHECKED.
        page = new Page();
    }

    @After
    public void close() {
        Page.reset();
    }

    @Test
    public void dialogsAnswerTheButtonPressedAndTheTextTyped() {
        String id = page.call("NotificationPlugin", "alert", "[\"提示\",\"已提交\",\"知道了\"]");
        Page.click(ShadowDialog.getLatestDialog(), "知道了");
        // An alert's single button answers buttonIndex -1.
        assertEquals("ok:\"{\\\"buttonIndex\\\":-1}\"", page.await(id));

        id = page.call("NotificationPlugin", "confirm", "[\"确认\",\"删除吗？\",[\"取消\",\"删除\"]]");
        Page.click(ShadowDialog.getLatestDialog(), "删除");
        // The arguments are title, message and a button list. "删除" is the second button, so its
        // index is 1.
        assertEquals("ok:\"{\\\"buttonIndex\\\":1}\"", page.await(id));

        id = page.call("NotificationPlugin", "prompt", "[\"输入\",\"您的姓名\",[\"取消\",\"确定\"]]");
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.alert_et)).setText("张三");
        Page.click(prompt, "确定");
        assertEquals("ok:\"{\\\"buttonIndex\\\":1,\\\"value\\\":\\\"张三\\\"}\"", page.await(id));

        id = page.call("NotificationPlugin", "actionSheet", "[\"分享到\",\"取消\",[\"微信\",\"微博\"]]");
        Page.click(ShadowDialog.getLatestDialog(), "微博");
        // The action sheet's items are indexed from 0 without the cancel button, so the second
        // item, "微博", gives 1.
        assertEquals("ok:\"{\\\"buttonIndex\\\":1}\"", page.await(id));
    }

    @Test
    public void preloaderShowsUntilHiddenAndToastShows() {
        String id = page.call("NotificationPlugin", "showPreloader", "[\"正在提交\"]");
        // showPreloader answers at once while its dialog stays showing.
        assertEquals("ok:\"success\"", page.await(id));
        Dialog preloader = ShadowDialog.getLatestDialog();
        assertTrue(preloader.isShowing());
        id = page.call("NotificationPlugin", "hidePreloader", "[]");
        assertEquals("ok:\"success\"", page.await(id));
        assertFalse(preloader.isShowing());
        // with nothing showing, hidePreloader does not answer
        id = page.call("NotificationPlugin", "hidePreloader", "[]");
        // Page.call has already idled for 30 ms, so a null here means no callback came back.
        assertNull(page.answer(id));

        // shown twice before one hide: neither stays
        page.await(page.call("NotificationPlugin", "showPreloader", "[\"正在提交\"]"));
        Dialog first = ShadowDialog.getLatestDialog();
        page.await(page.call("NotificationPlugin", "showPreloader", "[\"正在上传\"]"));
        page.await(page.call("NotificationPlugin", "hidePreloader", "[]"));
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        id = page.call("NotificationPlugin", "toast", "[\"保存成功\"]");
        assertEquals("ok:\"success\"", page.await(id));
        // The toast answers "success" and shows the given text.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
