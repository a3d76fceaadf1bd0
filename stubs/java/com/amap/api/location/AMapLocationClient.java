// Stand-in for the AMap location SDK: the position comes from Android's LocationManager (the newest
// last known location of an enabled provider, then fresh updates every interval), the place names
// from android.location.Geocoder. With no position within the option's timeout the listener gets an
// error code. The listener is always called on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean gotFix;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started && !gotFix) {
                deliver(new AMapLocation(13));
                if (option.onceLocation || option.onceLocationLatest) {
                    stopLocation();
                }
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        gotFix = false;
        boolean once = option.onceLocation || option.onceLocationLatest;
        try {
            List<String> providers = manager.getProviders(true);
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (option.locationCacheEnable && !option.onceLocationLatest) {
                Location best = null;
                for (String provider : providers) {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                }
                if (best != null) {
                    onFix(best);
                    if (once) {
                        return;
                    }
                }
            }
            if (providers.isEmpty()) {
                main.post(timeout);
                return;
            }
            if (option.gpsFirst && providers.contains(LocationManager.GPS_PROVIDER)) {
                providers.retainAll(Collections.singleton(LocationManager.GPS_PROVIDER));
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
            }
            // This stub uses httpTimeOut as the whole wait for a first fix, after which it
            // delivers error 13; in the AMap SDK that option is the timeout of its network
            // requests.
            main.postDelayed(timeout, option.httpTimeOut);
        } catch (SecurityException e) {
            started = false;
            deliver(new AMapLocation(12));
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(timeout);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void onFix(final Location location) {
        gotFix = true;
        if (option.onceLocation || option.onceLocationLatest) {
            stopLocation();
        }
        if (!option.needAddress || !Geocoder.isPresent()) {
            // Coordinates go out as Android's LocationManager gives them (WGS-84), unlike the AMap
            // SDK, which returns GCJ-02 coordinates inside mainland China; positions can therefore
            // differ from AMap's by hundreds of metres.
            deliver(new AMapLocation(location, null));
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1,
                    new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            deliver(new AMapLocation(location, addresses.isEmpty() ? null : addresses.get(0)));
                        }

                        @Override
                        public void onError(String message) {
                            deliver(new AMapLocation(location, null));
                        }
                    });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Address place = null;
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    place = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
                } catch (Exception ignored) {
                    // no place names; the position still goes out
                }
                deliver(new AMapLocation(location, place));
            }
        }).start();
    }

    private void deliver(final AMapLocation location) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
