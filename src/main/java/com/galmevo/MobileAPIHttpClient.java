/*
 * Base AsyncTask for API calls. Subclasses do the request in doInBackground and return null on
 * failure. onPostExecute then reads the error state that the shared GetData recorded and shows a
 * toast, a blocking update alert or the sign-in screen. saveParams keeps the arguments so that an
 * overriding reexecute can start a fresh task with them after sign-in.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**
 * Base task that turns a null result into user feedback from getdata: a toast, an update alert or
 * the sign-in screen.
 */
@SuppressWarnings("rawtypes")
public abstract class MobileAPIHttpClient <Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
		
	/**
	 * Used for toasts, the alert and startActivityForResult, so it has to be a live activity when
	 * the task finishes.
	 */
	protected Activity hostActivity;
	/**
	 * Supplies errortype, msg and InternetAccess. onPostExecute reads them only after the request,
	 * so the request has to record its outcome on this same GetData object.
	 */
	protected GetData getdata;
	/** The arguments of this run, kept by saveParams so that reexecute can send them again. */
	protected Params[] paramsToRetry;
	/**
	 * Private so subclasses must pass a host activity and GetData through the public constructor.
	 */
	@SuppressWarnings("unused")
	private MobileAPIHttpClient() {
		super();
	}
	
	// We want this constructor to be invoked:
	public MobileAPIHttpClient(Activity HostActivity, GetData Getdata) {
		super();
		hostActivity = HostActivity;
		getdata = Getdata;
	}	
	
	@SuppressWarnings("unchecked")
	protected void saveParams(Object... params) {
		// Stores the caller's varargs array itself, not a copy.
		paramsToRetry = (Params[]) params;
	}

	/**
	 * Runs the request again after a sign-in (PMActivity and MapViewer call it). An AsyncTask runs
	 * only once, so tasks that can be retried override this with a new task fed paramsToRetry.
	 */
	public void reexecute() {
	}

	@SuppressWarnings("unchecked")
	protected Result doInBackground(Params params) {
		Log.e("AAAAAAAASSS", "");
		// One argument goes on to the task's own varargs doInBackground, in an array of its type.
		Params[] one = (Params[]) java.lang.reflect.Array.newInstance(params.getClass(), 1);
		one[0] = params;
		return doInBackground(one);
	}
	
	@Override
	protected void onPostExecute(Result result) {
		String toastText = null;
		// Only a null result counts as failure; any other result shows nothing. errortype must be
		// non-null here.
		if (result == null) {
			// Example: a non-empty errortype that matches neither check only toasts getdata.msg,
			// and when msg is null no toast appears at all.
			if (!getdata.errortype.equals("")) {
				toastText = getdata.msg;
				// The two error checks are independent. Either one still shows getdata.msg as a
				// toast.
				if(getdata.errortype.equalsIgnoreCase("VersionNotSupportedException")) {
					createVersioningAlert(getdata.msg);
				} if(getdata.errortype.equalsIgnoreCase("ClientCornerLoginException")) {
					Log.e("QQQQQQQQQQQQQQQQQQQ", "CCLEE");
					// PMActivity.onActivityResult matches ACTIVITY_CONTACT_LOGIN and re-runs
					// currentOperation after a successful sign-in.
					Intent intent = new Intent(hostActivity.getApplicationContext(), Sign_in.class);
					hostActivity.startActivityForResult(intent, SplashScreen.ACTIVITY_CONTACT_LOGIN);				
				}
			}
			else {
				// An empty errortype means no server error, so the wording depends only on
				// InternetAccess.
				if (!getdata.InternetAccess) {
					toastText = "Bad internet connection. Please try again later.";
				}
				else {
					toastText = "Bad internet connection or wrong activation code.";
				}
			}
		}
		
		// toastText stays null when the result was non-null, or when the error path took a null
		// msg.
		if (toastText != null) {
			Toast.makeText(hostActivity.getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Non-cancelable alert. Both buttons finish the host and kill the process, and Update opens
	 * the store page first.
	 */
	private void createVersioningAlert(String msg) {
		// Built on the host activity rather than the application context, because an AlertDialog
		// needs an activity window.
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setMessage(msg)
		   .setCancelable(false)
		   .setPositiveButton("Update", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int id) {
		    	   hostActivity.finish();
		    	   hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, 
		    			   Uri.parse("market://details?id=com.galmevo.exampleagency")));
		    	   // Killed after startActivity so the store intent is sent before the process
		    	   // ends.
		    	   android.os.Process.killProcess(android.os.Process.myPid());
		       }
		   });
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
		    	hostActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
}
