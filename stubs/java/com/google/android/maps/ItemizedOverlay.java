/* Stand-in for the Google Maps add-on's ItemizedOverlay: a list of pins, a tap on one goes to onTap(index). */
package com.google.android.maps;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps Overlay's empty draw, so no markers are drawn, whereas the add-on's ItemizedOverlay draws
 * each item's marker.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable d) {
        d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() - d.getIntrinsicWidth() / 2, 0);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) items.add(createItem(i));
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    public Drawable getDefaultMarker() {
        return defaultMarker;
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** Hit-tests the pins, last drawn first, against their marker's bounds around the tapped point. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        for (int i = items.size() - 1; i >= 0; i--) {
            Item item = items.get(i);
            Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : defaultMarker;
            Rect r = marker.getBounds().isEmpty() ? new Rect(-8, -8, 8, 8) : marker.getBounds();
            Point at = mapView.getProjection().toPixels(item.getPoint(), null);
            if (r.contains(tap.x - at.x, tap.y - at.y)) return onTap(i);
        }
        return false;
    }
}
