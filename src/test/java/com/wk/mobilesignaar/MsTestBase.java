package com.wk.mobilesignaar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.eldero.stub.StubServer;
import com.wk.mobilesignaar.http.MyUrl;

import org.robolectric.RuntimeEnvironment;

/** ms_baseIp names port 18080; this run's stand-in may listen on another: MyUrl is built once, from a context that names it. */
public class MsTestBase {
    public static void urls() throws Exception {
        StubServer.start();
        java.lang.reflect.Field instance = MyUrl.class.getDeclaredField("MYURL");
        instance.setAccessible(true);
        instance.set(null, null);
        final Context app = RuntimeEnvironment.getApplication();
        MyUrl.getInstance(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                final Resources base = app.getResources();
                return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return base.getString(id).replace(":18080/", ":" + StubServer.PORT + "/");
                    }
                };
            }
        });
    }
}
