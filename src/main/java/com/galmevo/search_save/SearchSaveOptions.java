/*
 * Holds the settings of a saved search as six strings, including its name, schedule and a price
 * range.
 */
package com.galmevo.search_save;

public class SearchSaveOptions {
    public String searchName;
    public String schedule;
    public String whenBuyHome;
    public String minPrice;
    public String maxPrice;
    public String wantSellHome;

    /**
     * The prices stay strings, so nothing here checks that they are numeric or that the minimum is
     * below the maximum.
     */
    public SearchSaveOptions(String searchName, String schedule, String whenBuyHome, String minPrice, String maxPrice, String wantSellHome) {
        this.searchName = searchName;
        this.schedule = schedule;
        this.whenBuyHome = whenBuyHome;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.wantSellHome = wantSellHome;
    }
}
