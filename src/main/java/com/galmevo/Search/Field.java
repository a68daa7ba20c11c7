/*
 * Names seven listing fields as enum constants; each constant's text form is its lowercase,
 * underscored name.
 */
package com.galmevo.Search;

public class Field {
    public enum field {
        price,
        bedrooms,
        bath_full,
        city,
        list_date,
        sq_feet,
        lot_acres
    }
}
