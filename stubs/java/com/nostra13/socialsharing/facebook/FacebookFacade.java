/* Stand-in for the social-sharing library's Facebook side: see SocialFacade. */
package com.nostra13.socialsharing.facebook;

import android.app.Activity;

import com.nostra13.socialsharing.common.SocialFacade;

public class FacebookFacade extends SocialFacade {
    /**
     * The Activity is unused here, while the library's facade shows Facebook's sign-in dialog with
     * it.
     */
    public FacebookFacade(Activity context) {
        super(FacebookEvents.EVENTS);
    }

    public void publishMessage(String message, String link, String linkName, String linkDescription, String pictureUrl) {
        publish(message + " | " + link + " | " + linkName + " | " + linkDescription + " | " + pictureUrl);
    }
}
