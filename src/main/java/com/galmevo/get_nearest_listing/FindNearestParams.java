/*
 * Builds a nearest-listing query from an MLS name, a center point, a sort and paging.
 */
package com.galmevo.get_nearest_listing;

import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.PagingData;
import com.galmevo.Search.SearchSortParam;

public class FindNearestParams {
    public String mlsName;
    public GeoPointDTO geoPoint;
    public SearchSortParam sortParam;
    public PagingData paging;

    /**
     * Despite their names, distance and asc are simply the sort field and order strings handed to
     * SearchSortParam. Latitude and longitude become a new GeoPointDTO, and paging is stored by
     * reference.
     */
    public FindNearestParams(String mlsName, Double latitude, Double longitude, String distance, String asc, PagingData paging) {
        this.mlsName = mlsName;
        this.geoPoint = new GeoPointDTO(latitude, longitude);
        this.sortParam = new SearchSortParam(distance, asc);
        this.paging = paging;
    }
}
