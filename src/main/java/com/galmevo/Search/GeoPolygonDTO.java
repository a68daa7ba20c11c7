/*
 * Describes a map area as a list of points, its bounding rectangle and a type string;
 * SearchCriteria holds an array of these for map-based requests.
 */
package com.galmevo.Search;

public class GeoPolygonDTO {
    public GeoPointDTO[] points;
    public GeoBoundsDTO bounds;
    public String type;

    public GeoPolygonDTO(GeoPointDTO[] points, GeoBoundsDTO bounds, String type) {
        this.points = points;
        this.bounds = bounds;
        this.type = type;
    }
}
