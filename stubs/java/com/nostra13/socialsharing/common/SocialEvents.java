/*
 * Stand-in for the social-sharing library: one network's listeners, told of its sign-ins, posts and
 * sign-outs. FacebookEvents and TwitterEvents each hold one.
 */
package com.nostra13.socialsharing.common;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocialEvents {
    private final List<PostListener> postListeners = new CopyOnWriteArrayList<PostListener>();
    private final List<AuthListener> authListeners = new CopyOnWriteArrayList<AuthListener>();
    private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<LogoutListener>();

    public void addPostListener(PostListener l) { postListeners.add(l); }
    public void removePostListener(PostListener l) { postListeners.remove(l); }
    public void addAuthListener(AuthListener l) { authListeners.add(l); }
    public void removeAuthListener(AuthListener l) { authListeners.remove(l); }
    public void addLogoutListener(LogoutListener l) { logoutListeners.add(l); }
    public void removeLogoutListener(LogoutListener l) { logoutListeners.remove(l); }

    public void onAuthSucceed() { for (AuthListener l : authListeners) l.onAuthSucceed(); }
    public void onAuthFail(String error) { for (AuthListener l : authListeners) l.onAuthFail(error); }
    public void onLogoutComplete() { for (LogoutListener l : logoutListeners) l.onLogoutComplete(); }

    public void onPost(boolean published) {
        for (PostListener l : postListeners) {
            if (published) l.onPostPublished();
            else l.onPostPublishingFailed();
        }
    }
}
