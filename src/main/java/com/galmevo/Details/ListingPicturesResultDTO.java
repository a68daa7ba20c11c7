/*
 * Pairs a ListingKey with an array of picture URL entries, extending PMDataDTO.
 */
package com.galmevo.Details;

import com.galmevo.PMDataDTO;
import com.galmevo.toggle_favorite.ListingKey;

public class ListingPicturesResultDTO extends PMDataDTO {
	public ListingKey listingKey;
	public PropertyPictureUrl[] pictureUrls;
}
