/*
 * Registers a launcher activity for one package on the shadow package manager. It then checks
 * through Page that LauncherPlugin reports only that package as installed. It also checks that the
 * plugin launches that package and refuses the unregistered one.
 */
package com.eldero.android.jssdklib.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.eldero.android.jssdklib.Page;
import com.eldero.stub.JssdkHandler;
import com.eldero.stub.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherPluginTest {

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
    public void checksInstalledAppsAndLaunchesOnlyThose() {
        Application app = RuntimeEnvironment.getApplication();
        // Only com.example.bank gets a MAIN/LAUNCHER entry. com.example.none has none, so it
        // counts as not installed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.bank");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.bank";
        info.activityInfo.name = "com.example.bank.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, info);
        Page page = new Page();

        // The single argument is a JSON array of package names to check.
        String id = page.call("LauncherPlugin", "checkInstalledApps", "[[\"com.example.bank\",\"com.example.none\"]]");
        assertEquals("ok:{\"installed\":[\"com.example.bank\"]}", page.await(id));

        id = page.call("LauncherPlugin", "launchApp", "[\"com.example.none\"]");
        assertEquals("ok:{\"result\":false}", page.await(id));
        // An unknown package answers result false and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        id = page.call("LauncherPlugin", "launchApp", "[\"com.example.bank\"]");
        assertEquals("ok:{\"result\":true}", page.await(id));
        // The launch starts the registered activity from the application context.
        assertEquals("com.example.bank.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
