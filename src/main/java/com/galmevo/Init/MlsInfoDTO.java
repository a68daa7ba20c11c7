package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings("unused")
public class MlsInfoDTO {
    @SerializedName("lsId")
    public String lsId;
    @SerializedName("lsLabel")
    public String lsLabel;
    @SerializedName("mlsDescription")
    public String mlsDescription;
    @SerializedName("idxDisclaimerPlainForRealtor")
    public String idxDisclaimerPlainForRealtor;
    @SerializedName("idxCopyright")
    public String idxCopyright;
    @SerializedName("ohAutoloadEnabled")
    public boolean ohAutoloadEnabled;
    public ListingClass[] listingClasses;
    @SerializedName("states")
    public Set<String> states;
    /**
     * Package-private, so only code in this package reads it directly; Gson still fills it from
     * the statuses key.
     */
    ArrayList<ListingStatusWrapper> statuses;
}
