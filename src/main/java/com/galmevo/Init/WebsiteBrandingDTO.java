/*
 * Branding entry with a type code and its typeTitle, read by Gson.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

public class WebsiteBrandingDTO {
	@SerializedName("type")
	public String type;
	@SerializedName("typeTitle")
	public String typeTitle;
}
