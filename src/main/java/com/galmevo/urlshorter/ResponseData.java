/*
 * Gson fills a status code, status text and a nested DataUrl from one response.
 */
package com.galmevo.urlshorter;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class ResponseData extends PMDataDTO{
	@SerializedName("status_code")
	public int status_code;
	
	@SerializedName("status_txt")
	public String status_txt;
	
	public DataUrl data;
}
