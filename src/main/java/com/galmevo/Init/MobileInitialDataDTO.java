/*
 * Startup payload: MLS info, current visitor, app id, map preferences, realtor profile, an
 * open-house search flag and a client corner link. UnitData stores and reloads it as init.json.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

@SuppressWarnings("unused")
public class MobileInitialDataDTO extends PMDataDTO {
    public MlsInfoDTO mlsInfo;
    public CurrentVisitor currentVisitor;
    public String appId;
    public MapSearchPreferencesDTO mapSearchPreferences;
    public MobileRealtorDTO realtor;
    @SerializedName("openHouseSearchEnabled")
    public boolean openHouseSearchEnabled;
    @SerializedName("websiteClientCornerLink")
    public String websiteClientCornerLink;
}
