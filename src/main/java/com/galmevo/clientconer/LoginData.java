/*
 * Holds a login and a password as public fields, both set by the constructor.
 */
package com.galmevo.clientconer;

/**
 * The visitor's credentials, serialised into client_login_params.
 */
public class LoginData {
    public String login;
    public String password;

    public LoginData(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
