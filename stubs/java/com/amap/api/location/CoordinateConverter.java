// Stand-in for the AMap location SDK: the distance between two points, in metres (Android's
// geodesic distance on the WGS84 ellipsoid).
package com.amap.api.location;

import android.location.Location;

public class CoordinateConverter {

    public static float calculateLineDistance(DPoint a, DPoint b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }
}
