/*
 * Declares an empty public class with no fields or methods.
 */
package com.galmevo;

public class GSONHelper {
}
