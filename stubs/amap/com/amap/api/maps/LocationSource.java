// Stand-in for the AMap SDK (com.amap.api.maps): the app's source of the user's position for the map.
// Own code written from the app's callers.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
