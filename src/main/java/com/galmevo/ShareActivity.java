/*
 * Base for a share screen. A subclass sets its layout and passes its SocialFacade to setFacade.
 * From then on the post button publishes at once when the facade is authorized, or starts
 * authorization and publishes when onAuthSucceed arrives. Listeners are added to the facade's
 * events in onStart and removed in onStop, so outcomes are toasted only while the screen is
 * started. A published post finishes the activity; a failed one leaves it open for another tap.
 */
package com.galmevo;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nostra13.socialsharing.common.AuthListener;
import com.nostra13.socialsharing.common.LogoutListener;
import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.common.SocialFacade;
import com.galmevo.willardsenrealty.R;

/**
 * Publishes the post that DetailsView hands over on one social network: the post button signs in
 * first when needed, each outcome is toasted, and the menu logs out.
 */
public abstract class ShareActivity extends Activity {

	private SocialFacade facade;
	/**
	 * Set only when a tap had to start authorization, and cleared by either auth outcome, so an
	 * auth result publishes only when it answers a post tap.
	 */
	private boolean postAfterAuth = false;
	/**
	 * String resource ids toasted for the five outcomes; each subclass's constructor fixes them.
	 */
	private final int authSucceeded, authFailed, published, publishingFailed, loggedOut;

	protected ShareActivity(int authSucceeded, int authFailed, int published, int publishingFailed, int loggedOut) {
		this.authSucceeded = authSucceeded;
		this.authFailed = authFailed;
		this.published = published;
		this.publishingFailed = publishingFailed;
		this.loggedOut = loggedOut;
	}

	/** Publishes the post through the network's facade. */
	protected abstract void publish();

	/** Called from onCreate once the layout with its post button is set. */
	protected void setFacade(SocialFacade socialFacade) {
		facade = socialFacade;
		findViewById(R.id.button_post).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: the first tap with no session sets postAfterAuth and authorizes;
				// onAuthSucceed then calls publish once and resets the flag.
				if (facade.isAuthorized()) {
					publish();
				} else {
					postAfterAuth = true;
					facade.authorize();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Needs setFacade to have run during onCreate, because facade is dereferenced here.
		facade.getEvents().addAuthListener(authListener);
		facade.getEvents().addPostListener(postListener);
		facade.getEvents().addLogoutListener(logoutListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		facade.getEvents().removeAuthListener(authListener);
		facade.getEvents().removePostListener(postListener);
		facade.getEvents().removeLogoutListener(logoutListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_facebook_twitter, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_logout) {
			facade.logout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void toast(int text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private AuthListener authListener = new AuthListener() {
		public void onAuthSucceed() {
			toast(authSucceeded);
			if (postAfterAuth) {
				postAfterAuth = false;
				publish();
			}
		}

		public void onAuthFail(String error) {
			postAfterAuth = false;
			toast(authFailed);
		}
	};

	private PostListener postListener = new PostListener() {
		public void onPostPublished() {
			toast(published);
			// Success closes the screen and returns to the caller. On failure the screen stays
			// open, so the user can tap post again.
			finish();
		}

		public void onPostPublishingFailed() {
			toast(publishingFailed);
		}
	};

	private LogoutListener logoutListener = new LogoutListener() {
		public void onLogoutComplete() {
			toast(loggedOut);
		}
	};
}
