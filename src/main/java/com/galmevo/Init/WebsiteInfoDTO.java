/*
 * Holds pmProductURL and a package-private websiteBranding object, both filled by Gson.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

public class WebsiteInfoDTO {
	@SerializedName("pmProductURL")
	public String pmProductURL;
    WebsiteBrandingDTO websiteBranding;
}
