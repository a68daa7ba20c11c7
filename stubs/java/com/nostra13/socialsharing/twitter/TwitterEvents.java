/* Stand-in for the social-sharing library: the listeners of Twitter sign-ins, posts and sign-outs. */
package com.nostra13.socialsharing.twitter;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.LogoutListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.common.SocialEvents;

public final class TwitterEvents {
    static final SocialEvents EVENTS = new SocialEvents();

    private TwitterEvents() {
    }

    public static void addPostListener(PostListener l) { EVENTS.addPostListener(l); }
    public static void removePostListener(PostListener l) { EVENTS.removePostListener(l); }
    public static void addAuthListener(AuthListener l) { EVENTS.addAuthListener(l); }
    public static void removeAuthListener(AuthListener l) { EVENTS.removeAuthListener(l); }
    public static void addLogoutListener(LogoutListener l) { EVENTS.addLogoutListener(l); }
    public static void removeLogoutListener(LogoutListener l) { EVENTS.removeLogoutListener(l); }
}
