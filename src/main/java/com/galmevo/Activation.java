/*
 * Gates the app behind an activation code. The typed code goes to a background task; if the task
 * returns data, its app id is stored and the caller gets RESULT_OK. The Enter key and the button
 * each start a new instance of the same task. Leaving through Back asks for confirmation and
 * reports RESULT_CANCELED. The task reaches the screen only through the host activity and GetData
 * it is given, so reexecute can rebuild it with the same input.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.willardsenrealty.R;

public class Activation extends Activity {

	Button btn_activate;
	EditText edit_act;
	/**
	 * Built in onCreate from the application context and handed to every task, which uses it for
	 * the network call and to save the app id.
	 */
	GetData getdata;
	private String TAG = "Activation";

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) keeps Back or an outside touch from closing the dialog, so only Yes
		// or No ends it.
		builder.setMessage("Are you sure want to exit app?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}).setNeutralButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getdata = new GetData(getApplicationContext());
		setContentView(R.layout.activation);
		edit_act = (EditText) findViewById(R.id.edit_act_code);
		edit_act.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the Enter key-down event submits; key-up and editor actions that arrive
				// without a KeyEvent return false and go to the default handling.
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					HttpClient req = new HttpClient(Activation.this, getdata);
					req.execute(edit_act.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

		btn_activate = (Button) findViewById(R.id.btn_activation);
		btn_activate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				HttpClient req = new HttpClient(Activation.this, getdata);
				req.execute(edit_act.getText().toString());
			}
		});

	}

	/**
	 * Static, so it holds no hidden reference to an Activation; it reaches the screen only through
	 * the inherited hostActivity.
	 */
	public static class HttpClient extends MobileAPIHttpClient<String, String, MobileInitialDataDTO> {

		public ProgressDialog dialog;

		
		public HttpClient(Activity hostActivity, GetData getdata) {
			super(hostActivity, getdata);
		}

		@Override
		public void reexecute() {
			// An AsyncTask instance can run only once, so a retry needs a new task fed the saved
			// paramsToRetry.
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

			dialog = new ProgressDialog(hostActivity);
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
		protected MobileInitialDataDTO doInBackground(String... params) {

			// params[0] is the field's text, possibly empty; a null return stores nothing and
			// leaves the screen open.
			MobileInitialDataDTO data = getdata.Init(params[0]);

			return data;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(MobileInitialDataDTO result) {
			// Dismissed first, so the spinner closes on both outcomes.
			dialog.dismiss();

			super.onPostExecute(result);

			if (result == null) {
				// do nothing

			} else {
				
				// Stores the returned app id as it is, null included, then reports success and
				// closes the screen.
				if ((result.appId != null)) {
					getdata.SetAppId(result.appId);
				} else {
					getdata.SetAppId(null);
				}
				hostActivity.setResult(RESULT_OK);
				hostActivity.finish();
			}

		}

	}

}
