/*
 * Stand-in for the social-sharing library's sign-in and posting (no network): signing in succeeds at
 * once, a post needs a signed-in user, is kept in getPosts() and is reported to the post listeners.
 */
package com.nostra13.socialsharing.common;

import java.util.ArrayList;
import java.util.List;

public class SocialFacade {
    private static final List<String> posts = new ArrayList<String>();
    private final SocialEvents events;
    private boolean authorized;

    protected SocialFacade(SocialEvents events) {
        this.events = events;
    }

    /** The listeners of this network's sign-ins, posts and sign-outs. */
    public SocialEvents getEvents() {
        return events;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public void authorize() {
        authorized = true;
        events.onAuthSucceed();
    }

    public void logout() {
        authorized = false;
        events.onLogoutComplete();
    }

    protected void publish(String post) {
        if (authorized) {
            synchronized (posts) { posts.add(post); }
            System.out.println("Social post kept: " + post);
        }
        events.onPost(authorized);
    }

    public static List<String> getPosts() {
        synchronized (posts) { return new ArrayList<String>(posts); }
    }
}
