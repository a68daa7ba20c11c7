/* Stand-in for the Google Maps add-on's Projection: a flat projection around the map centre. */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    /** Microdegrees covered by one pixel at the current zoom (256 pixels span the world at zoom 0). */
    private double e6PerPixel() {
        return 360e6 / (256.0 * (1 << mapView.getZoomLevel()));
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mapView.getMapCenter();
        // Latitude is scaled linearly here, unlike the Mercator projection the add-on uses.
        return new GeoPoint((int) (c.getLatitudeE6() - (y - mapView.getHeight() / 2) * e6PerPixel()),
                (int) (c.getLongitudeE6() + (x - mapView.getWidth() / 2) * e6PerPixel()));
    }

    public Point toPixels(GeoPoint in, Point out) {
        GeoPoint c = mapView.getMapCenter();
        Point p = out != null ? out : new Point();
        p.x = (int) Math.round(mapView.getWidth() / 2 + (in.getLongitudeE6() - c.getLongitudeE6()) / e6PerPixel());
        p.y = (int) Math.round(mapView.getHeight() / 2 - (in.getLatitudeE6() - c.getLatitudeE6()) / e6PerPixel());
        return p;
    }
}
