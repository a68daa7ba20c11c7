/*
 * Groups a ListingKey with subject, content, emailTo, emailFrom and propertyDetailsUrl strings.
 */
package com.galmevo.Details;

import com.galmevo.toggle_favorite.ListingKey;

public class EmailListingDetailsParams {
	public ListingKey listingKey;
	public String subject;
	public String content;
	public String emailTo;
	public String emailFrom;
	public String propertyDetailsUrl;
}
