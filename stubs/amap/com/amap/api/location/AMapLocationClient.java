// Stand-in for the AMap location SDK (com.amap.api.location). The stand-in's location device is the pair of
// system properties print.latitude / print.longitude: startLocation reports one fix from them on the main
// thread, or a failed fix (error code 13) when they are not set.
// Own code written from the app's callers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    /** Stops the client: a fix not yet reported is dropped. */
    public void onDestroy() {
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("gps");
        location.setTime(System.currentTimeMillis());
        String latitude = System.getProperty("print.latitude");
        String longitude = System.getProperty("print.longitude");
        try {
            if (latitude != null && longitude != null) {
                location.setLatitude(Double.parseDouble(latitude.trim()));
                location.setLongitude(Double.parseDouble(longitude.trim()));
                location.setAccuracy(10);
                location.setLocationType(AMapLocation.LOCATION_TYPE_GPS);
                return location;
            }
        } catch (NumberFormatException e) {
            // falls through to a failed fix
        }
        location = new AMapLocation("gps");
        location.setTime(System.currentTimeMillis());
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo("定位失败，没有可用的定位来源");
        return location;
    }
}
