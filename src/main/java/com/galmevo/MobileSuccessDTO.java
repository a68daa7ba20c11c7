package com.galmevo;

/**
 * Generic DTO carrying 'success' response passed back from some of PM mobile server API methods
 */
public class MobileSuccessDTO extends PMDataDTO {
	
	/**
	 * Boxed type, so it stays null when the response omits the field.
	 */
	public Boolean result;

}
