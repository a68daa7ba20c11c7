/*
 * Holds one map marker as Gson reads it from JSON: a position, the ls and lid identifiers, display
 * text, a status, and flags for featured, office, new and favorite listings.
 */
package com.galmevo.Search;

import com.google.gson.annotations.SerializedName;

public class MarkerDTO {
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("ls")
    public String ls;
    @SerializedName("lid")
    public String lid;
    @SerializedName("featured")
    public boolean featured;
    /**
     * This maps to the JSON key "officeListingd", not "officeListing", so the JSON must use that
     * exact spelling for the flag to be read.
     */
    @SerializedName("officeListingd")
    public boolean officeListing;
    @SerializedName("newListing")
    public boolean newListing;
    @SerializedName("inFavorites")
    public boolean inFavorites;
    @SerializedName("addressStr")
    public String addressStr;
    @SerializedName("title")
    public String title;
    @SerializedName("status")
    public String status;

}
