/*
 * Carries one search response: listing details, a restriction flag, separate paging for the list
 * and the map, and map markers, in addition to whatever PMDataDTO holds.
 */
package com.galmevo.Search;

import com.galmevo.Details.ListingFahDTO;
import com.galmevo.PMDataDTO;

public class SearchResultsDTO extends PMDataDTO {
    public ListingFahDTO[] listings;
    public boolean searchRestricted;
    public PagingData paging;
    public PagingData gmapPaging;
    public MarkerDTO[] markers;
}
