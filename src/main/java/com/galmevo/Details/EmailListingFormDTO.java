/*
 * Adds subject and content strings, read by Gson, to the fields inherited from PMDataDTO.
 */
package com.galmevo.Details;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class EmailListingFormDTO extends PMDataDTO {
	@SerializedName("subject")
	public String subject;
	@SerializedName("content")
	public String content;
}
