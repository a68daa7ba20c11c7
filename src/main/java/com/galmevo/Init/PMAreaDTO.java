/*
 * One area entry, holding just the name read by Gson.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PMAreaDTO {
	@SerializedName("name")
	public String name;
}
