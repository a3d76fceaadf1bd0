package com.eldero.android.jssdklib;

import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        JssdkHandler.CHECKED.clear();
    }

    @After
    public void close() {
        Page.reset();
    }

    @Test
    public void callsAreRefusedWhileTheAppCheckSaysInvalid() {
        Page page = new Page();
        CordovaWebViewImpl.isvalid = false;
        assertEquals("false", JssdkHandler.CHECKED.get("com.eldero.android"));
        String id = page.call("NotificationPlugin", "toast", "[\"你好\"]");
        assertTrue(page.await(id).startsWith("error:"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unknownServicesActionsAndBadArgumentsAnswerErrors() {
        Page page = new Page();
        assertEquals("error:\"Class not found: PayPlugin\"", page.await(page.call("PayPlugin", "pay", "[]")));
        assertEquals("error:\"Invalid action: vibrate\"", page.await(page.call("NotificationPlugin", "vibrate", "[]")));
        // chooseImage needs its size limit as a number
        assertTrue(page.await(page.call("ChooseImagePlugin", "chooseImage", "[\"big\"]")).startsWith("error:\"JSON error"));
    }
}
