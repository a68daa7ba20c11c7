/*
 * Declares an empty type with no fields or methods.
 */
package com.galmevo.Init;

public class SearchLocationType {
	}
