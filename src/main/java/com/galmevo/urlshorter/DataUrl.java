/*
 * Gson binds the JSON keys url and global_hash onto these two public fields.
 */
package com.galmevo.urlshorter;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class DataUrl extends PMDataDTO {
    
	@SerializedName("url")
	public String short_url;
	
	@SerializedName("global_hash")
	public String global_hash;
	
}
