/*
 * Holds one distance in miles, which Gson reads from the JSON key "miles".
 */
package com.galmevo.Search;

import com.google.gson.annotations.SerializedName;

public class Distance {
    @SerializedName("miles")
    public double miles;
}
