/*
 * Shows one listing's summary above an email form whose purpose comes from the intent's type
 * extra: 0 requests an appointment, 1 requests more info, 2 sends the listing to a friend. On
 * creation, the listing key and URL from the extras go into a shared params object, and a first
 * task loads the form and fills the subject field. The Send button runs a second task that picks
 * the server call by the same type and closes the screen on success. Send is enabled in onStart
 * only when a contact id is stored. Tapping the listing summary just closes the screen.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.Details.EmailListingDetailsParams;
import com.galmevo.Details.EmailListingFormDTO;
import com.galmevo.toggle_favorite.ListingKey;
import com.galmevo.willardsenrealty.R;

import java.io.UnsupportedEncodingException;

public class EmailView extends PMActivity {

	private TextView tittle;
	private TextView subtittle;
	private TextView subsubtittle;

	private ImageView icon;

	private RelativeLayout item;

	private ImageView fav_ident;

	private Button Send;
	private EditText EmailTo;
	private EditText EmailFrom;
	private EditText EmailSubject;
	private EditText EmailText;
	private TextView Header;

	/**
	 * Form mode from the type extra; stays 0 without extras. It is read on the UI thread and also
	 * in HttpClient's background work to choose the call.
	 */
	private Integer Type = 0;

	private String TAG = "Email Form";
	private GetData getdata;
	private BitmapCache bitmapCache = new BitmapCache();

	/**
	 * One params object, built in onCreate and reused by every send, so values set for type 2
	 * carry over into later sends.
	 */
	private EmailListingDetailsParams param;

	// =============photo download
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ProgressBar progressbar_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.email_form);

		// photo display
		imageLoader = ImageLoader.getInstance();
		// The options cache pictures in memory and on disc, so reopening the same listing avoids
		// another download.
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		EmailText = (EditText) findViewById(R.id.email_textmessage);
		EmailFrom = (EditText) findViewById(R.id.email_From_txt);
		EmailTo = (EditText) findViewById(R.id.email_To_txt);
		EmailSubject = (EditText) findViewById(R.id.email_textedit_subject);
		Header = (TextView) findViewById(R.id.textView_1);

		icon = (ImageView) findViewById(R.id.email_Details_photo);

		fav_ident = (ImageView) findViewById(R.id.email_emageview_fav_edent);
		tittle = (TextView) findViewById(R.id.email_textview_tittle);
		subtittle = (TextView) findViewById(R.id.email_textView_subtittle);
		subsubtittle = (TextView) findViewById(R.id.email_details_textview_subsubtittle);

		item = (RelativeLayout) findViewById(R.id.email_linearLayout_item);
		item.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Finishing current activity
				finish();

			}
		});

		param = new EmailListingDetailsParams();
		Send = (Button) findViewById(R.id.email_button_send);
		Send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Types 0 and 1 send params exactly as filled in onCreate; the hidden fields are
				// never read.
				if ((Type == 0) || (Type == 1)) {
					HttpClient req = new HttpClient(EmailView.this, getdata);
					req.execute(param);
				}

				// Only type 2 copies the typed subject and recipient into params before sending,
				// so edits made after the form loads are included.
				if (Type == 2) {
					param.subject = EmailSubject.getText().toString();
					param.emailTo = EmailTo.getText().toString();
					HttpClient req = new HttpClient(EmailView.this, getdata);
					req.execute(param);

				}

			}
		});
		

		// Assigned after the click listener is set, but before any click can arrive, because
		// clicks are delivered only after onCreate returns.
		getdata = new GetData(getApplicationContext());

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, so a missing type behaves as an
			// appointment request.
			Type = extras.getInt("type");
			tittle.setText(extras.getString("tittle"));
			subtittle.setText(extras.getString("subtittle"));
			subsubtittle.setText(extras.getString("subsubtittle"));

			if (extras.getBoolean("fav") == true) { // fav ident

				fav_ident.setImageDrawable(getResources().getDrawable(R.drawable.fav_ident));
			}

			// ===download images
			imageLoader.displayImage(extras.getString("pictureURL"), icon, options);

			// Types 0 and 1 hide every input, leaving only the listing and a labelled button; type
			// 2 keeps the recipient and subject fields visible.
			if (Type == 0) {
				Header.setText("Request Appointment");
				EmailTo.setVisibility(View.GONE);
				EmailFrom.setVisibility(View.GONE);
				EmailSubject.setVisibility(View.GONE);
				EmailText.setVisibility(View.GONE);
				Send.setText("Request Appointment");
				String ls = extras.getString("ls");
				String lid = extras.getString("lid");
				param.listingKey = new ListingKey(ls, lid);
				param.propertyDetailsUrl = extras.getString("url");

				// ===After create activity - We need do action for load new
				// data.
				// ===Run new operation
				HttpClientSendToFriends req = new HttpClientSendToFriends(EmailView.this, getdata);
				// Kept in the inherited currentOperation field. The task gets a null string
				// because load_send_to_friend_form takes no argument.
				currentOperation = req;
				req.execute((String) null);

			}

			if (Type == 1) {

				Header.setText("Request more info");
				EmailTo.setVisibility(View.GONE);
				EmailFrom.setVisibility(View.GONE);
				EmailSubject.setVisibility(View.GONE);
				EmailText.setVisibility(View.GONE);
				Send.setText("Request more info");
				String ls = extras.getString("ls");
				String lid = extras.getString("lid");
				param.listingKey = new ListingKey(ls, lid);
				param.propertyDetailsUrl = extras.getString("url");

				// ===After create activity - We need do action for load new
				// data.
				// ===Run new operation
				HttpClientSendToFriends req = new HttpClientSendToFriends(EmailView.this, getdata);
				currentOperation = req;
				req.execute((String) null);

			}
			if (Type == 2) {
				Header.setText("Send To Friends");
				EmailFrom.setVisibility(View.GONE);

				EmailText.setVisibility(View.GONE);
				Send.setText("Send");
				String ls = extras.getString("ls");
				String lid = extras.getString("lid");
				param.listingKey = new ListingKey(ls, lid);
				param.propertyDetailsUrl = extras.getString("url");

				// ===After create activity - We need do action for load new
				// data.
				// ===Run new operation
				HttpClientSendToFriends req = new HttpClientSendToFriends(EmailView.this, getdata);
				currentOperation = req;
				req.execute((String) null);

			}

		}

	}
	@Override
	protected void onStart() {
		super.onStart();

		// A null or empty contact id disables Send. Checking in onStart re-evaluates this each
		// time the screen becomes visible again.
		if ((getdata.GetContactId() != null) && (!getdata.GetContactId().equals(""))) {
			Send.setEnabled(true);

		} else {

			Send.setEnabled(false);
		}
	}

	/**
	 * Both buttons finish the screen and then end the whole process; Update first opens the store
	 * page from MARKET_LINK. The dialog cannot be dismissed without choosing one.
	 */
	private void createAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(Application_config.MARKET_LINK)));
						android.os.Process.killProcess(android.os.Process.myPid());

					}
				});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * An inner, non-static class, so it reads Type and calls finish on the enclosing EmailView
	 * directly.
	 */
	private class HttpClient extends MobileAPIHttpClient<EmailListingDetailsParams, Boolean, Boolean> {
		public ProgressDialog dialog;

		public HttpClient(Activity hostActivity, GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {
			// A finished AsyncTask cannot be executed again, so a retry creates a new task with
			// the saved paramsToRetry.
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

			dialog = new ProgressDialog(EmailView.this);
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
		protected Boolean doInBackground(EmailListingDetailsParams... params) {

			// ===call function
			boolean response = false;

			// Any Type other than 0, 1 or 2 makes no call and reports false.
			if (Type == 0) {
				// Request_appointment
				response = getdata.request_appointment(params[0]);
			} else if (Type == 1) {
				// Request_more_info
				response = getdata.request_more_info(params[0]);
			} else if (Type == 2) {
				// Send_to_friend
				response = getdata.send_to_friend(params[0]);
			}

			return response;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			super.onPostExecute(result);
			// ===
			if (result != null && result) {

				Toast.makeText(getApplicationContext(), "Email sent successfully", Toast.LENGTH_SHORT).show();

				finish();
			}
		}
	}

	private class HttpClientSendToFriends extends
			MobileAPIHttpClient<String, Boolean, EmailListingFormDTO> {
		public ProgressDialog dialog;

		public HttpClientSendToFriends(Activity hostActivity, GetData getdata) {
			super(hostActivity, getdata);
		}

		@Override
		public void reexecute() {
			HttpClientSendToFriends task = new HttpClientSendToFriends(hostActivity, getdata);
			task.execute(paramsToRetry);

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(EmailView.this);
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
		protected EmailListingFormDTO doInBackground(String... params) {

			// ===call function
			EmailListingFormDTO response = getdata.load_send_to_friend_form();

			return response;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(EmailListingFormDTO result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// ===
			if (result != null) {
				String subject = result.subject;
				String subjectText=null;
				try {
					// Each character of the subject is encoded as a cp1251 byte, and those bytes
					// are decoded as UTF-8. ASCII text such as "Home" passes through unchanged,
					// while other characters are reinterpreted. If a charset is unsupported,
					// subjectText stays null.
					byte[] convertedResult = subject.getBytes("cp1251");
					subjectText = new String(convertedResult, "UTF8");
					System.out.println(subjectText);
				} catch (UnsupportedEncodingException e) {
					System.out.println("Unsupported encoding");
				}

				// Runs even after a failed conversion, in which case the null text leaves the
				// field empty.
				EmailSubject.setText(subjectText);

			}
		}
	}

}
