/*
 * Startup payload with a realtor profile and two app URLs; UnitData copies only realtor.
 */
package com.galmevo.Init;

import com.galmevo.PMDataDTO;

public class MobileStartDataDTO extends PMDataDTO {
	public MobileRealtorDTO realtor;
    public String iPhoneAppURL;
    public String androidAppURL;
}
