/*
 * Shows a settings screen whose buttons reset stored values through GetData and then restart the
 * app at SplashScreen. Each button handler calls one GetData reset method, starts SplashScreen and
 * finishes this activity. The Back key is intercepted so that an exit confirmation dialog appears
 * instead of the screen closing at once.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galmevo.willardsenrealty.R;

/**
 * Class for the preferences menu
 * @see GetData#ResetMLS()
 *
 */
public class Preference extends Activity {
	/** Contains the MLS code
	 */
	public static final String APP_PREFERENCES_MLS = "MLS";
	/**
	 * Name of the SharedPreferences file opened in private mode in onCreate.
	 */
	public static final String APP_PREFERENCES = "setting";
	private SharedPreferences mSettings;
	/**
	 * Editor taken once in onCreate; edits made through it take effect only after commit or apply.
	 */
	private SharedPreferences.Editor editor;
	private Button Reset_MLS_btn;
	private Button Reset_LogIn_btn;
	private Button Reset_Activation_code;
    private String TAG ="Preference";
    GetData getData;

	// method that inflates the preference menu. Initialize buttons onClickListener
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		// GetData receives the application context rather than this activity.
		getData = new GetData(getApplicationContext());
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		editor = mSettings.edit();
		Reset_MLS_btn = (Button) findViewById(R.id.preference_button_resetMLS);
		Reset_MLS_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button finishes before starting SplashScreen, while the other two start
				// SplashScreen first; either order leaves SplashScreen on top and this screen
				// removed.
				getData.ResetMLS();
				finish();
				Intent intent = new Intent(getApplicationContext(),
						com.galmevo.SplashScreen.class);
				startActivity(intent);
			}
		});
		Reset_LogIn_btn = (Button) findViewById(R.id.preference_button_ResetLogIn);
		Reset_LogIn_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData.ResetLogin();
				Intent intent = new Intent(getApplicationContext(),
						com.galmevo.SplashScreen.class);
				startActivity(intent);
				finish();
			}
		});
		Reset_Activation_code = (Button) findViewById(R.id.preference_button_ResetActivationCode);
		 
		// the activation code reset is hidden for this branded build
		if(!"Dana".equals("")) {
			Reset_Activation_code.setVisibility(View.GONE);
		}
		Reset_Activation_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData.ResetActivationCode();
				Intent intent = new Intent(getApplicationContext(),
						com.galmevo.SplashScreen.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * initialize AlertDialog is User press hardware button BACK
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;
		// Only id 0, requested from onKeyDown, builds a dialog; any other id returns null.
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure want to exit app?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Yes finishes this Preference activity only; the dialog ends
									// no other activity.
									Preference.this.finish();
								}
							})
					.setNeutralButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			builder.create();
			alertDialog = builder.create();

			break;
		}
		return alertDialog;
	}

	/**
	 * method dispatch keyboard event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is reported as consumed so the default finish does not run and the exit dialog
		// decides instead; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
			showDialog(0);
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
