// Stand-in for the AMap location SDK: a position from Android's LocationManager with the place names
// that Geocoder found for it ("" when none); errorCode 0, or 12 (no location permission) / 13 (no
// position could be had).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String address = "";
    private String province = "";
    private String city = "";
    private String district = "";

    AMapLocation(Location location, Address place) {
        super(location);
        if (place != null) {
            province = orEmpty(place.getAdminArea());
            city = orEmpty(place.getLocality() != null ? place.getLocality() : place.getSubAdminArea());
            district = orEmpty(place.getSubLocality());
            address = orEmpty(place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null);
        }
    }

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
