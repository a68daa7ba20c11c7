/*
 * Gson shape of one listing class: id, displayName and supported/isMobile flags, which read false
 * when absent.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

public class ListingClass {
    @SerializedName("id")
    public String id;
    @SerializedName("supported")
    public boolean supported;
    @SerializedName("isMobile")
    public boolean isMobile;
    @SerializedName("displayName")
    public String displayName;
}
