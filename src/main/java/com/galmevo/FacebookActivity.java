/*
 * Fills the Facebook share screen from the POST_* intent extras and hands a FacebookFacade to
 * ShareActivity, which wires the post button, sign-in and outcome toasts. publish later reads the
 * same extras again, so the post that is sent carries exactly the values shown on screen.
 */
package com.galmevo;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.willardsenrealty.R;

/**
 * Shows the listing post that DetailsView hands over (POST_* extras) and publishes it on Facebook.
 */
public class FacebookActivity extends ShareActivity {

	private FacebookFacade facebook;

	public FacebookActivity() {
		// Passes the five string resources that ShareActivity toasts, in order: auth success, auth
		// failure, post published, publishing failed and logged out.
		super(R.string.toast_facebook_auth_success, R.string.toast_facebook_auth_fail, R.string.facebook_post_published,
				R.string.facebook_post_publishing_failed, R.string.facebook_logged_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_facebook);
		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("POST_MESSAGE"));
		((TextView) findViewById(R.id.link_name)).setText(getIntent().getStringExtra("POST_LINK_NAME"));
		((TextView) findViewById(R.id.link_description)).setText(getIntent().getStringExtra("POST_LINK_DESCRIPTION"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("POST_PICTURE"), (ImageView) findViewById(R.id.fb_thumb));
		// The facade has to exist before setFacade, and setFacade has to run after setContentView
		// because it looks up the post button in this layout.
		facebook = new FacebookFacade(this);
		setFacade(facebook);
	}

	@Override
	protected void publish() {
		// The arguments go in this order: message, link, link name, link description, picture.
		// Each one is taken from the intent, not from the text views.
		facebook.publishMessage(getIntent().getStringExtra("POST_MESSAGE"), getIntent().getStringExtra("POST_LINK"),
				getIntent().getStringExtra("POST_LINK_NAME"), getIntent().getStringExtra("POST_LINK_DESCRIPTION"),
				getIntent().getStringExtra("POST_PICTURE"));
	}
}
