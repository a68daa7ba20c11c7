/*
 * Identifies a listing by the pair ls and lid, both plain strings.
 */
package com.galmevo.toggle_favorite;

public class ListingKey {
    public String ls;
    public String lid;

    public ListingKey(String ls, String lid) {
        this.ls = ls;
        this.lid = lid;
    }
}
