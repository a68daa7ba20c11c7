/* Stand-in for the social-sharing library: the listeners of Twitter posts (DetailsView toasts them). */
package com.nostra13.socialsharing.twitter;

import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.common.SocialEvents;

public final class TwitterEvents {
    static final SocialEvents EVENTS = new SocialEvents();

    private TwitterEvents() {
    }

    public static void addPostListener(PostListener l) { EVENTS.addPostListener(l); }
    public static void removePostListener(PostListener l) { EVENTS.removePostListener(l); }
}
