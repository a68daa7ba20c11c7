/*
 * Carries listings and map markers, each with its own PagingData, plus a searchRestricted flag, on
 * top of PMDataDTO. Fields without annotations use their own names as JSON keys.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;
import com.galmevo.Details.ListingFahDTO;
import com.galmevo.PMDataDTO;
import com.galmevo.Search.MarkerDTO;
import com.galmevo.Search.PagingData;

public class FavoritesResultDTO extends PMDataDTO {
	public ListingFahDTO[] listings;
	public PagingData paging;
	public MarkerDTO[] markers;
	public PagingData gmapPaging;
	@SerializedName("searchRestricted")
	public boolean searchRestricted;
}
