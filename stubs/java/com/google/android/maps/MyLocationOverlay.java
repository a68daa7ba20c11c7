/* Stand-in for the Google Maps add-on's MyLocationOverlay: follows the device location while enabled. */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Draws nothing and ignores the mapView argument, whereas the add-on's overlay draws the device
 * position on its map.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {
    private final LocationManager locationManager;
    private GeoPoint myLocation;
    private boolean enabled;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized boolean enableMyLocation() {
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, 0, 0, this);
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && myLocation == null) onLocationChanged(last);
            enabled = true;
        }
        return enabled;
    }

    public synchronized void disableMyLocation() {
        locationManager.removeUpdates(this);
        enabled = false;
    }

    public boolean isMyLocationEnabled() {
        return enabled;
    }

    public GeoPoint getMyLocation() {
        return myLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
