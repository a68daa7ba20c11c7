package com.galmevo;

import com.google.gson.annotations.SerializedName;

/**
 * All data DTO classes created as part of PM mobile applications are presented by
 * descendants of this class.
 */
public class PMDataDTO {
	
	/**
	 * The message type.
	 */
	@SerializedName("type")
	public String type;
	
	/**
	 * The message text.
	 */
	@SerializedName("message")
	public String message;

}
