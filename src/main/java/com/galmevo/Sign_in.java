/*
 * Sign-in screen. It shows the agent's name, company, license number and photo from GetData, and
 * offers four actions: call, sign in, send a password reminder, or register. Sign-in and the
 * reminder run as AsyncTasks that read the email and password fields in the background and call
 * GetData. A successful login, or a registration that returns RESULT_OK, ends this screen with
 * RESULT_OK for whichever activity started it for result. Back asks for confirmation and then ends
 * the screen with RESULT_CANCELED.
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
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.Init.CurrentVisitor;
import com.galmevo.willardsenrealty.R;

public class Sign_in extends Activity {

    /**
     * Dialog id passed to showDialog by the call button and matched in onCreateDialog, which the
     * framework runs once per id and then reuses the result.
     */
    static final int CALL_REALTOR = 0;

    private Button reg_btn, remind_pass_btn, sign_up_btn;
	private EditText email,pass; 

    private String TAG = "Log In";

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView realtor_name,realtor_company,lic_num;
    private ImageView realtor_photo;
    private Button Call;
    private int task = 0;
    /**
     * Supplies the displayed agent details and the login and password-restore calls; both
     * AsyncTasks use this same instance, and the restore task reads its errortype and msg
     * afterwards.
     */
    private GetData getdata;

    @Override
    public void onBackPressed() {
        // Yes finishes with RESULT_CANCELED so the caller can tell the user left without signing
        // in; No only closes the dialog, and setCancelable(false) stops the back key from
        // dismissing it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure want to exit app?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Sign_in.this.setResult(RESULT_CANCELED);
                                Sign_in.this.finish();
                            }
                        })
                .setNeutralButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the registration request is handled: a RESULT_OK from Registration is passed on as
        // this screen's own RESULT_OK, so the caller treats a finished registration like a login;
        // any other result keeps this screen open.
        if (requestCode==SplashScreen.ACTIVITY_CONTACT_REG)  {
            if (resultCode == RESULT_OK) {
                Log.i("AAAAAAAAAAAAAAAAAAAAAAAA","ACTIVITY CONTACT RESULT IS OK, CONTACT CHOSEN!");
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin); 
		
		imageLoader = ImageLoader.getInstance();
		// The stub icon shows while the photo loads, and caching in memory and on disc avoids
		// fetching it again when the screen is reopened.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_pic)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
		getdata = new GetData(this.getApplicationContext());

		email = (EditText)findViewById(R.id.editmail);
		pass    = (EditText)findViewById(R.id.editpass);
		
		realtor_photo = (ImageView) findViewById(R.id.Details_photo_realtor);

		realtor_name = (TextView) findViewById(R.id.details_textview_name_realtor);
		realtor_name.setText(getdata.GetNameRealtor());

		realtor_company=(TextView) findViewById (R.id.details_textView_name_company);
		realtor_company.setText(getdata.GetCompany());

		lic_num=(TextView)findViewById (R.id.details_textview_lic_num);
		// When GetLicNum returns null or an empty string, both the label and the value are hidden,
		// so no empty license row is left on screen.
		if (getdata.GetLicNum()!=null && !getdata.GetLicNum().equals("")) {
		    lic_num.setText(getdata.GetLicNum());
        }
		else {
            TextView lic=(TextView)findViewById (R.id.details_textview_lic);
            lic.setVisibility(View.GONE);
            lic_num.setVisibility(View.GONE);
        }
		
		Call = (Button) findViewById(R.id.details_button_call);
        // Devices without telephony get a disabled call button, because the confirm dialog would
        // otherwise fire ACTION_CALL.
        boolean hasPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        if (!hasPhone)
            Call.setEnabled(false);
		Call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(CALL_REALTOR);
			}
		});

		// displayImage loads asynchronously, so the view is made visible right away showing the
		// stub until the picture arrives.
		imageLoader.displayImage(getdata.GetImageURL(), realtor_photo, options);
		realtor_photo.setVisibility(View.VISIBLE);
		
		remind_pass_btn = (Button) findViewById(R.id.remind_pass_btn);
		remind_pass_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty email shows a toast and a red input background; that background is
				// reset to normal in the task's onPreExecute on the next request.
				if (email.getText().toString().equals("")){
					Toast.makeText(Sign_in.this, "Error. Enter your e-mail!", Toast.LENGTH_SHORT).show();
					email.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_error));
				} else {
					/// Remind pass btn listener
					HttpClientRestore req = new HttpClientRestore();
					// The argument is ignored: HttpClientRestore.doInBackground always calls
					// password_restore.
					req.execute(2);
					task = 3;
				}
			}
		});
		
		reg_btn = (Button) findViewById(R.id.registration_btn);
		reg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Registration.class);
                // The result comes back in onActivityResult under ACTIVITY_CONTACT_REG.
                startActivityForResult(intent, SplashScreen.ACTIVITY_CONTACT_REG);
                task = 0;
            }
		});
		
		sign_up_btn = (Button) findViewById(R.id.sign_up_btn);
		sign_up_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HttpClient req = new HttpClient();
				// HttpClient only logs in when its argument is 1; any other value returns null and
				// the task ends quietly.
				req.execute(1);
				task = 0;
			}
		});
	}

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case CALL_REALTOR:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to call?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer; the number comes from GetCall each time Yes is pressed.
                                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getdata.GetCall()));
                                startActivity(dialIntent);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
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
     * Both buttons end the screen and kill the process; Update first starts the store page so that
     * intent is sent before the process dies.
     */
    private void createAlert(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
							                    final int id) {
								Sign_in.this.finish();
		                        startActivity(new Intent("android.intent.action.VIEW",Uri
		                                .parse("market://details?id=com.galmevo.willardsenrealty")));
								Process.killProcess(Process.myPid());
							}
						});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						Sign_in.this.finish();
						Process.killProcess(Process.myPid());
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Login task: the progress dialog can be cancelled, but that only hides it and does not stop
	 * the background call.
	 */
	private class HttpClient extends AsyncTask<Integer, Integer, CurrentVisitor> {
		public ProgressDialog dialog;
		public Integer Task;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(Sign_in.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
            dialog.setCancelable(true);
    		dialog.show();
    		// Clears any error background left by earlier validation before a new attempt.
    		email.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
			pass.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
		}
		@Override
		protected CurrentVisitor doInBackground(Integer... params) {
			Task = params[0];
			CurrentVisitor visitor = null;
			if (Task==1){
				visitor=getdata.Login(email.getText().toString(), pass.getText().toString());
			}
			return visitor;
		}
		@Override
		protected void onPostExecute(CurrentVisitor result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A null result or one with loggedIn false only dismisses the dialog, leaving the user
			// on this screen with no message.
			if (result!=null && result.loggedIn){
				setResult(RESULT_OK);
                finish();
			}
		}
		
	}
	
	/**
	 * Password reminder task; its result, together with getdata.errortype, selects one of four
	 * messages.
	 */
	private class HttpClientRestore extends AsyncTask<Integer, Integer, Boolean> {
		public ProgressDialog dialog;
		public Integer Task;
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(Sign_in.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
            dialog.setCancelable(true);
    		dialog.show();
    		email.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
			pass.setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			return getdata.password_restore(email.getText().toString());
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// For example, false with errortype "VersionNotSupportedException" (any case) shows
			// the update alert with getdata.msg; false with another errortype marks the email as
			// wrong; false with no errortype points to the connection.
			if (result==true){
				Toast.makeText(Sign_in.this, "Password was sent to your email. Please check.", Toast.LENGTH_SHORT).show();
			} else if (getdata.errortype != null) {
				email.setBackgroundDrawable(getResources().getDrawable(R.drawable.input_error));
                if (getdata.errortype.equalsIgnoreCase("VersionNotSupportedException"))
                    createAlert(getdata.msg);
                else Toast.makeText(Sign_in.this, "Email is wrong!", Toast.LENGTH_SHORT).show();
			} else Toast.makeText(Sign_in.this, "Please check the internet connection and try again.", Toast.LENGTH_SHORT).show();;
		}
		
	}
}
