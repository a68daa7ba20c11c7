/*
 * Wraps an ls and lid pair into one ListingKey, built in the constructor.
 */
package com.galmevo.Details;

import com.galmevo.toggle_favorite.ListingKey;

public class ListingPicturesParams {
	public ListingPicturesParams(String ls, String lid) {
		listingKey = new ListingKey(ls, lid);
	}

	public ListingKey listingKey;
}
