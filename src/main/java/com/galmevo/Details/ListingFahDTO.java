/*
 * Gson shape of one listing's detail data. Most values arrive as strings and are kept as sent,
 * even numeric-looking ones such as age, squareFeet and bedrooms. The two prices are primitive int
 * and read as 0 when their keys are absent. The coordinates are boxed Double and stay null, and
 * the boolean flags read as false.
 */
package com.galmevo.Details;

import com.google.gson.annotations.SerializedName;
import com.galmevo.Search.Distance;

@SuppressWarnings("unused")
public class ListingFahDTO {
    @SerializedName("detailsURL")
    public String detailsURL;
    @SerializedName("pictureURL")
    public String pictureURL;
    @SerializedName("age")
    public String age;
    @SerializedName("lotSize")
    public String lotSize;
    @SerializedName("statusPresentation")
    public String statusPresentation;
    /**
     * The Java name differs from the JSON key: courtesyOf is filled from courtesyOfPlain.
     */
    @SerializedName("courtesyOfPlain")
    public String courtesyOf;
    @SerializedName("geoArea")
    public String geoArea;
    @SerializedName("latitude")
    public Double latitude;
    @SerializedName("longitude")
    public Double longitude;
    @SerializedName("lid")
    public String lid;
    @SerializedName("salePrice")
    public int salePrice;
	@SerializedName("listPrice")
	public int listPrice;
    @SerializedName("saleDate")
    public String saleDate;
    @SerializedName("listDate")
    public String listDate;
    @SerializedName("daysOnMarket")
    public String daysOnMarket;
    @SerializedName("officeListing")
    public boolean officeListing;
    @SerializedName("squareFeet")
    public String squareFeet;
    @SerializedName("bedrooms")
    public String bedrooms;
    @SerializedName("bathAsStr")
    public String bathAsStr;
    @SerializedName("listingClass")
    public String listingClass;
    @SerializedName("streetAddress")
    public String streetAddress;
    /**
     * addressStr is filled from the addressStrMobile key.
     */
    @SerializedName("addressStrMobile")
    public String addressStr;
    @SerializedName("county")
    public String county;
    @SerializedName("status")
    public String status;
    @SerializedName("featured")
    public boolean featured;
    @SerializedName("inFavorites")
    public boolean inFavorites;
    @SerializedName("ls")
    public String ls;
    @SerializedName("description")
    public String description;
    @SerializedName("title")
    public String title;
    /**
     * companyName is filled from the onListRequiredPlain key.
     */
    @SerializedName("onListRequiredPlain")
    public String companyName;
    @SerializedName("virtualTourLink")
    public String virtualTourLink;
	/**
	 * Has no annotation, so Gson reads and writes it under the key distance.
	 */
	public Distance distance;
}
