/*
 * Subclasses PMDataDTO without adding fields or methods, so it carries only what the base class
 * holds.
 */
package com.galmevo.error;

import com.galmevo.PMDataDTO;

public class FahError extends PMDataDTO {
}
