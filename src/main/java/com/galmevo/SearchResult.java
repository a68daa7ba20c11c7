/*
 * Shows a list of property listings and lets the user re-sort it, refresh it or extend it through
 * background requests. Each sort button, the update button and the show-more footer start one of
 * the inner MobileAPIHttpClient tasks. Each task shows a progress dialog, fetches a
 * SearchResultsDTO through GetData off the UI thread and hands it to ContainList in onPostExecute.
 * ContainList rebuilds seven parallel lists, one entry per listing, which ItemArrayAdapter reads
 * by row position and the item click handler uses to pick the listing id. The shared GalmeVo
 * application object decides between search-criteria requests and nearest-to-location requests,
 * and it carries results and a properties-changed flag between screens.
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
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Search.Distance;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.willardsenrealty.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SearchResult extends PMActivity 
{ 
	
	private ListView lv; 
	private ImageLoader imageLoader; 
	private DisplayImageOptions options;
	private String TAG = "Search result";
	private int type; 
    private GetData getdata;
	/**
	 * Parallel lists rebuilt by ContainList: index i of lid, fav, address, loc, pictureurl, tittle
	 * and distance all describe the i-th listing of the last response, so they must always be
	 * filled together and in the same order.
	 */
	private ArrayList<String> lid;
	/**
	 * Holds 1 when the listing is in the user's favorites and 0 otherwise; the adapter compares
	 * each entry against 1 to decide whether to show the marker.
	 */
	private ArrayList<Integer> fav;
	private ArrayList<String> address; 
	private ArrayList<String> loc; 
	private ArrayList<String> pictureurl;
	private ArrayList<String> tittle;
	private ArrayList<Distance> distance;
	/**
	 * Sort buttons; the selected one marks the active sort, and a click on an already selected
	 * button requests descending order instead of ascending.
	 */
	private Button location; 
	private Button sq_ft; 
	private Button Bed; 
	private Button price;
	private Button btn_update; 
	private TextView disclaimer;
	 private LinearLayout disc_lay;
	 private ScrollView scroll;
	/**
	 * Footer holding the show-more button, kept in a field so a later ContainList call can remove
	 * the same view it added.
	 */
	LinearLayout listFooterView = null;
    @Override 
    public void onCreate(Bundle savedInstanceState) 
    { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.search_ans); 
        
        // Shared loader instance, used by ItemArrayAdapter to fetch each row's picture.
        imageLoader = ImageLoader.getInstance();
        		        
        // Rows show the stub icon until the picture arrives, and pictures are cached in memory and
        // on disk so scrolling back does not fetch them again.
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.icon_pic)
        .cacheInMemory()
        .cacheOnDisc()
        .build();  
        
        
           
		getdata = new GetData(getApplicationContext());
    	
    	// Start with empty lists so the fields are never null before the first response;
    	// ContainList later replaces each one with a new list.
    	lid = new ArrayList<String>();
    	pictureurl = new ArrayList<String>();
    	tittle = new ArrayList<String>();
    	address = new ArrayList<String>();
    	loc = new ArrayList<String>();
    	distance = new ArrayList<Distance>();
    	
    	
       location = (Button) findViewById(R.id.list_button_Location);
       // Location starts selected, so the first click on it takes the selected branch and requests
       // descending order.
       location.setSelected(true);
   	   btn_update= (Button) findViewById(R.id.btn_update);  
   	   // Refresh button: reloads listings near the current position and returns the tabs and sort
   	   // buttons to the location sort.
   	   btn_update.setOnClickListener(new View.OnClickListener() 
   		{
   			public void onClick(View v) 
   			{
   				GalmeVo appState = (GalmeVo)getApplicationContext();
   				// Clearing the nearest params makes later HttpClient and HttpClientNearest
   				// requests fall back to the lat and lon fields instead of a stored geo point.
   				appState.setNearestParams(null);
   				HttpClientOverlay req = new HttpClientOverlay(SearchResult.this,getdata);
   				currentOperation = req ;
   				// The task reads the lat and lon fields itself; the arguments are only saved so a
   				// retry can resend them.
   				req.execute(lat,lon);
   	    	   TabHost tabHost = appState.getTabHost();
   	    	   tabHost.setCurrentTab(0);
   	    	
	
   	    	   // sq_ft, Bed and price are assigned further down in onCreate, but this handler only
   	    	   // runs after onCreate has finished, so they are set by then.
   	    	   location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
   	    	   sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
   	    	   Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
   	    	   price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
   	    	   location.setSelected(true);
   	    	   sq_ft.setSelected(false);
   	    	   Bed.setSelected(false);
   	    	   price.setSelected(false);
   			}
   		});
   	    
   	 location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
       // Location sort toggles direction: a click while selected sends "desc" and deselects the
       // button, and a click while unselected selects it, resets the other buttons and sends
       // "asc".
       location.setOnClickListener(new View.OnClickListener() 
       	{
   			
   			public void onClick(View v) 
   			{
   				GalmeVo appState = (GalmeVo)getApplicationContext();
   				// The selected branch changes only the selection flag and leaves the pressed
   				// background in place, so the button still looks active while the next click goes
   				// back to ascending.
   				if(location.isSelected())
   				{
   					location.setSelected(false);
   					if(appState.getSearchCriteria()!=null)
   					{
   						// With search criteria the location sort goes through HttpClientLocation,
   						// which searches around the lat/lon point; without criteria HttpClient
   						// loads nearest listings.
   						HttpClientLocation req = new HttpClientLocation(SearchResult.this,getdata);
   						currentOperation = req;
   						req.execute("desc");
   						// Scrolls back to the top because the reordered list would otherwise keep
   						// the old scroll offset.
   						lv.smoothScrollToPosition(0); 
   					}
   					else
   					{
	   					HttpClient req = new HttpClient(SearchResult.this,getdata);
	   					currentOperation = req;
	   					req.execute("desc");
	   					lv.smoothScrollToPosition(0); 
   					}
   				}
   				else
   				{
   					location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
           	    	   sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
           	    	   Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
           	    	   price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
           	    	 location.setSelected(true);
           	    	 sq_ft.setSelected(false);
           	    	 price.setSelected(false);
           	    	 Bed.setSelected(false);
           	    	 
           	    	if(appState.getSearchCriteria()!=null)
           	 		{
						HttpClientLocation req = new HttpClientLocation(SearchResult.this,getdata);
						currentOperation = req;
						req.execute("asc");
					
					}
           	 		else
           	 		{
           	 			HttpClient req = new HttpClient(SearchResult.this,getdata);
           	    	  
           	 			currentOperation = req;
           	 			req.execute("asc");
           	 		}
           	    	 lv.smoothScrollToPosition(0); 
   				}
   			}
       	}); 
       
       // Square-footage sort uses the same toggle as the other sort buttons with the field name
       // "sq_feet". For example, the first click sends ("sq_feet","asc"), the second
       // ("sq_feet","desc") and the third ("sq_feet","asc") again.
       sq_ft = (Button) findViewById(R.id.list_button_SqFt);
       sq_ft.setSelected(false);
       sq_ft.setOnClickListener(new View.OnClickListener() 
      	{
  			
  			public void onClick(View v) 
  			{
  				GalmeVo appState = (GalmeVo)getApplicationContext();
  				if(sq_ft.isSelected())
				{
					  sq_ft.setSelected(false);
					  
						// Criteria mode sorts the search results through HttpClientSearch;
						// otherwise HttpClientNearest re-requests nearest listings with the sort
						// field and direction.
						if(appState.getSearchCriteria()!=null)
						{
							HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
							currentOperation = req;
							req.execute("sq_feet","desc");
						}else
						{
							HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
							currentOperation = reg;
							reg.execute("sq_feet","desc");
						}
						
						lv.smoothScrollToPosition(0);
					 
			    	 
				}
  				else
  				{
  					// Selecting this sort deselects every other sort button and swaps in their
  					// normal backgrounds, so only one button ever shows the pressed state.
  					sq_ft.setSelected(true);
  					location.setSelected(false);
          	    	   price.setSelected(false);
          	    	   Bed.setSelected(false);
          	    	   location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
          	    	   sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_ft_pressed));
          	    	   Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
          	    	   price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
    	    	   
          	    	   if(appState.getSearchCriteria()!=null)
           	       	   {
          	    		   HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
          	    		   currentOperation = req; 
          	    		   req.execute("sq_feet","asc");
           	       	   }
           	    	   else
           	    	   {
           	    		   HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
           	    	   		currentOperation = reg;
           	             	reg.execute("sq_feet","asc");
           				}
           	    	   lv.smoothScrollToPosition(0);   
  				}
  			}
      	});
       
       // Bedroom sort, the same toggle pattern sending "bedrooms" as the sort field.
       Bed = (Button) findViewById(R.id.list_button_BdBa);
       Bed.setSelected(false);
       Bed.setOnClickListener(new View.OnClickListener() 
      	{
  			
  			public void onClick(View v) 
  			{
  				GalmeVo appState = (GalmeVo)getApplicationContext();
  				if(Bed.isSelected())
				{
  						Bed.setSelected(false);
  						
  						if(appState.getSearchCriteria()!=null)
  						{
  							HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
  							currentOperation = req;
  		    	   			req.execute("bedrooms","desc");
  						}
  						else
  						{
  							HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
             	    	   	currentOperation = reg;
             	           	reg.execute("bedrooms","desc");
  						}
  						lv.smoothScrollToPosition(0);
  					 
			    	 
				}
  				
  				else
  				{
  					// Marks bedrooms as the active sort; it uses the list_bath_pressed drawable as
  					// its pressed background.
  					Bed.setSelected(true);
  					location.setSelected(false);
      	    	    sq_ft.setSelected(false);
      	    	    price.setSelected(false);
      	    	    location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
      	    	    sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
      	    	    Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bath_pressed));
      	    	    price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
      	    	   
      	    	   
      	    	    if(appState.getSearchCriteria()!=null)
     	       		{
      	    	    	HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
      	    	    	currentOperation = req;
      	    	       req.execute("bedrooms","asc");
     	       		}
     	       		else
     	       		{
     	       			HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
     	       			currentOperation = reg;
     	       			reg.execute("bedrooms","asc");
     	       		}
      	    	   lv.smoothScrollToPosition(0);
  				}
  			}
      	});
       
       // Price sort, the same toggle pattern sending "price"; a first click sorts ascending, a
       // second sorts descending and deselects, and a third returns to ascending.
       price = (Button) findViewById(R.id.list_button_Price);
       price.setSelected(false);
       price.setOnClickListener(new View.OnClickListener() 
      	{
  			
  			public void onClick(View v) 
  			{
  				GalmeVo appState = (GalmeVo)getApplicationContext();
  				if(price.isSelected())
				{
  					price.setSelected(false);
  					
  						if(appState.getSearchCriteria()!=null)
  						{
  							HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
  							currentOperation = req;
  		    	   			req.execute("price","desc");
  						}
  						else
  						{
  							HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
             	    	   	currentOperation = reg;
             	           	reg.execute("price","desc");
  						}
  						lv.smoothScrollToPosition(0); 
					 
			    	 
				}
  				else
  				{
  					price.setSelected(true);
  					location.setSelected(false);
      	    	   sq_ft.setSelected(false);
      	    	   Bed.setSelected(false);
      	    	   location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_btn));
          	   	   sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
          	   	   Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
          	   	   price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_pressed));
          	   	   
          	   	   if(appState.getSearchCriteria()!=null)
     	       		{
      	    	    	HttpClientSearch req = new HttpClientSearch(SearchResult.this,getdata);
      	    	    	currentOperation = req;
      	    	       req.execute("price","asc");
     	       		}
     	       		else
     	       		{
     	       			HttpClientNearest reg = new HttpClientNearest(SearchResult.this,getdata);
     	       			currentOperation = reg;
     	       			reg.execute("price","asc");
     	       		}
      	    	   lv.smoothScrollToPosition(0); 
  				}
  			}
      	});
       
       // The disclaimer area toggles between a collapsed strip and the full height each time it is
       // tapped.
       this.disclaimer = (TextView)findViewById(R.id.textview_dis);
       disc_lay = (LinearLayout) findViewById(R.id.content3);
       scroll = (ScrollView) findViewById(R.id.scroll);
       disc_lay.setClickable(true);
       disc_lay.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The scroll view's own layout params are changed in place and set back, which
				// makes the view lay out again at the new height.
				final ViewGroup.LayoutParams params = scroll.getLayoutParams();
				if(disc_lay.isSelected())
				{
					disc_lay.setSelected(false);
					// Collapsed height is 60 pixels, since layout params heights are raw pixels,
					// not density-independent units.
					params.height = 60; 
					scroll.setLayoutParams(params);
				}
				else
				{
					disc_lay.setSelected(true);
					// Expanded state lets the scroll view fill its parent so the whole disclaimer
					// text can be read.
					params.height = ViewGroup.LayoutParams.FILL_PARENT;
					scroll.setLayoutParams(params);
				}
			}
		});
           
       // Finds the index of the MLS name that equals getdata.GetMLS() in mlsNamesAll, then reads
       // the disclaimer at that same index in mlsInfoAvailable, so the two lists must be parallel.
       MobileInitialDataDTO resp = UnitData.GetInit(); 
		int i=0;
		while (i<resp.realtor.mlsNamesAll.size())
		{
			if (getdata.GetMLS().equals(resp.realtor.mlsNamesAll.get(i)))
			{
				break;
			}
			i=i+1;
		}
		String disclaimerText = resp.realtor.mlsInfoAvailable.get(i).idxDisclaimerPlainForRealtor;
		this.disclaimer.setText(disclaimerText);

    	// The list view must be looked up before the cached results are shown, because ContainList
    	// adds footers and sets the adapter on lv.
    	lv = (ListView) findViewById(R.id.listView_fav);
    	
    	GalmeVo appState = (GalmeVo)getApplicationContext();
        // A false properties-changed flag with stored results means another screen produced
        // results not yet shown here; they are displayed now and the flag is set to true so
        // onResume does not rebuild the same list again.
        if(appState.getPropertiesChanged()==false && appState.getSearchResults()!=null)
        {
            ContainList(appState.getSearchResults());
            appState.setPropertiesChanged(true);
        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
	    	sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
	    	Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
	    	price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
        }
    	
    	fav = new ArrayList<Integer>();
    	// A row click opens DetailsView for that listing; the row position indexes lid, which is
    	// in the same order the adapter draws the rows.
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{            
    		public void onItemClick(AdapterView<?> parent, View view,int position, long rowId)
            {                
             
    			Intent intent = new Intent(getApplicationContext(), DetailsView.class);

    			Bundle extras = new Bundle(); 

    			extras.putString("lid", lid.get(position));
    			
    			intent.putExtras(extras);              
             
    			startActivity(intent);            
            }
    	}); 
    } 
    public void onPause() 
    {    
    	super.onPause();
    	 
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();
		GalmeVo appState = (GalmeVo)getApplicationContext();
		// Same check as in onCreate. Results stored by another screen while this one was paused
		// are shown on return, and all sort buttons go back to the location sort, including the
		// selection flags.
		if(appState.getPropertiesChanged()==false && appState.getSearchResults()!=null)
        {
            ContainList(appState.getSearchResults()); 
            appState.setPropertiesChanged(true);
            
        	location.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_location_pressed));
	    	sq_ft.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_sq_btn));
	    	Bed.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_bad_btn));
	    	price.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_price_btn));
	    	location.setSelected(true);
	    	price.setSelected(false);
	   	    sq_ft.setSelected(false);
	   	    Bed.setSelected(false);
        	
            
        }
		
		
	    
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }

    
    
    /**
     * Dialog id 0 is the exit confirmation; any other id returns null because alertDialog is only
     * assigned in case 0.
     */
    @Override
	protected Dialog onCreateDialog(int id) 
	{
	    AlertDialog alertDialog = null;
	    AlertDialog.Builder builder; 
	    switch(id)
	    {
	        case 0:
		        builder = new AlertDialog.Builder(this);
		        builder.setMessage("Are you sure want to exit app?")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	  // Finishing this activity only closes this screen; "No" just cancels
		                	  // the dialog and leaves it open.
		                	  finish();
		                   }
		               })
		               .setNeutralButton("No",  new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   dialog.cancel();
		                   }
		               });
		        alertDialog = builder.create();
		        builder.create();
	    default:
	        // no dialog...
	    }
	    return alertDialog;
	}
    
    
    
    /**
     * The back key is intercepted to ask for confirmation through dialog 0 instead of closing the
     * screen at once; other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK) 
    	{
            this.showDialog(0);
            return true;
        } 
    	else 
    	{
            return super.onKeyDown(keyCode, event);
        }
	
    }
    
    
    
	/**
	 * Turns a response into list rows: it rebuilds the parallel lists from resp.listings, adds or
	 * removes the show-more footer based on paging, and installs a new adapter. A login exception
	 * response instead closes this screen and opens the sign-in screen.
	 */
	public void ContainList(SearchResultsDTO resp)
	{
		// The response type string is compared against "ClientCornerLoginException", which marks a
		// response that needs the user to sign in again.
		if(!resp.type.equals("ClientCornerLoginException"))
		{
			final GalmeVo appState = (GalmeVo)getApplicationContext();
			
			// Fresh lists are created on every call, so each response replaces the displayed
			// listings instead of appending to them; show-more results therefore have to contain
			// all listings to be shown.
			lid = new ArrayList<String>();
	    	pictureurl = new ArrayList<String>();
	    	tittle = new ArrayList<String>();
	    	address = new ArrayList<String>();
	    	fav = new ArrayList<Integer>();
	    	loc = new ArrayList<String>();
	    	distance = new ArrayList<Distance>();
	    	
	    	for(int f=0;f<resp.listings.length;f++)
			{ 
				lid.add(resp.listings[f].lid);
				pictureurl.add(resp.listings[f].pictureURL);
				
				// Adds thousands separators by inserting commas from the right so earlier insert
				// positions stay valid. For example, 1234567 gives length 7, inserts at 4 for
				// "1234,567" and at 1 for "1,234,567", so the title reads "$1,234,567 | 3 bed | 2
				// bath". Prices with fewer than four digits, such as 950, are shown as "$950".
				String prices =Integer.toString(resp.listings[f].listPrice);
	    		int x = prices.length();
	    		
	    		if(x>=4)
	    		{
	    		        String salprice = prices;
	    		        // insert thousands separators from the right
	    		        for(int i=x-3;i>0;i=i-3)
	    		        {
	    		        	 StringBuffer sb = new StringBuffer(salprice);
    			             salprice = sb.insert(i, ",").toString();
	    		        }
	    		        salprice = "$" + salprice;
	    		        tittle.add(salprice+" | "+resp.listings[f].bedrooms+" bed | "+resp.listings[f].bathAsStr+" bath");
	    		        
	    	    }
	    		else
	    		{
	    			tittle.add("$"+prices+" | "+resp.listings[f].bedrooms+" bed | "+resp.listings[f].bathAsStr+" bath");
	    		}
				
				address.add(resp.listings[f].addressStr);
				loc.add(resp.listings[f].companyName);
				// Favorites are stored as 1 or 0 rather than booleans because the adapter's list
				// is typed as integers.
				if(resp.listings[f].inFavorites)
				{
					fav.add(1);
				}
				else
				{
					fav.add(0);
				}
				distance.add(resp.listings[f].distance);
			}
		    	
		    	// The adapter receives these list instances themselves, so each ContainList call
		    	// needs a new adapter to show the new lists.
		    	ItemArrayAdapter adapter = new ItemArrayAdapter(getApplicationContext(),lid,pictureurl,tittle,address,fav,loc,distance);
		    	
		    			   
		        // A footer is added only when the list has none yet, which keeps repeated calls
		        // from stacking several show-more buttons.
		        if(lv.getFooterViewsCount() == 0)
		        {
		        	if(appState.getSearchCriteria()!=null)
		        	{
		        		// In criteria mode the footer is added only when the page holds fewer
		        		// listings than the total, e.g. pageSize 20 and total 85; a pageSize of 85
		        		// would add no footer.
		        		if(resp.paging.pageSize < resp.paging.total)
		        		{
		        			listFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.listview_footer, null);
				        	Button btn_show_more = (Button)listFooterView.findViewById(R.id.btn_show_more);
				        	btn_show_more.setOnClickListener(new View.OnClickListener() 
					        {
					        	public void onClick(View v) 
					        	{				
					        		// check decides from the stored results whether more listings
					        		// may be requested; when it returns true only the toast is
					        		// shown and no request is made.
					        		if(check(appState.getSearchResults())==true)
					        		{
					        			Toast.makeText(getApplicationContext(), "You are trying to view too many listings! Please try to use more specific criteria!", Toast.LENGTH_SHORT).show();
					        		}
									else
									{
										HttpClientShowMore req = new HttpClientShowMore(SearchResult.this,getdata);
										// The 0.0 argument is not used by the task to build its
										// request; it is only saved for a retry.
										req.execute(0.0);		   	
						   			}
					        	}
					        });
					        lv.addFooterView(listFooterView);
		        		}
		        	}
		        	else
		        	{
		        		// In nearest mode there is no total to compare against, so the footer is
		        		// always added.
		        		listFooterView = (LinearLayout)getLayoutInflater().inflate(R.layout.listview_footer, null);
			        	Button btn_show_more = (Button)listFooterView.findViewById(R.id.btn_show_more);
			        	btn_show_more.setOnClickListener(new View.OnClickListener() 
				        {
				        	public void onClick(View v) 
				        	{				
				        		if(check(appState.getSearchResults())==true)
				        		{
				        			Toast.makeText(getApplicationContext(), "You are trying to view too many listings! Please try to use more specific criteria!", Toast.LENGTH_SHORT).show();
				        		}
								else
								{
									 HttpClientShowMore req = new HttpClientShowMore(SearchResult.this,getdata);
									 req.execute(0.0); 		   	
					   			}
				        	}
				        });
				        lv.addFooterView(listFooterView);
		        	}
		        }
		        else
		        {
		        	   // When a footer exists and a criteria response already covers the total,
		        	   // the footer is removed so no further pages are offered.
		        	   if(appState.getSearchCriteria()!=null)
	        		   {
		        		   if(resp.paging.pageSize >= resp.paging.total)
		        		   {
		        			   lv.removeFooterView(listFooterView);
		        		   }
	        		   }
		        	
		        }
				
		        // The adapter is set after any footer is added, because older ListView versions
		        // only accept footers before setAdapter.
		        lv.setAdapter(adapter);
		}
		else 
		{
			// The screen is finished before the sign-in screen starts, so returning from sign-in
			// does not come back to this list.
			finish();
			Intent intent = new Intent(getApplicationContext(), Sign_in.class);			 
 			startActivity(intent);  
		}
	}

	/**
	 * Returns true when no more listings should be loaded. In criteria mode that is when the page
	 * size already reaches the total or is 100 or more, e.g. pageSize 40 with total 120 gives
	 * false, while pageSize 100 gives true. In nearest mode only the 100 limit applies.
	 */
	private Boolean check(SearchResultsDTO resp)
    {
		GalmeVo appState = (GalmeVo)getApplicationContext();
		int per_page = resp.paging.pageSize;
		if(appState.getSearchCriteria()!=null)
		{
			if(per_page >= resp.paging.total)
			{
				return true;
			}
			else
			if(per_page >=100)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
		if(per_page >=100)
		{
			return true;
		}
		else
		{
			return false;
		}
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
                finish();
            }
        });
        builder.setNegativeButton("Do nothing",
                new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id){
                dialog.cancel();
                GalmeVo appState = (GalmeVo)getApplicationContext();
        	    TabHost tabHost = appState.getTabHost();
        	    tabHost.setCurrentTab(2);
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
    
    private void createAlert(String msg)
	{
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(msg)
	        .setCancelable(false)
	        .setPositiveButton("Update",
	                new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int id){
	               finish();
	               startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.galmevo.sampleagency")));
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
     * Reloads the listings nearest the current lat/lon in ascending order for the update button,
     * then stores them as the shared results and opens DetailsView.
     */
    private class HttpClientOverlay extends MobileAPIHttpClient<Double,GeoPointDTO,SearchResultsDTO>
	{
		public HttpClientOverlay(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		/**
		 * A new task instance is built for a retry because an AsyncTask can be executed only once;
		 * paramsToRetry holds the arguments saved by saveParams.
		 */
		@Override
		public void reexecute()
		{
			HttpClientOverlay task = new HttpClientOverlay(hostActivity,getdata);
	        task.execute(paramsToRetry);
		}
		
		public ProgressDialog dialog;
		GalmeVo appState;
		
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();
		}
		
		@Override
		protected SearchResultsDTO doInBackground(Double... params) 
		{
			saveParams(params);
			SearchResultsDTO response = new SearchResultsDTO();
			// A latitude or longitude of exactly 0 is treated as no position yet, so the request
			// is skipped and an empty DTO is returned.
			if(lat != 0 && lon != 0)
			{
			 response = getdata.get_nearest_listing(lat, lon,"asc");
			}
			return response;
		}
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    appState = (GalmeVo)getApplicationContext();
	  	    // Results are applied only when paging is present; otherwise the list and the shared
	  	    // state stay unchanged.
	  	    if (result != null && result.paging != null)
	  	    {
	  	    	ContainList(result);
	  	    	// The map-changed flag is cleared, the results are stored and the search params
	  	    	// and location text are cleared, so other screens see this response as a
	  	    	// nearest-listing result rather than a criteria search.
	  	    	appState.setMapChanged(false);
	  	    	appState.setPropertiesChanged(true);
				appState.setSearchResults(result);
				appState.setSearchParams(null);
				appState.setlocation("");
				
				Intent intent = new Intent(getApplicationContext(), DetailsView.class); 
    			startActivity(intent);
	  	    }
	  	    
	  	    // The progress dialog is dismissed in both branches, whether or not results were
	  	    // applied.
	  	    dialog.dismiss();
	    }
    }
    
    /**
     * Sorts the criteria search results by the field and direction passed as params[0] and
     * params[1], e.g. ("price","asc").
     */
    private class HttpClientSearch extends MobileAPIHttpClient<String,GeoPointDTO,SearchResultsDTO>
	{
		public HttpClientSearch(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute()
		{
			HttpClientSearch task = new HttpClientSearch(hostActivity,getdata);
	        task.execute(paramsToRetry);  	         
		}
		
		public ProgressDialog dialog;
		GalmeVo appState;
		
		@Override
		protected void onPreExecute() 
		{
			appState = (GalmeVo)getApplicationContext();
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();
		}
		
		@Override
		protected SearchResultsDTO doInBackground(String... params) 
		{
			saveParams(params);
			SearchResultsDTO response = getdata.Searchfield(params[0], params[1]);
			return response;
		}
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    dialog.dismiss();
	  	    
	  	   // A null result leaves the current list on screen, but the dialog is already dismissed
	  	   // above.
	  	   if (result != null)
		    	{
					ContainList(result);
		    	}
	    }
    }
    
    /**
     * Reloads nearest listings sorted by a field and direction; it takes its centre point from the
     * stored nearest params when they exist and from lat/lon otherwise.
     */
    private class HttpClientNearest extends MobileAPIHttpClient<String,GeoPointDTO,SearchResultsDTO>
	{
		public HttpClientNearest(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute()
		{
			HttpClientNearest task = new HttpClientNearest(hostActivity,getdata);
	        task.execute(paramsToRetry);
		}
		
		public ProgressDialog dialog;
				
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();  		
		}
		
		@Override
		protected SearchResultsDTO doInBackground(String... params) 
		{
			super.saveParams(params);
			SearchResultsDTO resp = new SearchResultsDTO();
			GalmeVo appState = (GalmeVo) getApplicationContext();
			
			Double lat_c = lat;
			Double lon_c = lon;
			
			// A geo point stored in the nearest params takes precedence over the device position;
			// the update button clears it to return to the device position.
			if(appState.getNearestParams() != null)
			{
				lat_c = appState.getNearestParams().geoPoint.latitude;
				lon_c = appState.getNearestParams().geoPoint.longitude;
			}
			
			resp = getdata.get_nearest_listing(lat_c, lon_c,params[0],params[1]);
			return resp;			
		}
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    dialog.dismiss();
	    	
	    	// Nearest responses are checked for gmapPaging instead of paging before they are
	    	// shown.
	    	if (result != null && result.gmapPaging != null) 
			{
	    		ContainList(result); 
	    	}   
	    	
	    }   
    }
    
    /**
     * Searches around the lat/lon point in criteria mode with only a direction argument, "asc" or
     * "desc", used by the location sort.
     */
    private class HttpClientLocation extends MobileAPIHttpClient<String,String,SearchResultsDTO>
	{
		public HttpClientLocation(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute()
		{
			HttpClientLocation task = new HttpClientLocation(hostActivity,getdata);
	        task.execute(paramsToRetry);
		}
		
		public ProgressDialog dialog;
		GalmeVo appState;
		
		@Override
		protected void onPreExecute() 
		{   
			appState = (GalmeVo)getApplicationContext();
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();
		}
		
		@Override
		protected SearchResultsDTO doInBackground(String... params) 
		{
			saveParams(params);
			SearchResultsDTO response = null;
			// Without a position the response stays null and onPostExecute keeps the current list.
			if(lat != 0 && lon != 0)
			{
				response = getdata.Search(new GeoPointDTO(lat, lon),params[0]);
			}
			return response;
	    }
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    dialog.dismiss(); 
	  	    
	  	   if (result != null)
		    	{
					ContainList(result);
		    	}
	    }
    }
    
    /**
     * Loads the next page for the show-more footer, using the criteria search when criteria exist
     * and the nearest listing otherwise.
     */
    private class HttpClientShowMore extends MobileAPIHttpClient<Double,GeoPointDTO,SearchResultsDTO>
	{
		public HttpClientShowMore(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute()
		{
			HttpClientShowMore task = new HttpClientShowMore(hostActivity,getdata);
	        task.execute(paramsToRetry);  	         
		}
		
		public ProgressDialog dialog;
		GalmeVo appState;
		
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();
		}
		
		@Override
		protected SearchResultsDTO doInBackground(Double... params) 
		{
			saveParams(params);
			appState = (GalmeVo)getApplicationContext();
			SearchResultsDTO response = new SearchResultsDTO();
			
			if(appState.getSearchCriteria()!=null)
	 		{
		 			response = getdata.SearchShowMore();
			}
	 		else
	 		{
	 			response = getdata.ShowNextNearest();
	 		}
			return response;
		}
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    appState = (GalmeVo)getApplicationContext();
	  	    
	    	if (result != null && result.paging != null)
			{
				ContainList(result);
				// Scrolls to 20 rows before the end so the user lands near where the new listings
				// begin; for example, with 60 listings it scrolls to row 40.
				lv.smoothScrollToPosition(lid.size()-20); 
				appState.setMapChanged(false);
				appState.setPropertiesChanged(true);
				// The new results are stored in the shared state because check reads its paging
				// from there before the next show-more request.
				appState.setSearchResults(result);
			}
	  	    	    	
	  	    dialog.dismiss();	  	   
	    }
    }
    
    /**
     * Loads nearest listings sorted by distance in the given direction, taking the centre point
     * from the stored nearest params or from lat/lon, like HttpClientNearest.
     */
    private class HttpClient extends MobileAPIHttpClient<String,GeoPointDTO,SearchResultsDTO>
	{
		public HttpClient(Activity hostActivity,GetData getdata)
		{
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute()
		{
			HttpClient task = new HttpClient(hostActivity,getdata);
			task.execute(paramsToRetry);
		}
		
		public ProgressDialog dialog;
				
		@Override
		protected void onPreExecute() 
		{
			dialog = new ProgressDialog(SearchResult.this);
	        dialog.setMessage("Please wait...");
	        dialog.setIndeterminate(true);
		    dialog.setCancelable(true);
	  		dialog.show();
	  		  		
		}
		
		@Override
		protected SearchResultsDTO doInBackground(String... params) 
		{
			saveParams(params);
			SearchResultsDTO resp = new SearchResultsDTO();
			GalmeVo appState = (GalmeVo) getApplicationContext();
			
			Double lat_c = lat;
			Double lon_c = lon;
			
			if(appState.getNearestParams() != null)
			{
				lat_c = appState.getNearestParams().geoPoint.latitude;
				lon_c = appState.getNearestParams().geoPoint.longitude;
			}
			// Unlike HttpClientNearest this call passes only a direction, so the order is by
			// location rather than by a named field.
			resp = getdata.get_nearest_listing(lat_c, lon_c,params[0]);
			return resp;			
		}
        
		@Override
	    protected void onPostExecute(SearchResultsDTO result) 
		{
			super.onPostExecute(result);
	  	    dialog.dismiss();
	    	
	    	if (result != null && result.gmapPaging != null) 
			{
			 	ContainList(result); 
	    	}   
	    	
	    }   
    }
    
	/**
	 * Builds each list row from the parallel lists by position; the lid list passed to the super
	 * constructor sets the row count, so every other list must be at least as long.
	 */
	public class ItemArrayAdapter extends ArrayAdapter<String> 
	{ 
		private final ArrayList<String> lid;
		private final ArrayList<String> pictureurl; 
		private final ArrayList<String> tittle;
		private final ArrayList<String> address;
		private final ArrayList<Integer> fav;
		private final ArrayList<String> loc;
		private final ArrayList<Distance> distance;
		private static final String tag = "ItemArrayAdapter"; 
		private ImageView Icon;
		private TextView Name; 
		private TextView SubText;
		private TextView locView;
		private TextView miles;
		private Context context; 
		private ImageView fav_ident;
		
		public ItemArrayAdapter(Context context,ArrayList<String> lid,ArrayList<String> pictureurl,ArrayList<String> tittle,ArrayList<String> address, ArrayList<Integer> fav, ArrayList<String> name, ArrayList<Distance> dis) 
		{ 
		        super(context,R.layout.list_item_fav,lid); 
		        this.context = context;
		        this.lid = lid;
		        this.pictureurl = pictureurl; 
		        this.tittle = tittle; 
		        this.address=address; 
		        this.fav = fav;
		        this.loc = name;
		        this.distance = dis;
		} 
		
		@Override 
		public View getView(int position, View convertView, ViewGroup parent)
		{
		  
		      // A recycled row view is reused as is, so every field of the row is set again below
		      // to avoid showing the previous listing's values.
		      View row = convertView; 
		      
		      if (row == null) 
		      {
			      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			      row = inflater.inflate(R.layout.list_item_fav, parent, false); 
		      }
		      	
		      Icon = (ImageView)row.findViewById(R.id.fav_item_imageView);
		      fav_ident = (ImageView)row.findViewById(R.id.fav_item_ident);
		      // VISIBLE (0) shows the favorite marker and INVISIBLE (4) hides it while keeping its
		      // space, so row layouts stay aligned.
		      if(fav.get(position) == 1)
		      {
		    	  fav_ident.setImageDrawable(getResources().getDrawable(R.drawable.fav_ident));
		    	  fav_ident.setVisibility(0);
		      }
		      else
		      {
		    	  fav_ident.setVisibility(4);
		      }		      
		      // The loader may answer later for a recycled row; it is given the same ImageView
		      // each time, so the newest request for that view decides the picture shown.
		      imageLoader.displayImage(pictureurl.get(position), Icon, options);
		      
		  
		      Name = (TextView)row.findViewById(R.id.fav_item_textView_title);
		      String addressStr = address.get(position);
		      int index = addressStr.indexOf(",");
		      // Splits the address at its first comma into two lines. Example: "12 Main St,
		      // Springfield, UT" gives "12 Main St, " up to just after ", ". The second line is
		      // " Springfield, UT", taken from just after the comma. Without a comma it stays one line.
		      Name.setText(index < 0 ? addressStr : addressStr.substring(0, Math.min(index+2, addressStr.length()))+"\n"+addressStr.substring(index+1));
		      
		      SubText = (TextView)row.findViewById(R.id.fav_item_textView_sub_text); 
		      SubText = (TextView)row.findViewById(R.id.fav_item_textView_sub_text); 
		      locView = (TextView)row.findViewById(R.id.fav_item_textView);
		      miles =   (TextView)row.findViewById(R.id.fav_item_miles);
		      DecimalFormat f=new DecimalFormat("0.00");
		      
		      // The distance text is emptied when the listing has no distance.
		      if(distance.get(position) != null)
		      {
		    	  miles.setText("Distance: "+distance.get(position).miles+" mi");
		      }
		      else miles.setText("");
		      
		      // The loc list holds the listing's company name, shown in the row's first text view.
		      locView.setText(loc.get(position));
		      // The sub text shows the formatted price, bed and bath title built in ContainList.
		      SubText.setText(tittle.get(position));  	      
		      return row; 
		} 
	}
}
