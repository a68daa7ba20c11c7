/*
 * Map search settings read by Gson: three feature flags, hot list ids, custom idx ids and a
 * starting position. The latitude, longitude and zoom are primitives, so a missing key gives 0,
 * not null.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

public class MapSearchPreferencesDTO {
    @SerializedName("featuredListingsEnabled")
    public boolean featuredListingsEnabled;
    @SerializedName("officeListingsEnabled")
    public boolean officeListingsEnabled;
    @SerializedName("openDetailsInNewWindow")
    public boolean openDetailsInNewWindow;
    @SerializedName("hotListIds")
    public Long[] hotListIds;
    @SerializedName("customIdxIds")
    public String[] customIdxIds;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("zoom")
    public int zoom;
}
