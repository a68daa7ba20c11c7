/*
 * Realtor profile: identity and contact fields, a photo, the MLS names and MlsInfoDTO entries
 * available, and map settings. Fields without @SerializedName, such as mlsInfoAvailable and
 * websiteInfoDTO, map to JSON keys equal to their names.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class MobileRealtorDTO {
	@SerializedName("realtorId")
	public String realtorId;
	@SerializedName("title")
	public String title;
	@SerializedName("firstName")
	public String firstName;
	@SerializedName("lastName")
	public String lastName;
	@SerializedName("phoneNumber")
	public String phoneNumber;
	@SerializedName("licenceNumber")
	public String licenceNumber;
	@SerializedName("photoUrl")
	public String photoUrl;
	@SerializedName("mlsNamesAll")
	public List<String> mlsNamesAll;
	public List<MlsInfoDTO> mlsInfoAvailable;
	@SerializedName("gmapsEnabled")
	public boolean gmapsEnabled;
	@SerializedName("gmapsUrl")
	public String gmapsUrl;
	@SerializedName("gmapsKey")
	public String gmapsKey;
	public WebsiteInfoDTO websiteInfoDTO;
}
