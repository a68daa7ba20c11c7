/*
 * Stand-in for the Google Maps add-on's MapView (a map renderer that can't be had here): keeps the
 * centre, zoom and overlays, and hands a tap to the overlays, topmost first. It draws no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, String apiKey) {
        super(context);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setCenter(GeoPoint point) {
        center = point;
        postInvalidate();
    }

    public int getZoomLevel() {
        return zoom;
    }

    int setZoom(int zoomLevel) {
        zoom = Math.max(1, Math.min(21, zoomLevel));
        postInvalidate();
        return zoom;
    }

    /** The stand-in draws no zoom controls; the zoom moves through the MapController. */
    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event but ACTION_UP is swallowed, so a drag never pans the map as the add-on's
        // MapView does.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(p, this)) return true;
        }
        return super.onTouchEvent(event);
    }
}
