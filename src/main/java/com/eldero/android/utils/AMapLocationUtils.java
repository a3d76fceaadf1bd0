/*
 * Wraps an AMap location client that reports each fix to a caller's Handler. The constructor
 * builds the client with continuous high-accuracy options (2-second interval, address lookup on)
 * and registers the listener. startLocation and stopLocation then drive the client, and
 * destroyLocation releases it. Each callback stores the last good fix in the public fields and
 * passes a Message straight to the Handler. compusedistance is a separate helper that returns the
 * straight-line distance between two points in kilometres.
 */
package com.eldero.android.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.norlario.android.utilslibrary.UtilsInit;

/**
 * 高德地图定位工具类
 */

public class AMapLocationUtils {
    /**
     * latitude, longitude, locationCity and locationAddr hold the last fix whose error code was 0,
     * and they keep their old values after a failed fix.
     */
    public double latitude;
    public double longitude;
    public String locationCity;
    public String locationAddr;
    public AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private Handler mHandler;
    public AMapLocationUtils(Handler handler){
        this.mHandler = handler;
        initLocation();
    }
    /**
     * 初始化定位
     */
    private void initLocation(){
        //初始化client
        mLocationClient = new AMapLocationClient(UtilsInit.getContext());
        mLocationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        mLocationClient.setLocationListener(locationListener);
    }
    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is static, so it sets the protocol for the whole SDK rather than
        // just for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }
    /**
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Message msg=new Message();
            Bundle bundle=new Bundle();
            if (null != location) {
                // Error code 0 marks a successful fix. With any other code the Bundle stays empty,
                // but the message still goes out as 456, so the receiver must allow for missing
                // keys.
                if(location.getErrorCode() == 0){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    locationAddr = location.getAddress();
                    locationCity = location.getCity();
                    bundle.putDouble("latitude", latitude);
                    bundle.putDouble("longitude", longitude);
                    bundle.putString("addrStr", locationAddr);
                    bundle.putString("city", locationCity);
                    bundle.putString("district", location.getDistrict());
                }
                msg.what=456;
                msg.setData(bundle);
            }else{
                // 123 means the SDK passed no location object at all, and no data is attached.
                msg.what=123;
            }
            // handleMessage is called directly instead of sendMessage, so the receiver runs
            // synchronously on the listener's thread and the message never enters the Handler's
            // queue.
            mHandler.handleMessage(msg);
        }
    };
    /**
     * 开始定位
     */
    public void startLocation(){
        // 启动定位
        mLocationClient.startLocation();
    }
    /**
     * 停止定位
     */
    public void stopLocation(){
        // 停止定位
        mLocationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation(){
        // The null check makes a second call do nothing.
        if (null != mLocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mLocationClient.onDestroy();
            mLocationClient = null;
            locationOption = null;
        }
    }

    /**
     * Each point is given as latitude then longitude.
     */
    public double compusedistance(double Lat_a, double Lng_a, double Lat_b, double Lng_b){
        DPoint mpoint0 = new DPoint(Lat_a,Lng_a);
        DPoint mpoint1 = new DPoint(Lat_b,Lng_b);
        float mdistance = CoordinateConverter.calculateLineDistance(mpoint0, mpoint1);
        // calculateLineDistance returns metres as a float, and dividing by 1000 gives kilometres.
        // For example, 1500 m returns 1.5.
        return mdistance/1000;
    }
}
