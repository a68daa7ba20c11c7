/*
 * Same url and global_hash JSON mapping as DataUrl, held as a separate type.
 */
package com.galmevo.urlshorter;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class UrlInfo extends PMDataDTO {

	@SerializedName("url")
	public String short_url;
	
	@SerializedName("global_hash")
	public String global_hash;
	
}
