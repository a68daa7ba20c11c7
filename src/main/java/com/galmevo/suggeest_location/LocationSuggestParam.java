/*
 * Holds an MLS name and a suggestion text in private fields that are set only through setters and
 * have no getters.
 */
package com.galmevo.suggeest_location;

public class LocationSuggestParam {
    private String mlsName;
    private String suggestion;

    public void setMlsName(String mlsName) {
        this.mlsName = mlsName;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
