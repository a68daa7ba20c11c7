/*
 * Fills the Twitter share screen from the POST_MESSAGE extra and hands a TwitterFacade to
 * ShareActivity for the post button, sign-in and outcome toasts; publish sends the same extra that
 * is shown.
 */
package com.galmevo;

import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.galmevo.willardsenrealty.R;

/**
 * Shows the tweet that DetailsView hands over (POST_MESSAGE) and publishes it on Twitter.
 */
public class TwitterActivity extends ShareActivity {

	private TwitterFacade twitter;

	public TwitterActivity() {
		super(R.string.toast_twitter_auth_success, R.string.toast_twitter_auth_fail, R.string.twitter_post_published,
				R.string.twitter_post_publishing_failed, R.string.twitter_logged_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_twitter);
		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("POST_MESSAGE"));
		// Created after setContentView because setFacade looks up the post button in this layout.
		twitter = new TwitterFacade(this);
		setFacade(twitter);
	}

	@Override
	protected void publish() {
		twitter.publishMessage(getIntent().getStringExtra("POST_MESSAGE"));
	}
}
