/*
 * Bundles a realtor ID, search criteria and save options for saving a search.
 */
package com.galmevo.search_save;

import com.galmevo.Search.SearchCriteria;

public class SearchSaveParams {
    public String realtorId;
    public String searchId;
    public SearchCriteria searchCriteria;
    public SearchSaveOptions options;

    /**
     * The constructor does not set searchId, so it stays null unless assigned afterwards.
     */
    public SearchSaveParams(String realtorId, SearchCriteria searchCriteria, SearchSaveOptions options) {
        this.realtorId = realtorId;
        this.searchCriteria = searchCriteria;
        this.options = options;
    }

}
