/*
 * Names two polygon kinds, rectangle and other, in a package-private nested enum.
 */
package com.galmevo.Search;

public class GeoPolygonType {
    enum type {
        rectangle,
        other
    }
}
