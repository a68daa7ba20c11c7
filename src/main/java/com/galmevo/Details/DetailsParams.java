/*
 * Holds an ls and lid pair, set once through the constructor.
 */
package com.galmevo.Details;

@SuppressWarnings("unused")
public class DetailsParams {
    public DetailsParams(String LS, String LID) {
        ls = LS;
        lid = LID;
    }

    public String ls;
    public String lid;
}
