/*
 * Wraps one email address as the only field of a request parameter.
 */
package com.galmevo.clientconer;

public class ConfirmationSendParam {
    public String email;

    public ConfirmationSendParam(String email) {
        this.email = email;
    }
}
