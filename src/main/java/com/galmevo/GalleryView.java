/*
 * Shows a listing's pictures full screen in a swipe pager with an "n/total" counter. The picture
 * list and current position live in the application object, so a recreated screen reuses them and
 * returns to the saved page instead of downloading again. A background task fetches the list by
 * the lid extra only when nothing is cached and extras are present; on success it caches the list
 * and starts at page one. Pressing Back clears the cached list, so the next listing opened
 * downloads its own pictures.
 */
package com.galmevo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.galmevo.Details.ListingPicturesResultDTO;
import com.galmevo.willardsenrealty.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends Activity {

	private static final String TAG = "Touch";
	private GalmeVo appState;
	private GalleryViewPager mViewPager;
	private ListingPicturesResultDTO resp = null;
	/**
	 * The starting value is never shown; the cached branch replaces it with the saved index before
	 * calling setCurrentItem.
	 */
	private int currentPic = 1;

	private GetData getdata;
	private TextView number;
	/** The picture download this screen started, while it may still be running. */
	private HttpClient download;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gellery);
		appState = ((GalmeVo) getApplicationContext());
		mViewPager = (GalleryViewPager) findViewById(R.id.view);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// pos is zero-based, so the counter adds one: index 2 of 5 pictures shows "3/5". The
			// index is saved to appState for restoring after recreation.
			public void onPageSelected(int pos) {
				number.setText(Integer.toString(pos + 1) + "/" + resp.pictureUrls.length);
				appState.setPicNum(pos);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {

			}

		});
		number = (TextView) findViewById(R.id.gallery_num);
		mViewPager.SetTextView(number);

		getdata = new GetData(getApplicationContext());

		Bundle extras = getIntent().getExtras();
		resp = appState.getPhotosUrls();
		// Downloads only when the intent has extras and appState holds no list; otherwise the
		// cached list and saved page are reused.
		if ((extras != null) && (resp == null)) {
			download = new HttpClient(GalleryView.this, getdata);
			download.execute(extras.getString("lid"));
		} else {
			currentPic = appState.getPicNum();

			List<String> items = new ArrayList<String>();
			// An empty cached list leaves the pager without an adapter.
			if (resp.pictureUrls.length > 0) {
				for (int i = 0; i < resp.pictureUrls.length; i++) {
					items.add(resp.pictureUrls[i].highResPictureUrl);
				}
				UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(getApplicationContext(), items);

				mViewPager.setAdapter(pagerAdapter);
				mViewPager.setCurrentItem(currentPic);
			}
		}
	}

	private class HttpClient extends
			MobileAPIHttpClient<String, String, ListingPicturesResultDTO> {

		public ProgressDialog dialog;

		public HttpClient(Activity hostActivity, GetData getdata) {
			super(hostActivity, getdata);
		}

		@Override
		public void reexecute() {
			HttpClient task = new HttpClient(hostActivity, getdata);
			task.execute(paramsToRetry);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(GalleryView.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ListingPicturesResultDTO doInBackground(String... params) {

			// ===call function
			ListingPicturesResultDTO response = getdata.listing_pictures(params[0]);

			return response;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(ListingPicturesResultDTO result) {
			super.onPostExecute(result);

			String error = "";

			if (getdata.InternetAccess == true) {
				error = getdata.errortype;
			}

			// ==null (error)
			if (result == null) {

				// Without internet access the toast shows a fixed message; with access it shows
				// getdata.errortype from the failed call. Either way the pager is then hidden.
				if (getdata.InternetAccess == false) {

					Toast.makeText(
							getApplicationContext(),
							"Failed to load data. Please check the internet connection and try again.",
							Toast.LENGTH_SHORT).show();

				}

				if (getdata.InternetAccess == true) {
					Toast.makeText(getApplicationContext(), getdata.errortype, Toast.LENGTH_SHORT)
							.show();
				}
				mViewPager.setEnabled(false);
				mViewPager.setVisibility(View.INVISIBLE);
			}

			else {
				// =====Global application=====
				appState.setPhotosUrls(result);

				// The high-resolution URL of each picture becomes one page, in the order the
				// server returned them.
				List<String> items = new ArrayList<String>();
				if (result.pictureUrls.length > 0) {
					for (int i = 0; i < result.pictureUrls.length; i++) {
						items.add(result.pictureUrls[i].highResPictureUrl);
					}

					UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(getApplicationContext(),
							items);
					// Keeps three pages on each side of the current one alive, so nearby pictures
					// are ready before the user swipes.
					mViewPager.setOffscreenPageLimit(3);
					mViewPager.setAdapter(pagerAdapter);
					// A fresh download always starts on the first page, so the counter and the
					// saved index are reset to match.
					number.setText("1/" + result.pictureUrls.length);
					appState.setPicNum(0);
					resp = result;

				} else {
					// A successful reply with no pictures hides the pager, as an error does.
					mViewPager.setEnabled(false);
					mViewPager.setVisibility(View.INVISIBLE);
				}
			}

			// Dismissed after the result has been applied, on both the error and success paths.
			dialog.dismiss();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Clearing the cached list makes the next GalleryView download afresh instead of
			// showing this listing's pictures.
			appState.setPhotosUrls(null);
			return super.onKeyDown(keyCode, event);

		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * A download still running goes with this screen, its dialog too; the result then reaches no
	 * view, and a recreated screen starts its own download.
	 */
	@Override
	protected void onDestroy() {
		if (download != null) {
			download.cancel(false);
			if (download.dialog != null) download.dialog.dismiss();
		}
		super.onDestroy();
	}
}
