/*
 * Gson shape of visitor state: loggedIn flag, contactId and email, plus PMDataDTO fields; absent
 * loggedIn reads false.
 */
package com.galmevo.Init;

import com.google.gson.annotations.SerializedName;
import com.galmevo.PMDataDTO;

public class CurrentVisitor extends PMDataDTO {
    @SerializedName("loggedIn")
    public boolean loggedIn;
    @SerializedName("contactId")
    public String contactId;
    @SerializedName("email")
    public String email;
}
