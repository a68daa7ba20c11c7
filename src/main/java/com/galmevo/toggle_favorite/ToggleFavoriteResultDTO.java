/*
 * Adds one inFavorites flag, which Gson reads from the same-named key, to PMDataDTO's data.
 */
package com.galmevo.toggle_favorite;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class ToggleFavoriteResultDTO extends PMDataDTO {
    @SerializedName("inFavorites")
    public boolean inFavorites;
}
