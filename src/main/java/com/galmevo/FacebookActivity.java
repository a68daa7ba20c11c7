package com.galmevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.LogoutListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.facebook.FacebookEvents;
import com.nostra13.socialsharing.facebook.FacebookFacade;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.willardsenrealty.R;

/**
 * Shows the listing post that DetailsView hands over (POST_* extras) and publishes it on Facebook,
 * signing in first when needed.
 */
public class FacebookActivity extends Activity {

	private FacebookFacade facebook;
	private boolean postAfterAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_facebook);
		facebook = new FacebookFacade(this);

		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("POST_MESSAGE"));
		((TextView) findViewById(R.id.link_name)).setText(getIntent().getStringExtra("POST_LINK_NAME"));
		((TextView) findViewById(R.id.link_description)).setText(getIntent().getStringExtra("POST_LINK_DESCRIPTION"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("POST_PICTURE"), (ImageView) findViewById(R.id.fb_thumb));

		findViewById(R.id.button_post).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (facebook.isAuthorized()) {
					publish();
				} else {
					postAfterAuth = true;
					facebook.authorize();
				}
			}
		});
	}

	private void publish() {
		facebook.publishMessage(getIntent().getStringExtra("POST_MESSAGE"), getIntent().getStringExtra("POST_LINK"),
				getIntent().getStringExtra("POST_LINK_NAME"), getIntent().getStringExtra("POST_LINK_DESCRIPTION"),
				getIntent().getStringExtra("POST_PICTURE"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FacebookEvents.addAuthListener(authListener);
		FacebookEvents.addPostListener(postListener);
		FacebookEvents.addLogoutListener(logoutListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FacebookEvents.removeAuthListener(authListener);
		FacebookEvents.removePostListener(postListener);
		FacebookEvents.removeLogoutListener(logoutListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_facebook_twitter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_logout) {
			facebook.logout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private AuthListener authListener = new AuthListener() {
		public void onAuthSucceed() {
			toast(R.string.toast_facebook_auth_success);
			if (postAfterAuth) {
				postAfterAuth = false;
				publish();
			}
		}

		public void onAuthFail(String error) {
			postAfterAuth = false;
			toast(R.string.toast_facebook_auth_fail);
		}
	};

	private PostListener postListener = new PostListener() {
		public void onPostPublished() {
			toast(R.string.facebook_post_published);
			finish();
		}

		public void onPostPublishingFailed() {
			toast(R.string.facebook_post_publishing_failed);
		}
	};

	private LogoutListener logoutListener = new LogoutListener() {
		public void onLogoutComplete() {
			toast(R.string.facebook_logged_out);
		}
	};
}
