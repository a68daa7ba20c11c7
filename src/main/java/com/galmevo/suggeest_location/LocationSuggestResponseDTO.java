/*
 * Carries a suggestion string, a list of area objects and a list of MLS number entries, in
 * addition to PMDataDTO's data.
 */
package com.galmevo.suggeest_location;

import com.google.gson.annotations.SerializedName;
import com.galmevo.Init.PMAreaDTO;
import com.galmevo.PMDataDTO;
import com.galmevo.toggle_favorite.ListingKey;

import java.util.List;

public class LocationSuggestResponseDTO extends PMDataDTO {
    @SerializedName("suggestion")
    public String suggestion;

    public List<PMAreaDTO> suggestedPMAreaDTOs;

    public List<MlsNumberInfo> suggestedMlsNumbers;

    /**
     * A non-static inner class in which each entry pairs a listing key with an address string,
     * read from the JSON keys listingKey and addressString.
     */
    public class MlsNumberInfo {
        @SerializedName("listingKey")
        ListingKey listingKey;

        @SerializedName("addressString")
        String addressString;
    }
}
