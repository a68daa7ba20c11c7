/*
 * Carries four on/off flags that choose which extra listing groups a search should include; the
 * class holds only this data and has no behaviour.
 */
package com.galmevo.Search;

public class AdditionalSearchParams {
    public boolean showFeaturedListings;
    public boolean showOfficeListings;
    public boolean showCustomIdxListings;
    public boolean showHotListings;

    /**
     * The argument order is featured, office, hot, then custom IDX, which differs from the field
     * order, so callers must pass the third and fourth flags in that sequence.
     */
    public AdditionalSearchParams(boolean showFeaturedListings, boolean showOfficeListings, boolean showHotListings, boolean showCustomIdxListings) {
        this.showFeaturedListings = showFeaturedListings;
        this.showOfficeListings = showOfficeListings;
        this.showCustomIdxListings = showCustomIdxListings;
        this.showHotListings = showHotListings;
    }
}
