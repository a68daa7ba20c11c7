/*
 * Pairs an mlsName with its list of PMAreaDTO areas.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class MlsAreasDTO {
    @SerializedName("mlsName")
    public String mlsName;
    public List<PMAreaDTO> areas;
}
