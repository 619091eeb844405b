// Stand-in for the AMap SDK (com.amap.api.maps): a marker kept by the map.
// Own code written from the app's callers.
package com.amap.api.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;
    private Runnable onChange;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.onChange = onChange;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (onChange != null) {
            onChange.run();
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
