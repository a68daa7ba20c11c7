/* Stand-in for the social-sharing library (Facebook and Twitter sign-in and posting, services that can't be had here). */
package com.nostra13.socialsharing.common;

public interface PostListener {
    void onPostPublished();

    void onPostPublishingFailed();
}
