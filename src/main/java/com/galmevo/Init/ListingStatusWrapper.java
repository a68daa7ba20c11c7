/*
 * Maps one status entry: statusCode, statusName, internalStatus and the isAllowClient flag; Gson
 * leaves the flag false when its key is missing.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

public class ListingStatusWrapper {
    @SerializedName("statusCode")
    public String statusCode;
    @SerializedName("statusName")
    public String statusName;
    @SerializedName("isAllowClient")
    public boolean isAllowClient;
    @SerializedName("internalStatus")
    public String internalStatus;
}
