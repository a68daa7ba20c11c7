/*
 * Shows a registration form next to the realtor's photo, name, company and licence number read
 * from GetData, and sends the entered details off the main thread. The register button packs the
 * four text fields into a RegistrationData and runs the HttpClient AsyncTask. That task shows a
 * progress dialog, calls GetData.client_registration in the background and, when the returned
 * visitor is logged in, sets RESULT_OK and finishes. The call button opens a confirmation dialog
 * through showDialog(CALL_REALTOR) that dials the realtor's number, and the login button finishes
 * without setting a result.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.Init.CurrentVisitor;
import com.galmevo.client_registration.RegistrationData;
import com.galmevo.willardsenrealty.R;

/**
 * Class for registration form
 * 
 * @see RegistrationData#setEmail(String email)
 */
public class Registration extends Activity {
	GetData getdata;
	private Button Call,btn_reg;
	private ImageView realtor_photo;
	private TextView realtor_name, realtor_company,lic_num;
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	private EditText edit_email,edit_firstname,edit_secondname,edit_home_phone;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	static final int CALL_REALTOR = 0;
	private Button reg_btn;

	/**
	 * method initialize Registration form. Initialize options ,
	 * {@link #imageLoader} for display photos,
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		imageLoader = ImageLoader.getInstance(); 
		// Shows icon_pic while the photo loads and caches it in memory and on disc through the
		// ImageLoader configured in the Application's onCreate.
		options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.icon_pic)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		getdata = new GetData(getApplicationContext());
		realtor_photo = (ImageView) findViewById(R.id.Details_photo_realtor);
		realtor_name = (TextView) findViewById(R.id.details_textview_name_realtor);
		realtor_name.setText(getdata.GetNameRealtor());
		realtor_company = (TextView) findViewById(R.id.details_textView_name_company);
		realtor_company.setText(getdata.GetCompany());
		lic_num = (TextView) findViewById(R.id.details_textview_lic_num);
		// The null test runs first so equals is never called on null; with no licence number both
		// the label and the value are hidden.
		if (getdata.GetLicNum()== null || getdata.GetLicNum().equals("")) {
			TextView lic = (TextView) findViewById(R.id.details_textview_lic);
			lic.setVisibility(View.GONE);
			lic_num.setVisibility(View.GONE);
		} else
			lic_num.setText(getdata.GetLicNum());
		reg_btn= (Button) findViewById(R.id.registration_btn_log_in);
		reg_btn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED, unlike a
				// successful registration in onPostExecute.
				Registration.this.finish();
			}
		});
		Call = (Button) findViewById(R.id.details_button_call);
		// On devices without telephony the call button is disabled, so the ACTION_CALL dialog
		// cannot be opened there.
		boolean hasPhone = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
		if (!hasPhone)
			Call.setEnabled(false);
		Call.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog(CALL_REALTOR);
			}
		});
		  imageLoader.displayImage(getdata.GetImageURL(),realtor_photo,options);
		  realtor_photo.setVisibility(View.VISIBLE);
		  edit_email = (EditText) findViewById(R.id.edit_email_reg);
		  edit_firstname = (EditText) findViewById(R.id.edit_firstname_reg);
		  edit_secondname = (EditText) findViewById(R.id.edit_secondname_reg);
		  edit_home_phone = (EditText) findViewById(R.id.edit_homephone_reg);
		  btn_reg = (Button) findViewById(R.id.reg_button);
		  btn_reg.setOnClickListener(new Button.OnClickListener() {
		       public void onClick(View v) {
		    	   // Field text is copied as typed, empty strings included; nothing is checked
		    	   // before the request is sent.
		    	   RegistrationData RD = new RegistrationData();
		    	   RD.setEmail(edit_email.getText().toString());
		    	   RD.setfirstName(edit_firstname.getText().toString());
		    	   RD.setlastname(edit_secondname.getText().toString());
		    	   RD.sethomePhone(edit_home_phone.getText().toString());
		    	   // A new task instance is needed on each click because an AsyncTask can execute
		    	   // only once.
		    	   HttpClient req = new HttpClient();
				   req.execute(RD);
		    	  }
		  });
	}

	/**
	 * initialize AlertDialog to call contact realtor
	 * 
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case CALL_REALTOR:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to call?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// ACTION_CALL places the call directly without showing the
									// dialer; the confirmation dialog is the user's only chance to
									// stop it.
									Intent dialIntent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ getdata.GetCall()));
									startActivity(dialIntent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * initialize AlertDialog offering to update the application
	 * 
	 * @param message text of the dialog
	 */
	private void createAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Registration.this.finish();
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.galmevo.willardsenrealty")));
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});	
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Action for "Cancel".
							Registration.this.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
								
						}
					});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Takes one RegistrationData and yields the CurrentVisitor that GetData returns for it.
	 */
	private class HttpClient extends AsyncTask<RegistrationData, RegistrationData, CurrentVisitor> {
		public ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(Registration.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			// Cancelling only dismisses the spinner; the request keeps running and onPostExecute
			// may still finish the activity.
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected CurrentVisitor doInBackground(RegistrationData... p) {
			// Only the first argument is used; the call runs on the background thread, keeping the
			// registration request off the UI thread.
			CurrentVisitor cv = getdata.client_registration(p[0]);
			return cv;
		}
		
		@Override
		protected void onPostExecute(CurrentVisitor currentVisitor) {
			super.onPostExecute(currentVisitor);
			dialog.dismiss();
			// A null result just closes the spinner and leaves the form open with no message.
			if (currentVisitor == null) {
				return;
			}
			// A visitor that is not logged in also leaves the form open so the user can try again.
			if(currentVisitor.loggedIn) {
				Registration.this.setResult(RESULT_OK);
				Registration.this.finish();
			}
		}
	}
}
