/* Stand-in for the social-sharing library: the listeners of Facebook posts (DetailsView toasts them). */
package com.nostra13.socialsharing.facebook;

import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.common.SocialEvents;

public final class FacebookEvents {
    static final SocialEvents EVENTS = new SocialEvents();

    private FacebookEvents() {
    }

    public static void addPostListener(PostListener l) { EVENTS.addPostListener(l); }
    public static void removePostListener(PostListener l) { EVENTS.removePostListener(l); }
}
