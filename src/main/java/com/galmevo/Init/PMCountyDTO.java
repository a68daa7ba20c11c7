/*
 * One county entry with id, mlsName and boxed coordinates, which stay null when the JSON omits
 * them.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PMCountyDTO {
	@SerializedName("latitude")
    public Double latitude;
	@SerializedName("longitude")
    public Double longitude;
	@SerializedName("mlsName")
    public String mlsName;
	@SerializedName("id")
    public String id;
}
