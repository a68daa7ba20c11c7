/*
 * Holds a removeType string and a list of ListingClass entries.
 */
package com.galmevo.Init;

import java.util.List;

public class RemoveFavoritesParams {
	public String removeType;
	public List<ListingClass> listings;
}
