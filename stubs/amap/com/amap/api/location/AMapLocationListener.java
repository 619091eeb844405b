// Stand-in for the AMap location SDK (com.amap.api.location): receives the fixes of an AMapLocationClient.
// Own code written from the app's callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
