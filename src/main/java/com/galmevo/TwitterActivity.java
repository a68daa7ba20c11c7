package com.galmevo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.LogoutListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.twitter.TwitterEvents;
import com.nostra13.socialsharing.twitter.TwitterFacade;
import com.galmevo.willardsenrealty.R;

/**
 * Shows the listing post that DetailsView hands over (POST_MESSAGE, the tweet) and publishes it on Twitter,
 * signing in first when needed.
 */
public class TwitterActivity extends Activity {

	private TwitterFacade twitter;
	private boolean postAfterAuth = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_twitter);
		twitter = new TwitterFacade(this);

		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("POST_MESSAGE"));

		findViewById(R.id.button_post).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (twitter.isAuthorized()) {
					publish();
				} else {
					postAfterAuth = true;
					twitter.authorize();
				}
			}
		});
	}

	private void publish() {
		twitter.publishMessage(getIntent().getStringExtra("POST_MESSAGE"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TwitterEvents.addAuthListener(authListener);
		TwitterEvents.addPostListener(postListener);
		TwitterEvents.addLogoutListener(logoutListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TwitterEvents.removeAuthListener(authListener);
		TwitterEvents.removePostListener(postListener);
		TwitterEvents.removeLogoutListener(logoutListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_facebook_twitter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_logout) {
			twitter.logout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private AuthListener authListener = new AuthListener() {
		public void onAuthSucceed() {
			toast(R.string.toast_twitter_auth_success);
			if (postAfterAuth) {
				postAfterAuth = false;
				publish();
			}
		}

		public void onAuthFail(String error) {
			postAfterAuth = false;
			toast(R.string.toast_twitter_auth_fail);
		}
	};

	private PostListener postListener = new PostListener() {
		public void onPostPublished() {
			toast(R.string.twitter_post_published);
			finish();
		}

		public void onPostPublishingFailed() {
			toast(R.string.twitter_post_publishing_failed);
		}
	};

	private LogoutListener logoutListener = new LogoutListener() {
		public void onLogoutComplete() {
			toast(R.string.twitter_logged_out);
		}
	};
}
