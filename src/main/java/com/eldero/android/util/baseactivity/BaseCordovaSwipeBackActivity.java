/*
 * A swipe-back activity base that hosts a Cordova web view. onCreate reads config.xml for
 * preferences and plugin entries before the super call, then creates the CordovaInterfaceImpl.
 * Subclasses call init() after setContentView, or loadUrl calls it lazily. init gets the web view
 * from makeWebView, lets createViews build the screen, and initializes plugins. Activity results,
 * permission results, saved state and destroy are forwarded to the Cordova interface and web view.
 */
package com.eldero.android.util.baseactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.eldero.android.util.swipeback.SwipeBackActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * description: 带滑动返回的Cordova页面基类
 * 读取res/xml/config.xml中的插件与配置，创建CordovaWebView，并把页面结果、权限结果交给插件
 * 子类在onCreate中setContentView后调用init()，由makeWebView()提供web view，createViews()设置界面
 */
public class BaseCordovaSwipeBackActivity extends SwipeBackActivity {
    protected CordovaWebView appView;
    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //读取config.xml
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // Intent extras can override config.xml preferences.
        preferences.setPreferencesBundle(getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();

        // The config is parsed before super.onCreate so that preferences and plugin entries exist
        // when the superclass and subclass set up the screen.
        super.onCreate(savedInstanceState);

        cordovaInterface = new CordovaInterfaceImpl(this);
        if (savedInstanceState != null) {
            // Restores Cordova state saved in onSaveInstanceState after the activity is recreated.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * 创建web view、界面，再初始化插件
     */
    protected void init() {
        appView = makeWebView();
        createViews();
        // A web view that is already initialized is not initialized a second time.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Hands the plugin manager to the interface so it can deliver results it was holding.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    /**
     * 子类提供web view
     */
    protected CordovaWebView makeWebView() {
        // Subclasses must override this. Calling init without an override throws.
        throw new UnsupportedOperationException("makeWebView");
    }

    /**
     * 子类设置界面
     */
    protected void createViews() {
    }

    /**
     * 加载页面
     */
    public void loadUrl(String url) {
        if (appView == null) {
            // The first load starts initialization when the subclass has not called init itself.
            init();
        }
        appView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cordova writes its state into the bundle before the superclass saves its own.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }
}
