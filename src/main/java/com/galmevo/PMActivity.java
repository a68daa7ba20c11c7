/*
 * Base activity that keeps lat and lon up to date for its subclasses. onCreate gets the
 * LocationManager. onResume registers a listener on the best enabled fine-accuracy provider and
 * seeds the coordinates from the last known fix. onPause unregisters the listener.
 * onActivityResult retries the pending currentOperation after the contact login screen returns
 * RESULT_OK.
 */
package com.galmevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Base Activity for activities in the application.
 */	
public class PMActivity extends Activity {
	
	protected LocationManager myLocationManager;
	protected MyLocationListener myLocationListener;
	protected Location location;

	/**
	 * Operation retried after a successful login in onActivityResult; null means nothing is
	 * pending.
	 */
	protected MobileAPIHttpClient currentOperation = null;
	
	/**
	 * Both stay 0.0 until a fix is found and are reset to 0.0 on resume when no provider is
	 * enabled.
	 */
	protected Double lat = 0.0;
	protected Double lon = 0.0;	
	
	public class MyLocationListener implements LocationListener 
	   { 
	     
		 
		@Override
	    public void onLocationChanged(Location mylocation) 
	     { 
			//Update your current location 
	   if (mylocation != null) 
	   { 
		   
		   // Writes straight into the enclosing activity's fields, so later reads of lat and lon
		   // see the newest fix.
		   lat=mylocation.getLatitude();
		   lon=mylocation.getLongitude();

	  
	   } 
	     } 
	     
	     
	          @Override
	public void onProviderDisabled(String provider) 
	     { 
	     } 
	 
	          @Override
	public void onProviderEnabled(String provider) 
	     { 
	     } 
	 
	          @Override
	public void onStatusChanged(String provider, 
	                           int status,  
	                           Bundle extras) 
	     { 
	    	
	     } 
	   } 
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate( savedInstanceState );
		
		
	
		 // Get the location manager 
	    myLocationManager = 
	    	(LocationManager)getSystemService(Context.LOCATION_SERVICE); 
	    
	    
	  
		 
	}
	
	
	@Override
	protected void onResume() {
	    super.onResume();	
	    
	    
	    
	    // A fresh listener each resume; onPause removes this same instance, so the two calls must
	    // stay paired.
	    myLocationListener = new MyLocationListener(); 

       Criteria myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_FINE);

     
     
     String  mybestprovider=myLocationManager.getBestProvider(myCriteria,true);

     Log.i("PMACCTIVV", "LOC SERV:" + mybestprovider);
     
     if(mybestprovider!=null)
     {
     // Zero minimum time and distance ask for updates as often as the provider delivers them.
     myLocationManager.requestLocationUpdates(mybestprovider,0,0, myLocationListener); 
	 
	 Location currentLocation = myLocationManager.getLastKnownLocation(mybestprovider); 
	 if (currentLocation == null) 
	 { 
	  // If the chosen provider has no cached fix, the last GPS fix is tried before giving up.
	  currentLocation = myLocationManager.getLastKnownLocation( 
	                                 LocationManager.GPS_PROVIDER); 
	 } 
	
	  if (currentLocation != null)
	  {
		  lat = currentLocation.getLatitude();
		  lon = currentLocation.getLongitude();

	  }
     }
     else
     {
		  // Clears coordinates from an earlier resume, so with no provider subclasses see 0.0
		  // rather than a stale position.
		  lat = 0.0;
		  lon = 0.0;
     }
		
	 
		 
	}

	@Override 
	   protected void onPause()  
	   { 
	     super.onPause();  
	// Stops updates while paused, using the listener created in the matching onResume.
	myLocationManager.removeUpdates(myLocationListener); 
	   } 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Result of the Sign_in screen started by MobileAPIHttpClient. On RESULT_OK
		// the pending operation is retried.
		if( requestCode == SplashScreen.ACTIVITY_CONTACT_LOGIN ) {
			if( resultCode == Activity.RESULT_OK ) {
				Log.i("PMMMMACCCCTTTTTT", "ACTIVITY CONTACT RESULT IS OK, CONTACT CHOSEN!");
				if(currentOperation != null) {
					Log.e("ACCTTRESSSS", "REEXECUTION!");
					currentOperation.reexecute();
				} else {
					Log.e("ACCTTRESSSS", "NOTHINHGGGG FORR REEXECUTION!");

				}
			}
		}

	}
  }
