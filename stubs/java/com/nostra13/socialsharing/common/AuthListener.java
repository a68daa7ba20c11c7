/* Stand-in for the social-sharing library: told the outcome of a sign-in. */
package com.nostra13.socialsharing.common;

public interface AuthListener {
    void onAuthSucceed();

    void onAuthFail(String error);
}
