/*
 * Holds one open-house entry as a single presentation string read by Gson.
 */
package com.galmevo.Details;

import com.google.gson.annotations.SerializedName;

public class OpenHouseDTO {
	@SerializedName("presentation")
	public String presentation;
}
