/*
 * Declares an empty class with no fields or methods.
 */
package com.galmevo.Search;

public class ListingStatusSimple {
}
