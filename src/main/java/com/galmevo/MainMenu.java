/*
 * Builds the main tabbed screen with five tabs, each hosting its own activity: map, list, search,
 * favorites and options. It hands the TabHost to the GalmeVo application object, styles the tab
 * labels and colors the selected tab on every change. It opens on the map when an enabled
 * fine-accuracy location provider exists, otherwise on search. The back key shows a confirmation
 * dialog that finishes the activity.
 */
package com.galmevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galmevo.willardsenrealty.R;

public class MainMenu extends TabActivity {
	
	TabHost tabHost;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int EXIT = 0;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		
		Resources res = getResources();
		tabHost = getTabHost();
		TabSpec spec;
		Intent intent;
		
	    intent = new Intent().setClass(this, MapViewer.class);
	    spec = tabHost.newTabSpec("map").setIndicator("Map",
                res.getDrawable(R.drawable.tab_map))
                .setContent(intent);
	    
	    tabHost.setup();
	    tabHost.addTab(spec);   
	    
	    intent = new Intent().setClass(this, SearchResult.class);
	    spec = tabHost.newTabSpec("properties").setIndicator("List",
                res.getDrawable(R.drawable.tab_pr))
                .setContent(intent);
	    
	    tabHost.setup();
	    tabHost.addTab(spec);
		    
	    intent = new Intent().setClass(this, SearchView.class);
	    spec = tabHost.newTabSpec("search").setIndicator("Search",
                res.getDrawable(R.drawable.tab_search))
                .setContent(intent);
		   
		    tabHost.setup();
		    tabHost.addTab(spec);
		    
		    intent = new Intent().setClass(this, Favorites.class);
		    spec = tabHost.newTabSpec("favorietes").setIndicator("Favorites",
	                res.getDrawable(R.drawable.tab_fav))
	                .setContent(intent);
		    
		    tabHost.setup();
		    tabHost.addTab(spec);
		    
		    intent = new Intent().setClass(this, Preference.class);
		    spec = tabHost.newTabSpec("preference").setIndicator("Options",
	                res.getDrawable(R.drawable.tab_pref))
	                .setContent(intent);
		    
		    tabHost.setup();
		    tabHost.addTab(spec);
		    
		    // Colors the tabs only after all five exist, since setTabColor indexes the tab widget
		    // by the current tab.
		    setTabColor();
		    // The application object must be a GalmeVo or this cast throws.
		    GalmeVo appState = ((GalmeVo)getApplicationContext());
		    appState.setTabHost(tabHost);
		    appState.refresh();
		   tabHost.setCurrentTab(0);

		   // Relies on each tab indicator being a ViewGroup whose child at index 1 is the label
		   // TextView; any other layout fails the cast.
		   for(int i=0;i<tabHost.getTabWidget().getTabCount();i++)
			{
				ViewGroup vg=(ViewGroup)getTabHost().getTabWidget().getChildAt(i);
				TextView tv=(TextView)vg.getChildAt(1);
				
				tv.setTextSize(12);
				
				 tv.setTextAppearance(this.getApplicationContext(), R.style.bold); 
			}
		   
		   
		 // Recolors on every tab switch, so only the newly selected tab carries the selector
		 // drawable.
		 tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			   	public void onTabChanged(String tabId) {
			   		setTabColor();
			   }
		 });
		
	myLocationManager = 
		(LocationManager)getSystemService(Context.LOCATION_SERVICE); 
	
        Criteria myCriteria = new Criteria();
        myCriteria.setAccuracy(Criteria.ACCURACY_FINE);

     	// With enabledOnly set to true, this returns null when no enabled provider meets the
     	// criteria, which decides the opening tab below.
     	String  mybestprovider=myLocationManager.getBestProvider(myCriteria,true);

	    // Open the map only when a location provider is available
	    if (mybestprovider == null) {
	    tabHost.setCurrentTabByTag("search");
	    } else {
	    tabHost.setCurrentTabByTag("map");

	    }

	
	
		}
	

	
	 private LocationManager myLocationManager;

	   
	
	@Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog = null;
	        AlertDialog.Builder builder;
		    switch(id) {
		    case EXIT:
		        builder = new AlertDialog.Builder(this);
		        // The dialog cannot be cancelled by back or an outside touch; only Yes, which
		        // finishes the activity, or No closes it.
		        builder.setMessage("Are you sure want to exit app?")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   MainMenu.this.finish();
		                   }
		               })
		               .setNeutralButton("No", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                   }
		               });
		               builder.create();
		        dialog = builder.create();
		        break;
		    default:
		        dialog = null;
		    }
		    return dialog;
	    }
	
		 @Override
		    public boolean onKeyDown(int keyCode, KeyEvent msg) {
		    	 // Back is consumed here, so the activity closes only through the dialog's Yes
		    	 // button.
		    	 if( keyCode == KeyEvent.KEYCODE_BACK ) {
		 			showDialog(EXIT);
		 			return true;
		 		}
		    	else return super.onKeyDown( keyCode, msg );
		    }



  

/**
 * Paints every tab black, then gives the current tab the selector drawable; tabs must already
 * exist, or getChildAt returns null.
 */
public void setTabColor()
{
	for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
	    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#000000")); // unselected
	}
	tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selector)); // selected
	

}

	 
}
