// Stand-in for the AMap SDK (com.amap.api.maps): a camera move (a new centre and/or zoom).
// Own code written from the app's callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
