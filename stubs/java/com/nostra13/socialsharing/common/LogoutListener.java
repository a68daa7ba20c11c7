/* Stand-in for the social-sharing library: told when a sign-out is done. */
package com.nostra13.socialsharing.common;

public interface LogoutListener {
    void onLogoutComplete();
}
