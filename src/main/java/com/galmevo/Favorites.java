/*
 * Shows a sortable list of real-estate listings and opens a detail screen for the tapped row. Each
 * row has a photo, address, price/bed/bath line, company name, favorite mark and distance. Four
 * sort buttons and onResume start background tasks; each task's onPostExecute refills the parallel
 * list fields and swaps in a new ItemArrayAdapter over them. The fields state and asc record the
 * chosen sort key and order, so onResume can repeat the last request. A separate update button
 * runs a nearest-listing search, stores the results in the application object and opens
 * DetailsView.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galmevo.Init.FavoritesResultDTO;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Search.Distance;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.willardsenrealty.R;

import java.util.ArrayList;

public class Favorites extends PMActivity {
	private String TAG="Favorities";
	private GetData getdata;
	/**
	 * Parallel lists with one entry per listing at the same index: listing id, photo URL,
	 * formatted price/bed/bath line, company name, favorite flag (1 or 0), distance and address.
	 * ItemArrayAdapter and the item click handler read them by row position, so they must stay the
	 * same length.
	 */
	private ArrayList<String> lid;
	private ArrayList<String> pictureurl;
	private ArrayList<String> tittle;
	private ArrayList<String> loc;
	private ArrayList<Integer> fav;
	/**
	 * Set to null when the lists come from the intent extras; getView checks for that before
	 * reading it.
	 */
	private ArrayList<Distance> distance;
	private ArrayList<String> address;
	private Button location;
	private Button sq_ft;
	private Button Bed;
	private Button price;
	private ListView lv;
	private Button btn_update;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView disclaimer;
	private LinearLayout disc_lay;
	/**
	 * The active sort key, one of "location", "sq_ft", "Bed" or "price". onResume matches these
	 * exact strings to choose its request, so a new key has to be added in both places.
	 */
	private String state="";
	/**
	 * True means ascending. A click on the already selected sort button sets it to false, and
	 * onResume turns it into "asc" or "desc".
	 */
	private Boolean asc=true;
	private ScrollView scroll;
	LinearLayout listFooterView = null;
	private int type;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
   	 	setContentView(R.layout.list_favorietes);
   	 	
   	 	
   	 	// Rows load photos through this loader. A stub icon shows until the picture arrives, and
   	 	// pictures are cached in memory and on disc.
   	 	imageLoader = ImageLoader.getInstance();
   	 	options =  new DisplayImageOptions.Builder()
 		.showStubImage(R.drawable.icon_pic)
 		.cacheInMemory()
 		.cacheOnDisc()
 		.build();
     
   	 	
   	 	btn_update=(Button)findViewById(R.id.btn_update);
		 btn_update.setOnClickListener(new View.OnClickListener() {
 			  public void onClick(View v) {
 				     // The task reads the activity's lat and lon fields in doInBackground; the
 				     // values passed here are only saved for a retry. DetailsView opens later, and
 				     // only if the search returns paging data.
 				     HttpClientOverlay req = new HttpClientOverlay(Favorites.this, getdata);      
 				     req.execute(lat, lon);
 				    GalmeVo appState = (GalmeVo)getApplicationContext();
 				   // The nearest params are cleared and the tab host moves to its first tab right
 				   // away, without waiting for the task to finish.
 				   appState.setNearestParams(null);
 				   TabHost tabHost = appState.getTabHost();
		    		tabHost.setCurrentTab(0);
		    		// Only the backgrounds go back to the location look. The state, asc and the
		    		// buttons' selected flags keep their earlier values.
		    		location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
		   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
					Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
					price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
 			  }

		});	
		
		
		
		location=(Button)findViewById(R.id.list_button_Location);
		
		// Location is the default sort, ascending, and this is what onResume requests on first
		// start.
		location.setSelected(true);
		state="location";
		location.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				  // All four sort buttons use one toggle scheme. The selected flag marks the
				  // button whose next click asks for ascending order. A click on the selected
				  // button asks for descending and clears the flag, so the following click returns
				  // to ascending. In the descending branch the background stays highlighted and
				  // state is not changed.
				  if (location.isSelected()){
						location.setSelected(false);
						  // The location task takes only the order. The other sort tasks also take
						  // the server field name as their first parameter.
						  HttpClientlocation req = new HttpClientlocation(Favorites.this, getdata);      
					      req.execute("desc");
					      asc=false;
			        }else {
			        
			        	// Choosing a new key highlights only this button, clears the selected flag
			        	// on the other three, and records the key in state for onResume.
			        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
			   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
						Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
						price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
						
			        	 HttpClientlocation req = new HttpClientlocation(Favorites.this, getdata);      
					      req.execute("asc");
			        	location.setSelected(true);
			        	sq_ft.setSelected(false);
			        	Bed.setSelected(false);
			        	price.setSelected(false);
			        	state="location";
			        	asc=true;
			        }
			    
				  }
			});
		
		sq_ft=(Button)findViewById(R.id.list_button_SqFt);
		sq_ft.setSelected(false);
		sq_ft.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				  // Same toggle as the location button, with "sq_feet" as the sort field.
				  if (sq_ft.isSelected()){
						
							sq_ft.setSelected(false);
							
							  HttpClient req = new HttpClient(Favorites.this, getdata);      
							    // The server field "sq_feet" differs from the state value "sq_ft";
							    // onResume maps one to the other.
							    req.execute("sq_feet","desc");
							    
							    asc=false;
			        }else {
			        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
			   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_ft_pressed));
						Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
						price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
						  
						  HttpClient req = new HttpClient(Favorites.this, getdata);      
						    req.execute("sq_feet","asc");
						    sq_ft.setSelected(true);
						    location.setSelected(false);
				        	Bed.setSelected(false);
				        	price.setSelected(false);
				        	state="sq_ft";
				        	asc=true;
			        	
			        }
			    
				  }
			});
		
		
		 Bed=(Button)findViewById(R.id.list_button_BdBa);
		 Bed.setSelected(false);
		 Bed.setOnClickListener(new View.OnClickListener() {
				  public void onClick(View v) {
					  
					  // Same toggle as the location button, with "bedrooms" as the sort field and
					  // "Bed" as the state value.
					  if (Bed.isSelected()){
						  HttpClient req = new HttpClient(Favorites.this, getdata);
						    req.execute("bedrooms","desc");
						    Bed.setSelected(false);
						    asc=false;
		        }else {
		        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
		   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
					Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bath_pressed));
					price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
					 HttpClient req = new HttpClient(Favorites.this, getdata);
					    req.execute("bedrooms","asc");
					    Bed.setSelected(true);
					    location.setSelected(false);
			        	sq_ft.setSelected(false);
			        	price.setSelected(false);
			        	 state="Bed";
			        	 asc=true;
			        	
		        }
		    
			  }
		});
		 
	
		price=(Button)findViewById(R.id.list_button_Price);
		price.setSelected(false);
		price.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				  // Same toggle as the location button, with "price" as both the sort field and
				  // the state value.
				  if (price.isSelected()){
	  					  HttpClient req = new HttpClient(Favorites.this, getdata);
						    req.execute("price","desc");
						    price.setSelected(false);
						    asc=false;
						    
		        }else {
		        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
		   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
					Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
					price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_pressed));
					  
					 HttpClient req = new HttpClient(Favorites.this, getdata);
					    req.execute("price","asc");
					    price.setSelected(true);
					    location.setSelected(false);
			        	sq_ft.setSelected(false);
			        	Bed.setSelected(false);
			        	state="price";
			        	asc=true;
		        }
		    
			  }
		});
				// The initial backgrounds match the default location sort set above.
				location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
				sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
				Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
				price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
				
		   		
   	 // getdata is assigned after the listeners are set up. This works because the listeners read
   	 // the field only when clicked.
   	 getdata = new GetData(getApplicationContext());
   	 lid = new ArrayList<String>();
	 pictureurl = new ArrayList<String>();
	 tittle = new ArrayList<String>();
	 loc = new ArrayList<String>();
	 address = new ArrayList<String>();
	 lv = (ListView) findViewById(R.id.listView_fav);
	 fav = new ArrayList<Integer>();
	 distance = new ArrayList<Distance>();
	 disclaimer = (TextView) findViewById(R.id.textview_dis);
	 disc_lay = (LinearLayout) findViewById(R.id.content3);
	 scroll= (ScrollView) findViewById(R.id.scroll);
	 disc_lay.setClickable(true);
	 disc_lay.setOnClickListener(new View.OnClickListener() {
 		  public void onClick(View v) {
 			  ViewGroup.LayoutParams params = scroll.getLayoutParams();
 			  
 			  // Each tap switches the disclaimer scroll area between a 60-pixel strip and the full
 			  // parent height. The panel's selected flag records which of the two is current.
 			  if (disc_lay.isSelected()){
 				disc_lay.setSelected(false);
 				 params.height = 60;
 				 scroll.setLayoutParams(params);
 				  
 			  }else {
 				 disc_lay.setSelected(true);
 				 params.height = ViewGroup.LayoutParams.FILL_PARENT;
 				 scroll.setLayoutParams(params);
 			  }
 		  }
	 });
		  
	 	// Finds the index of the current MLS name in the realtor's name list. The disclaimer is
	 	// then read at the same index in mlsInfoAvailable, so the two lists are treated as
	 	// parallel.
	 	MobileInitialDataDTO resp = UnitData.GetInit();
		int i;
		for(i=0;i<resp.realtor.mlsNamesAll.size();i++){
			if(getdata.GetMLS().equals(resp.realtor.mlsNamesAll.get(i)))
				break;
		}
		
		String str=resp.realtor.mlsInfoAvailable.get(i).idxDisclaimerPlainForRealtor;
		disclaimer.setText(str);
	 Bundle extras = getIntent().getExtras();
	// Extras let a caller show a prepared list at once. onResume still runs after onCreate, and
	// for the location sort it replaces this adapter when its request returns listings.
	if (extras != null) {
		 type=0;
		 lid = extras.getStringArrayList("lid");
	 	pictureurl = extras.getStringArrayList("pictureurl");
	 	tittle = extras.getStringArrayList("tittle");
	 	address = extras.getStringArrayList("address");
	 	fav= extras.getIntegerArrayList("fav");
	 	loc = extras.getStringArrayList("loc");
	 	// distances don't travel in the extras, so the rows show none
	 	distance = null;
	 	ItemArrayAdapter adapter = new ItemArrayAdapter(getApplicationContext(),lid, pictureurl,tittle,address,fav,loc,distance);
     	lv.setAdapter(adapter); 
	}else {
	    type=1;
	}
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    	 @Override
         public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
             // Launching new Activity on selecting single List Item
             Intent intent = new Intent(getApplicationContext(), com.galmevo.DetailsView.class);
             // sending data to new activity
             Bundle extras = new Bundle();
             // arg2 is the row position. It indexes the current lid list, which each load replaces
             // together with the adapter, so the id matches the tapped row.
             extras.putString("lid", lid.get(arg2));
             intent.putExtras(extras);
             startActivity(intent);
    	 }
     });
   	 
     }
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    case 0:
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("Are you sure want to exit app?")
	               .setCancelable(false)
	               
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   Favorites.this.finish();
	                   }
	               });
	        
	        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed here, so the activity closes only after the user confirms in dialog 0.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        showDialog(0);
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public void onResume() {
	    // Repeats the request for the remembered sort key and order and restores the matching
	    // button backgrounds, so coming back to the screen refreshes the list. It also runs right
	    // after onCreate, which makes it the first load.
	    super.onResume();  
	    
	    String orient;
	    if(asc)
			orient = "asc";
		else
			orient = "desc";
	    
	    // Each branch maps state to a request: "location" goes to HttpClientlocation with only the
	    // order, "sq_ft" to field "sq_feet", "Bed" to "bedrooms" and "price" to "price". An
	    // unknown state sends no request.
	    if (state.equals("location")) {
	    	HttpClientlocation req = new HttpClientlocation(this, getdata);      
		     req.execute(orient);
		     location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
	   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
				Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
				price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
		     
	    } else if(state.equals("sq_ft")) {
	    	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
	   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_ft_pressed));
				Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
				price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
				
	    	HttpClient req = new HttpClient(this, getdata);      
		     req.execute("sq_feet",orient);
	    	
	    } else if(state.equals("Bed")) {
	    	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
	   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
				Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bath_pressed));
				price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
				
	    	HttpClient req = new HttpClient(this, getdata);      
		     req.execute("bedrooms",orient);
	    	
	    } else if(state.equals("price")) {
	    	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
	   			sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
				Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
				price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_pressed));
					
	    	HttpClient req = new HttpClient(this, getdata);      
		     req.execute("price",orient);
	    	
	    }

	}
	
	private void createGpsDisabledAlert(){  
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    builder.setMessage("Your GPS is disabled! Would you like to enable it?")  
	         .setCancelable(false)  
	         .setPositiveButton("Enable GPS",  
	              new DialogInterface.OnClickListener(){  
	               public void onClick(DialogInterface dialog, int id){  
	                    showGpsOptions();  
	               }  
	         });  
	          builder.setNegativeButton("Do nothing",  
	        new DialogInterface.OnClickListener(){  
	       public void onClick(DialogInterface dialog, int id){  
	        dialog.cancel();  
	       }  
	      });  
	    AlertDialog alert = builder.create();  
	    alert.show();  
	}  
	private void showGpsOptions(){  
	    Intent gpsOptionsIntent = new Intent(  
	      android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
	    startActivity(gpsOptionsIntent);  
	 }  
	  
	 public void onPause() {      
	      super.onPause();   
	 }
	 
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	    }
	 
	 private void createAlert(String message){
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(message)
	         .setCancelable(false)
	         .setPositiveButton("Update",
	              new DialogInterface.OnClickListener(){
	               public void onClick(DialogInterface dialog, int id){
	                    finish();
	                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.galmevo")));
	                    android.os.Process.killProcess(android.os.Process.myPid());
	               }
	         });
	          builder.setNegativeButton("Cancel",
	        new DialogInterface.OnClickListener(){
	       public void onClick(DialogInterface dialog, int id){
	        finish();
	        android.os.Process.killProcess(android.os.Process.myPid());
	       }
	      });
	    AlertDialog alert = builder.create();
	    alert.show();
	 }
	 
	 /**
	  * Loads the list sorted by a server field (params[0]) in the given order (params[1]) and
	  * rebuilds the rows from the response.
	  */
	 private class HttpClient extends MobileAPIHttpClient <String, String, FavoritesResultDTO> {
	     public ProgressDialog dialog;
	     public HttpClient(Activity hostActivity, GetData getdata) {
	      super(hostActivity, getdata);
	      
	     }
	     /**
	      * An AsyncTask instance can run only once, so a retry starts a new task with the
	      * parameters saved in doInBackground.
	      */
	     public void reexecute(){
	    	 HttpClient task = new HttpClient(hostActivity, getdata);      
			     task.execute(paramsToRetry);
	     }
	              @Override     
	     protected void onPreExecute() {
	              // The progress dialog can be cancelled by the user, but that does not stop the
	              // task; onPostExecute dismisses the dialog when the task ends.
	              dialog = new ProgressDialog(Favorites.this);   
	              dialog.setMessage("Please wait...");    
	              dialog.setIndeterminate(true);       
	              dialog.setCancelable(true);       
	              dialog.show();
	              Log.i(TAG,"");
	              }

	     @Override   
	     protected FavoritesResultDTO doInBackground(String... params) {
	      // Saving the parameters before the call gives reexecute the same sort field and order to
	      // repeat.
	      saveParams(params);
	      // Runs off the UI thread and reads the activity's lat and lon fields at that moment.
	      FavoritesResultDTO response = getdata.favorites(lat,lon,params[0],params[1]);
	     
	      return response;
	      
	     }
	     @Override
	     protected void onPostExecute(FavoritesResultDTO result) {
	      super.onPostExecute(result);
	      dialog.dismiss();
	      if (result!=null) {
		      if ( result.listings!=null) {
		    
		    	  // Fresh lists are built instead of clearing the old ones, so the current adapter
		    	  // keeps its own lists until the new adapter replaces it at the end.
		    	  lid = new ArrayList<String>();
		    	  pictureurl = new ArrayList<String>();
		    	  tittle = new ArrayList<String>();
		    	  address = new ArrayList<String>();
		    	  fav= new ArrayList<Integer>();
		    	  loc = new ArrayList<String>();
		    	  distance = new ArrayList<Distance>();
		    	  	for (int i=0;i<result.listings.length;i++){
		    	  		
		    	  	lid.add(result.listings[i].lid);
		    	  	pictureurl.add(result.listings[i].pictureURL);
		    	  	
		    	  	// Formats the price with thousands separators. For example, 1250000 becomes
		    	  	// "1250000" with length 7, so index is 4. Inserting at 4 gives "1250,000",
		    	  	// then at 1 gives "1,250,000", then j reaches -2 and the loop stops, giving
		    	  	// "$1,250,000". A price under four digits, such as 950, becomes "$950".
		    	  	String prices= Integer.toString(result.listings[i].listPrice);
		    		String str =prices;
		    	  	
		    	  	int strlen = str.length();
				         if(strlen>=4){
					        int index = strlen - 3;
						  
						  
						  if(index>0){
							  
						    // insert thousands separators from the right
						    for(int j=index;j>0;j=j-3 )
						    {
						    // Inserting at the rightmost position first keeps the smaller
						    // positions to the left unchanged, so each later insert still lands in
						    // the right place.
						    str = new StringBuffer(str).insert(j,",").toString();
						    
						    
						    
						    }
						    str="$"+str;
						  }
					         }else
					         {
					          str="$"+prices; 
					         }
				         // Builds the row text, for example "$1,250,000 | 3 bed | 2 bath".
				         tittle.add (str+" | "+result.listings[i].bedrooms+" bed | "+result.listings[i].bathAsStr+" bath");
		    	  	address.add(result.listings[i].addressStr);
		    	  	loc.add(result.listings[i].companyName);
		    	  	
		    	  	// The favorite state is stored as 1 or 0, which getView compares against 1.
		    	  	if(result.listings[i].inFavorites){
		    	  		fav.add(1);
		    	  		
		    	  	}else{
		    	  		fav.add(0);
		    	  	}
		    	  distance.add(result.listings[i].distance);
		    	  	}
		    	  ItemArrayAdapter adapter = new ItemArrayAdapter(getApplicationContext(),lid, pictureurl,tittle,address,fav,loc, distance);
		    	  Log.i(TAG,"List of MLS's filled");
		     	lv.setAdapter(adapter); 
		      }else{
		    	  // If listings are missing and there is no internet access, a generic message is
		    	  // shown; otherwise the text in getdata.errortype is shown. A null result shows
		    	  // no message.
		    	  if(getdata.InternetAccess==false){
       			   Toast.makeText(getApplicationContext(), "Failed to load data. Please check the internet connection and try again.", Toast.LENGTH_SHORT).show();
             	  }
		    	  if(getdata.InternetAccess==true){
		    		  Toast.makeText(getApplicationContext(), getdata.errortype, Toast.LENGTH_SHORT).show();
		    	  }
		    	  
		      }	
	      }
	      
	     }
	      
	    }
	 /**
	  * Backs the list with lid, so the row count is lid.size(). Every other list is read at the
	  * same position and needs at least that many entries, except distance, which may be null.
	  */
	 public class ItemArrayAdapter extends ArrayAdapter<String> {
	     
	     private static final String tag = "ItemArrayAdapter";
	     private Context context;
	     private ImageView Icon;
	     private TextView Name; 
	     private TextView SubText;
	     private TextView locView;
	     private ImageView fav_ident;
	     private TextView miles;
	     private final ArrayList<String> lid;
	    	private final ArrayList<String> pictureurl;
	    	private final ArrayList<String>tittle;
	    	private final ArrayList<String>address;
	    	private final ArrayList<Integer>fav;
	    	private final ArrayList<String>loc;
	    	private final ArrayList<Distance>distance;
	     
	     /**
	      * The name parameter holds company names and is stored as loc. The lists are kept by
	      * reference.
	      */
	     public ItemArrayAdapter(Context context, ArrayList<String> lid, ArrayList<String> pictureurl, ArrayList<String>tittle, ArrayList<String>address, ArrayList<Integer>fav,ArrayList<String>name, ArrayList<Distance>distance) {
	         super(context, R.layout.list_item_fav, lid);
	         this.context = context;
	         this.lid = lid;
	         this.pictureurl = pictureurl;
	         this.tittle = tittle;
	         this.address = address;
	         this.fav = fav;
	         this.loc = name;
	         this.distance =distance;
	     }

	     public View getView(int position, View convertView, ViewGroup parent) {

	         View row = convertView;
	         // A recycled row is reused as it is, so every view in it is set again below,
	         // including clearing the favorite mark and the miles text.
	         if (row == null) {
	        	
	             LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	             row = inflater.inflate(R.layout.list_item_fav, parent, false);
	         }
	          Icon = (ImageView)row.findViewById(R.id.fav_item_imageView);
	          fav_ident =(ImageView) row.findViewById(R.id.fav_item_ident);
	          // fav holds Integer values; comparing with == 1 unboxes them.
	          if(fav.get(position)==1){
	        	  
	        	  fav_ident.setImageDrawable(getResources().getDrawable( R.drawable.fav_ident));
	          } else fav_ident.setImageDrawable(null);
	         
	         
	         // Loads the picture asynchronously and shows the stub icon from options until it
	         // arrives.
	         imageLoader.displayImage(pictureurl.get(position), Icon, options);
	         Name = (TextView)row.findViewById(R.id.fav_item_textView_title);
	         String addressStr=address.get(position);
         	// Splits the address at its first comma into two lines. For "12 Main St, Provo" the
         	// comma is at index 10: the first line is "12 Main St, " (up to index 12) and the
         	// second line is " Provo". An address without a comma stays on one line.
         	int index=addressStr.indexOf(",");
	         Name.setText(index<0 ? addressStr : addressStr.substring(0, Math.min(index+2, addressStr.length()))+"\n"+addressStr.substring(index+1));
	         SubText = (TextView)row.findViewById(R.id.fav_item_textView_sub_text);
	         
	        
	         SubText = (TextView)row.findViewById(R.id.fav_item_textView_sub_text);
		     
		     locView = (TextView)row.findViewById(R.id.fav_item_textView);
		     // loc holds the listing's company name; SubText gets the formatted price/bed/bath
		     // line.
		     locView.setText(loc.get(position));
		     SubText.setText(tittle.get(position));
		     
		     miles = (TextView)row.findViewById(R.id.fav_item_miles);
	         // A missing distance list or entry empties the miles text of a recycled row and is
	         // logged.
	         if(distance!=null &&distance.get(position)!=null){
	        	
	        	 miles.setText("Distance: "+distance.get(position).miles+" mi");
	         }else
	         {
	        	 miles.setText("");
	        	 Log.e("FAVS", "distance:"+distance);
	         }
	         
	         return row;
	     }
	     
	     
	 }


	 /**
	  * Loads the list for the location sort, taking only the order as params[0]. It fills the rows
	  * the same way as HttpClient, but shows no message when the response has no listings.
	  */
	 private class HttpClientlocation extends MobileAPIHttpClient <String, String, FavoritesResultDTO> {
	     public ProgressDialog dialog;
	     public HttpClientlocation(Activity hostActivity, GetData getdata) {
	      super(hostActivity, getdata);
	      
	     }
	     /**
	      * A fresh task is needed for a retry because an AsyncTask runs only once; paramsToRetry
	      * holds the order saved in doInBackground.
	      */
	     public void reexecute(){
	    	 HttpClientlocation task = new HttpClientlocation(hostActivity, getdata);      
			     task.execute(paramsToRetry);
	     }
	              @Override     
	     protected void onPreExecute() {
	              dialog = new ProgressDialog(Favorites.this);   
	              dialog.setMessage("Please wait...");    
	              dialog.setIndeterminate(true);       
	              dialog.setCancelable(true);       
	              dialog.show();
	              Log.i(TAG,"");
	              }

	     @Override   
	     protected FavoritesResultDTO doInBackground(String... params) {
	    	 saveParams(params);
	    	 // This three-argument call passes no field name, unlike HttpClient, which sends the
	    	 // field to sort on.
	    	 FavoritesResultDTO response = getdata.favorites(lat,lon,params[0]);
	  		   
		       Log.i("FAVVVVVVSSS", " gg:"+ getdata);
	      return response;
	      
	     }
	     @Override
	     protected void onPostExecute(FavoritesResultDTO result) {
	    	  dialog.dismiss();
	      super.onPostExecute(result);
	      if ( result!=null) {
	      if ( result.listings!=null) {
	    
	    	  // New lists are built so the previous adapter is not changed while it is still
	    	  // attached.
	    	  lid = new ArrayList<String>();
	    	  pictureurl = new ArrayList<String>();
	    	  tittle = new ArrayList<String>();
	    	  address = new ArrayList<String>();
	    	  fav= new ArrayList<Integer>();
	    	  loc = new ArrayList<String>();
	    	  distance = new ArrayList<Distance>();
	    	  	for (int i=0;i<result.listings.length;i++){
	    	  		
	    	  	lid.add(result.listings[i].lid);
	    	  	pictureurl.add(result.listings[i].pictureURL);
	    	  	
	    	  	// Same separator formatting as in HttpClient: for example, 45000 becomes
	    	  	// "$45,000".
	    	  	String prices= Integer.toString(result.listings[i].listPrice);
	    		String str =prices;
	    	  	
	    	  	int strlen = str.length();
			         if(strlen>=4){
				        int index = strlen - 3;
					  
					  
					  if(index>0){
						  
					    // insert thousands separators from the right
					    for(int j=index;j>0;j=j-3 )
					    {
					    str = new StringBuffer(str).insert(j,",").toString();
					    
					    
					    
					    }
					    str="$"+str;
					  }
				         }else
				         {
				          str="$"+prices; 
				         }
			         tittle.add (str+" | "+result.listings[i].bedrooms+" bed | "+result.listings[i].bathAsStr+" bath");
	    	  	address.add(result.listings[i].addressStr);
	    	  	loc.add(result.listings[i].companyName);
	    	  	
	    	  	if(result.listings[i].inFavorites){
	    	  		fav.add(1);
	    	  		
	    	  	}else{
	    	  		fav.add(0);
	    	  	}
	    	  	distance.add(result.listings[i].distance);
	    	  	}
	    	  ItemArrayAdapter adapter = new ItemArrayAdapter(getApplicationContext(),lid, pictureurl,tittle,address,fav,loc,distance);
	     	lv.setAdapter(adapter); 
	      }
	      }
	      
	     }
	      
	    }
	 
	 
	 /**
	  * Runs a nearest-listing search. On success it hands the results to the application object
	  * and opens DetailsView.
	  */
	 private class HttpClientOverlay extends MobileAPIHttpClient <Double, GeoPointDTO, SearchResultsDTO> {
		 public ProgressDialog dialog;
		 GalmeVo appState;
		 public HttpClientOverlay(Activity hostActivity, GetData getdata) {
			  super(hostActivity, getdata);
			  
			 }
		 
		 public void reexecute(){
			 HttpClientOverlay task = new HttpClientOverlay(hostActivity, getdata);
			     task.execute(paramsToRetry);
		 }
			      @Override     
			 protected void onPreExecute() {
			          dialog = new ProgressDialog(Favorites.this);   
			          dialog.setMessage("Please wait...");    
			          dialog.setIndeterminate(true);       
			          dialog.setCancelable(true);       
			          dialog.show();
			          }

			 @Override   
			 protected SearchResultsDTO doInBackground(Double... params) {
			  // The params are saved for reexecute but are not read; the search uses the
			  // activity's lat and lon fields.
			  saveParams(params);
			  
			  SearchResultsDTO response = new SearchResultsDTO();
				 // If either coordinate is 0, no request is made and an empty SearchResultsDTO is
				 // returned instead.
				 if (lat != 0 && lon != 0) {
			        response = getdata.get_nearest_listing(lat, lon, "asc");
				 }
			 return response; 
			 }
			 @Override
			 protected void onPostExecute(SearchResultsDTO result) {
			  super.onPostExecute(result);
			  appState = ((GalmeVo)getApplicationContext());
			  // Success means paging is present. The map and property change flags are reset, and
			  // the search params and location are cleared before DetailsView starts. The intent
			  // carries no extras.
			  if(result!=null && result.paging!=null){
				             appState.setMapChanged(false);
	  					      appState.setPropertiesChanged(false);
			           appState.setSearchResults(result);
			            appState.setSearchParams(null);
			            appState.setlocation("");
			              Intent intent = new Intent(getApplicationContext(), DetailsView.class);
					        startActivity(intent);
			          }
			  // The dialog is dismissed on both paths, after DetailsView is started when the
			  // search succeeded.
			  dialog.dismiss();  
			 }
			  
			}
	
	 
}
