/*
 * Holds a latitude and longitude as boxed Doubles, so either one can be null when unset.
 */
package com.galmevo.Search;

public class GeoPointDTO {
    public Double latitude;
    public Double longitude;

    public GeoPointDTO(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
