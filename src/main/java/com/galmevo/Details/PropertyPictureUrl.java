/*
 * One picture entry with lid, picNum and two URLs; a missing picNum reads as 0.
 */
package com.galmevo.Details;

import com.google.gson.annotations.SerializedName;

public class PropertyPictureUrl {
    @SerializedName("lid")
    public String lid;
    @SerializedName("picNum")
    public int picNum;
    @SerializedName("highResPictureUrl")
    public String highResPictureUrl;
    @SerializedName("lowResPictureUrl")
    public String lowResPictureUrl;
}
