/*
 * Wraps a listing key, built from the ls and lid arguments, as the only field of a request.
 */
package com.galmevo.toggle_favorite;

public class ToggleFavoritesParams {
    public ListingKey listingKey;

    public ToggleFavoritesParams(String ls, String lid) {
        this.listingKey = new ListingKey(ls, lid);
    }
}
