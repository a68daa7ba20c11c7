/*
 * Adds one search ID, which Gson reads from the key "searchId", to PMDataDTO's data.
 */
package com.galmevo.search_save;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class SearchSaveResultDTO extends PMDataDTO {
    @SerializedName("searchId")
    public String searchId;
}
