// Stand-in for the AMap SDK (com.amap.api.maps): a view that draws a plain placeholder map with its markers
// and the user's position around the camera centre; a tap on a marker goes to the marker click listener.
// Own code written from the app's callers.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        map = new AMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub; the AMap SDK's MapView needs them, onCreate
     * first, to create, pause and release its map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Screen position of a point: a flat projection around the camera centre, 256 px per world at zoom 0. */
    private PointF toScreen(double latitude, double longitude) {
        // The stub maps latitude linearly, while the SDK's map uses a Mercator projection, so
        // points far from the centre land in different places.
        double pixelsPerDegree = 256 * density * Math.pow(2, map.cameraZoom) / 360.0;
        float x = (float) (getWidth() / 2.0 + (longitude - map.cameraLongitude) * pixelsPerDegree);
        float y = (float) (getHeight() / 2.0 - (latitude - map.cameraLatitude) * pixelsPerDegree);
        return new PointF(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#EAE6DC"));
        paint.setColor(Color.parseColor("#D6D0C2"));
        paint.setStrokeWidth(density);
        float step = 64 * density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (Marker marker : map.markers) {
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            PointF p = toScreen(position.latitude, position.longitude);
            drawIcon(canvas, marker.getIcon(), p, Color.parseColor("#E53935"), true);
        }
        if (map.myLocation != null) {
            PointF p = toScreen(map.myLocation.getLatitude(), map.myLocation.getLongitude());
            BitmapDescriptor icon = map.myLocationStyle != null ? map.myLocationStyle.getMyLocationIcon() : null;
            drawIcon(canvas, icon, p, Color.parseColor("#1E88E5"), false);
        }
    }

    /** Markers stand on their point (bottom centre); the user's position is centred on it. */
    private void drawIcon(Canvas canvas, BitmapDescriptor icon, PointF p, int fallbackColor, boolean anchorBottom) {
        int size = (int) (32 * density);
        int left = (int) (p.x - size / 2f);
        int top = anchorBottom ? (int) (p.y - size) : (int) (p.y - size / 2f);
        Rect bounds = new Rect(left, top, left + size, top + size);
        Bitmap bitmap = icon != null ? icon.getBitmap() : null;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
            return;
        }
        if (icon != null && icon.getResourceId() != 0) {
            Drawable drawable = getResources().getDrawable(icon.getResourceId(), getContext().getTheme());
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            return;
        }
        paint.setColor(fallbackColor);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 3f, paint);
    }

    /** A tap selects the top-most marker drawn under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker hit = markerAt(event.getX(), event.getY());
                    if (hit != null && map.onMarkerClickListener != null) {
                        map.onMarkerClickListener.onMarkerClick(hit);
                    }
                }
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private Marker markerAt(float x, float y) {
        float size = 32 * density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition().latitude, marker.getPosition().longitude);
            if (x >= p.x - size / 2 && x <= p.x + size / 2 && y >= p.y - size && y <= p.y) {
                return marker;
            }
        }
        return null;
    }
}
