/* Stand-in for the social-sharing library's Twitter side: see SocialFacade. */
package com.nostra13.socialsharing.twitter;

import android.content.Context;

import com.nostra13.socialsharing.common.SocialFacade;

public class TwitterFacade extends SocialFacade {
    /**
     * The Context is unused here, unlike the library's facade.
     */
    public TwitterFacade(Context context) {
        super(TwitterEvents.EVENTS);
    }

    public void publishMessage(String message) {
        publish(message);
    }
}
