/*
 * Startup screen that decides where the app goes first. With no stored app id it runs an
 * activation request; otherwise it runs a start request. Both results feed initMLS, which either
 * stores an MLS id directly or opens SelectMLS when several are possible. tryToGoMainApp runs
 * after every child-activity result and every successful activation or start request; it continues
 * only when the app id, realtor id and MLS are all set, then asks the server whether IDX is
 * allowed and opens MainMenu on a non-null reply.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galmevo.Init.MlsInfoDTO;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.willardsenrealty.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SplashScreen extends Activity {

    public GetData getdata;
    private MobileInitialDataDTO init;

    public static final String APP_PREFERENCES = "setting";

    public static int RESULT_NEEDMLS = 1000;

    /**
     * Request codes for startActivityForResult; they must stay distinct because onActivityResult
     * tells children apart only by them, and Sign_in reuses ACTIVITY_CONTACT_REG.
     */
    public static int ACTIVITY_ACTIVATEAPP = 1;
    public static int ACTIVITY_SELECT_MLS = 2;
    public static int ACTIVITY_CONTACT_LOGIN = 3;
    public static int ACTIVITY_CONTACT_REG = 4;

    private MobileInitialDataDTO unused = null;

    Thread splashThread;

    String TAG = "Splash screen";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==ACTIVITY_ACTIVATEAPP) {
            // Cancelling activation, or cancelling the login contact screen, ends startup; every
            // branch still reaches tryToGoMainApp, so an MLS picked in SelectMLS lets the main
            // menu open.
            if (resultCode == RESULT_CANCELED) finish();
            else if (resultCode == RESULT_OK) {
                Log.i("AAAAAAAAAAAAAAAAAAAAAAAA","ACTIVITY RESULT IS OK, CHECK SETTINGS!");
                MobileInitialDataDTO init=UnitData.GetInit();
                initMLS(init);
            }
        }
        else if (requestCode==ACTIVITY_SELECT_MLS) {
            if (resultCode == RESULT_OK) {
                Log.i("AAAAAAAAAAAAAAAAAAAAAAAA","ACTIVITY SELECT MLS RESULT IS OK, MLS CHOSEN!");
            }
        }
        else if (requestCode==ACTIVITY_CONTACT_LOGIN)  {
            if (resultCode == RESULT_OK) {
                Log.i("AAAAAAAAAAAAAAAAAAAAAAAA","ACTIVITY CONTACT RESULT IS OK, CONTACT CHOSEN!");
            }
            else if (resultCode == RESULT_CANCELED) finish();
        }
        tryToGoMainApp();
    }

    private void tryToGoMainApp() {
        // Once app id, realtor and MLS are all set, check IDX access before opening the main menu
        if (getdata.GetAppId()!=null && !getdata.GetAppId().equals("")
                && getdata.GetRealtorId()!=null && !getdata.GetRealtorId().equals("")
                && getdata.GetMLS()!=null && !getdata.GetMLS().equals("")
                ) {
            // If any of the three values is empty nothing happens, and the splash waits for a
            // later child result to call this again.
            CheckIDXAllowedHttpClient checkIDXAllowedHttpClient=new CheckIDXAllowedHttpClient(this,getdata);
            checkIDXAllowedHttpClient.execute((String)null);
        }
    }

    private void goMainApp() {
        // Finishing before starting MainMenu removes the splash from the back stack.
        finish();
        Intent intent = new Intent(getApplicationContext(), MainMenu.class);
        startActivity(intent);
    }

    private void initMLS(MobileInitialDataDTO initStart) {
        // For example, mlsInfo null with names ["A","B"] sets nothing and starts SelectMLS; ["A"]
        // stores "A" without asking; a present mlsInfo wins whatever the list size. An empty list
        // with no mlsInfo sets nothing and starts nothing.
        List<String> mlsNamesAll=initStart.realtor.mlsNamesAll;
        if (initStart.mlsInfo!=null) getdata.SetMLS(initStart.mlsInfo.lsId);
        else if (mlsNamesAll.size()==1) getdata.SetMLS(mlsNamesAll.get(0));
        if (mlsNamesAll.size()>1 && initStart.mlsInfo==null) {
            Intent intent = new Intent(getApplicationContext(), SelectMLS.class);
            startActivityForResult(intent, ACTIVITY_SELECT_MLS);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		setContentView(R.layout.splash_screen);
   		        		
        getdata =  new GetData(this.getApplicationContext());
		// GetAppId is compared with equals directly, so it must not be null here; an empty id
		// means the app has not been activated yet.
		if (getdata.GetAppId().equals("")) {
            if ( !"Jordan".equals("") ) {
                // The splash stays hidden while activation runs with the fixed argument below.
                setVisible(false);
                ActivationHttpClient req = new ActivationHttpClient(this,getdata);
                req.execute("Jordan");
            } else {
                unused = null;
                Intent intent = new Intent(getApplicationContext(), Activation.class);
                startActivityForResult(intent, ACTIVITY_ACTIVATEAPP);
            }
        }
        else {
            // The app is already activated, so the start request refreshes the initial data and
            // checks the stored MLS.
            StartHttpClient req = new StartHttpClient(this,getdata);
            req.execute((String) null);
        }
	}
	
	private void createAlert(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
							                    final int id) {
		                        SplashScreen.this.finish();
		                        startActivity(new Intent("android.intent.action.VIEW",Uri
		                                .parse("market://details?id=com.galmevo.willardsenrealty")));
								dialog.cancel();
							}
						});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						SplashScreen.this.finish();
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}

    public class ActivationHttpClient extends MobileAPIHttpClient<String, String, MobileInitialDataDTO> {

        public ActivationHttpClient(Activity hostActivity,GetData getdata) {
            super(hostActivity, getdata);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected MobileInitialDataDTO doInBackground(String... params) {
            // params[0] is the activation argument passed to execute.
            MobileInitialDataDTO data = getdata.Init(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(MobileInitialDataDTO result) {
            super.onPostExecute(result);
            // A null result leaves the splash hidden, and nothing further happens.
            if (result != null) {
                if (result.appId != null) getdata.SetAppId(result.appId);
                else getdata.SetAppId(null);
                // The MLS is chosen from UnitData.GetInit(), not from result itself.
                MobileInitialDataDTO init=UnitData.GetInit();
                initMLS(init);
                tryToGoMainApp();
            }
        }
    }

    private class CheckIDXAllowedHttpClient extends MobileAPIHttpClient<String, String, MobileSuccessDTO> {
        public CheckIDXAllowedHttpClient(Activity hostActivity,GetData getdata) {
			super(hostActivity, getdata);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected MobileSuccessDTO doInBackground(String... params) {
			// Any non-null reply counts as permission; a null one keeps the app on the splash.
			MobileSuccessDTO data = getdata.check_idx_allowed();
			return data;
		}

		@Override
		protected void onPostExecute(MobileSuccessDTO result) {
			super.onPostExecute(result);
            if (result != null) {
                Log.i("SPLASHHH", "GOING TO MAIN APP");
                goMainApp();
            }
		}

	}

	private class StartHttpClient extends MobileAPIHttpClient<String, String, MobileInitialDataDTO> {

        public StartHttpClient(Activity hostActivity,GetData getdata) {
            super(hostActivity, getdata);
        }

        @Override
		protected void onPreExecute() {
		}

		@Override
		protected MobileInitialDataDTO doInBackground(String... params) {
			MobileInitialDataDTO data = getdata.Start();
			return data;
		}

		@Override
		protected void onPostExecute(MobileInitialDataDTO result) {
			super.onPostExecute(result);

            if (result != null) {
                // Collects the ids of the MLSs now offered; for example, with [X,Y] available a
                // stored X is kept, while a stored Z is cleared and chosen again.
                List<MlsInfoDTO> mlsinfoAvailable=result.realtor.mlsInfoAvailable;
                List<String> mlsesAvail=new LinkedList<String>();
                Iterator<MlsInfoDTO> i=mlsinfoAvailable.iterator();
                while (i.hasNext()) mlsesAvail.add(i.next().lsId);
                // The MLS is chosen again when the stored one is not among those now available,
                // which includes the case where none is stored. One no longer offered is cleared, so
                // the main menu waits for the new choice.
                if (mlsesAvail.contains(getdata.GetMLS())==false) {
                    getdata.ResetMLS();
                    initMLS(result);
                }
                // After a reset that opened SelectMLS, this finds no MLS and waits for
                // onActivityResult to try again.
                tryToGoMainApp();
            }
		}
	}

}
