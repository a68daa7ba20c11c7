package com.galmevo.Search;

public class SearchParams {
    //    realtorID+ - realtor/user ID
//    searchID+ - search criteria ID
//    searchCriteria+ - see below for details
//    paging+ - standard paging object
//    needGmapData+ - flag to send gmap response object
    public String realtorId;
    public String searchId;
    public String searchNumForCustomIDX;
    public SearchCriteria searchCriteria;

    public PagingData paging;
    public boolean needGmapData = true;
    /**
     * Neither constructor sets center, so it stays null until assigned.
     */
    public GeoPointDTO center;
    public boolean savedSearch = false;

    public AdditionalSearchParams additionalSearchParams;

    /**
     * Leaves everything null except needGmapData, which is true, and savedSearch, which is false.
     */
    public SearchParams() {

    }

    /**
     * gMapGetPaging is accepted here but is not stored in any field.
     */
    public SearchParams(String realtorID, String searchID, String searchNumForCustomIDX, SearchCriteria searchCriteria, PagingData paging, boolean needGmapData, boolean savedSearch, PagingData gMapGetPaging, AdditionalSearchParams additionalSearchParams) {
        this.realtorId = realtorID;
        this.searchId = searchID;
        this.searchNumForCustomIDX = searchNumForCustomIDX;
        this.searchCriteria = searchCriteria;
        this.paging = paging;
        this.needGmapData = needGmapData;
        this.savedSearch = savedSearch;
        this.additionalSearchParams = additionalSearchParams;
    }
}
