// Stand-in for the AMap SDK (com.amap.api.maps): a latitude/longitude pair.
// Own code written from the app's callers.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
