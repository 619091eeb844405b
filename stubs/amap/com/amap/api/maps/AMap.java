// Stand-in for the AMap SDK (com.amap.api.maps): the map model behind a MapView. It keeps the markers,
// the camera, the location source and the listeners; the MapView draws them plainly.
// Own code written from the app's callers.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    // The SDK's starting camera: the centre of Beijing.
    double cameraLatitude = 39.90923;
    double cameraLongitude = 116.397428;
    float cameraZoom = 10;
    OnMarkerClickListener onMarkerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled = false;
    MyLocationStyle myLocationStyle;
    Location myLocation;

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            mapView.invalidate();
        }
    };

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            mapView.invalidate();
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (source != null && myLocationEnabled) {
            source.activate(myLocationListener);
        }
    }

    /** Turning it on activates the location source, which then reports positions to the map. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
                myLocation = null;
            }
        }
        mapView.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        mapView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraLatitude = update.target.latitude;
            cameraLongitude = update.target.longitude;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * This stub ignores the listener's boolean answer; in the AMap SDK a false answer lets the map
     * run its default marker handling, such as showing the info window.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
        mapView.invalidate();
    }
}
