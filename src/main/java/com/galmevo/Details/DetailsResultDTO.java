/*
 * Carries one listing and its open-house entries, on top of PMDataDTO's fields.
 */
package com.galmevo.Details;

import com.galmevo.PMDataDTO;

import java.util.List;

public class DetailsResultDTO extends PMDataDTO {
	public ListingFahDTO listing;
	public List<OpenHouseDTO> openHouses;
}
