// Stand-in for the AMap SDK (com.amap.api.maps): the map's control switches (kept, nothing to show).
// Own code written from the app's callers.
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled = false;
    private boolean rotateGesturesEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
