package com.galmevo.Search;

import java.util.ArrayList;

/**
 * Numeric bounds are kept as strings and passed on unparsed, so an empty string and null are
 * distinct values.
 */
public class SearchCriteria {
    // By default - search mode is location
    public String mode = "location";

    //location-based request
    public Location[] locations;

    //map-based request
    public GeoPolygonDTO[] polygonData;

    public String mlsName;
    public SearchSortParam sorting;
    public String priceMin;
    public String priceMax;
    public String bedroomsMin;
    public String bedroomsMax;
    public String bathroomsMin;
    public String bathroomsMax;
    public String sqFootageMin;
    public String sqFootageMax;
    /**
     * Starts empty rather than null, so callers can add codes without a null check.
     */
    public ArrayList<String> listingStatusCodes = new ArrayList<>();
    public String propType;
    public String propertyDescription;
    public String lotSizeMin;
    public String lotSizeMax;
    public String subdivision;
    /**
     * Boxed, so null means no year filter rather than year 0.
     */
    public Integer yearBuild;
    public boolean openHouseOnly; // Open houses only
    public String maxSoldDaysBack; // Max # of days sold back

}
