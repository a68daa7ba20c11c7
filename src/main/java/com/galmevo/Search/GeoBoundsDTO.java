/*
 * Describes a rectangle by its south-west and north-east corner points; the fields are
 * package-private, unlike most of the neighbouring classes.
 */
package com.galmevo.Search;

public class GeoBoundsDTO {
    GeoPointDTO southWest;
    GeoPointDTO northEast;

    public GeoBoundsDTO(GeoPointDTO southWest, GeoPointDTO northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }
}
