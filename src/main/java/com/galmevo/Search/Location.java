/*
 * Describes one search location; the constructor sets only the location string, so the point,
 * address, area name and mlsNumber stay null until assigned.
 */
package com.galmevo.Search;

public class Location {
    public String locationString;
    public GeoPointDTO geoPoint;
    public AddressDTO address;

    public String areaName;

    public String mlsNumber;

    public Location(String locationString) {
        this.locationString = locationString;
    }
}
