/*
 * Sets up process-wide services when the app starts: multidex in attachBaseContext, then in
 * onCreate the xUtils framework and a database configuration, logging, a JS SDK, image folders,
 * the image loader, push registration, a speech utility and a signing library. Static fields hold
 * the state other code shares: the image paths, the package name, the DaoConfig, and the editable
 * app list with its edit flag. Order matters in onCreate: PACKAGENAME is set before initCachePath,
 * which builds its paths from it, and the folders exist before the image loader is configured.
 * Push registration runs only when the preference "issetting_pushopen" is true, which is its
 * default.
 */
package com.eldero.android.application;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.norlario.android.utilslibrary.JLog;
import com.norlario.android.utilslibrary.SPUtils;
import com.eldero.android.base.column.ColumnEntity;
import com.eldero.android.jssdklib.ElderoJSSDK;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelverix.pdf.reader.AppContext;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.wk.mobilesignaar.i.Mthd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 初始化Application
 */

public class MyApplication extends AppContext {
    //图片缓存地址
    public static String SYSTEM_IMG;
    public static String SYSTEM_IMG_CACHE;
    public static String SYSTEM_IMG_SAVE;
    /**
     * Null until onCreate has built it, so any code that opens a DbManager with it must run after
     * the application has started.
     */
    public static DbManager.DaoConfig daoConfig;
    //包名
    static public String PACKAGENAME;
    //应用列表
    public static List<ColumnEntity.ResourceEntity> editapp = new ArrayList<>();
    //编辑状态 全局使用
    public static boolean isedit = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes kept in secondary dex files can
        // be loaded by all the init code that follows.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // Names the database and sets version 1 with transactions allowed; each time a database is
        // opened, the listener turns on write-ahead logging so reads can run alongside a write.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("hsjmportal.db")
                .setDbVersion(1)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
        // Must come before initCachePath, because string concatenation with a null package name
        // would put the text "null" into every image path.
        PACKAGENAME = getPackageName();
        //初始化log打印库
        new JLog.Builder()
                .setLogSwitch(false)// 设置log总开关
                .setGlobalTag("HC");// 设置log全局标签
        //初始化jssdk
        ElderoJSSDK.initJSSDK(getApplicationContext(), "http://service.example/jmopen/");
        //初始化缓存目录
        initCachePath();
        //初始化图片缓存库universalimageloader
        initImageLoader();
        //推送开关(信鸽)
        if (SPUtils.init().getBoolean("issetting_pushopen", true)) {
            //已开启时注册信鸽推送
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                // The stored "pushisopen" flag records the outcome of the latest registration
                // attempt: true on success and false on failure.
                @Override
                public void onSuccess(Object data, int flag) {
                    JLog.i("信鸽注册成功onSuccess");
                    //信鸽推送
                    SPUtils.init().put("pushisopen", true);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    JLog.i("信鸽注册失败onFail");
                    //信鸽推送
                    SPUtils.init().put("pushisopen", false);
                }
            });
            JLog.i("信鸽TOKEN:" + XGPushConfig.getToken(this));
        }
        SpeechUtility.createUtility(MyApplication.this, "appid=YOUR_APP_ID");

        // Any exception from this library's init is caught and printed, so startup carries on
        // without it.
        try {
            Mthd.init(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //创建内存卡缓存地址
    public static void initCachePath() {
        // Builds <external storage>/Android/data/<package>/images; if that lookup throws, a fixed
        // sdcard root is used instead. Example: with package com.x, the cache folder becomes
        // .../Android/data/com.x/images/cache/.
        try {
            SYSTEM_IMG = Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + PACKAGENAME
                    + "/images";
        } catch (Exception e) {
            e.printStackTrace();
            SYSTEM_IMG = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/images";
        }
        SYSTEM_IMG_CACHE = SYSTEM_IMG + "/cache/";
        SYSTEM_IMG_SAVE = SYSTEM_IMG + "/save/";
        File file_image = new File(SYSTEM_IMG_CACHE);
        // The exists checks make repeat calls of this public method harmless, and mkdirs also
        // creates any missing parent folders.
        if (!file_image.exists()) {
            file_image.mkdirs();
        }
        File file_save = new File(SYSTEM_IMG_SAVE);
        if (!file_save.exists()) {
            file_save.mkdirs();
        }
    }

    //初始化图片缓存库universalimageloader
    private void initImageLoader() {
        // Four loader threads take tasks first in, first out, and the memory cache keeps one size
        // per image; ImageLoader must be initialised like this before any image is displayed.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(4)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }
}
