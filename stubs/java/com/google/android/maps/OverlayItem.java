/* Stand-in for the Google Maps add-on's OverlayItem: a point with a title, a snippet and a marker. */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
    }

    /**
     * stateBitset is ignored here, whereas the add-on applies it as the marker's drawable state.
     */
    public Drawable getMarker(int stateBitset) {
        return mMarker;
    }
}
