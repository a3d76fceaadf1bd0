/*
 * Starts the application under Robolectric against the stub backend and checks its start-up side
 * effects: both image cache folders exist, push registration is recorded in preferences, and the
 * app check refused by the stub leaves Cordova's isvalid false.
 */
package com.eldero.android.application;

import com.eldero.android.Wait;
import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;
import com.norlario.android.utilslibrary.SPUtils;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starting the stub once for the class is enough, since the application is created before
        // each test method and contacts it then.
        StubServer.start();
    }

    @Test
    public void startLeavesCachesPushRegistrationAndRefusedAppCheck() {
        assertTrue(new File(MyApplication.SYSTEM_IMG_CACHE).isDirectory());
        assertTrue(new File(MyApplication.SYSTEM_IMG_SAVE).isDirectory());
        // Push registration answers in the background, so the test idles the main looper until the
        // flag is stored.
        Wait.until(() -> SPUtils.init().getBoolean("pushisopen", false));
        // Waits until the stub has recorded its check of this package as refused, before reading
        // the flag that the refusal sets.
        Wait.until(() -> "false".equals(JssdkHandler.CHECKED.get("com.eldero.android")));
        assertFalse(CordovaWebViewImpl.isvalid);
    }
}
