/*
 * Lets the user enter a location and range filters, then either runs a property search or saves
 * the search through background tasks. The location field, the listing-class spinner and the
 * shared application object are kept in step. onResume rebuilds the spinner from the cached init
 * data, the spinner listener writes the chosen index into pos_i and its id into the application
 * object, and both ContainData and ContainBundle read ListingsId at pos_i. Each button builds
 * criteria with ContainData, which returns null after a toast when the location is empty, and
 * starts a task only for non-null criteria. Search results go to the application object and tab 1,
 * while an empty result or a successful save opens SearchAnswer with the form values as extras.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.Location;
import com.galmevo.Search.SearchCriteria;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.Search.SearchSortParam;
import com.galmevo.search_save.SearchSaveResultDTO;
import com.galmevo.suggeest_location.LocationSuggestParam;
import com.galmevo.suggeest_location.LocationSuggestResponseDTO;
import com.galmevo.willardsenrealty.R;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends PMActivity implements TextWatcher {
	
	private GetData getdata;
	private EditText BedFrom;
	private EditText BedTo;
	private EditText BathFrom;
	private EditText BathTo;
	private EditText PriceFrom;
	private EditText PriceTo;
	private EditText Sq_FtFrom;
	private EditText Sq_FtTo;
	private CheckBox House_only;
	private Spinner Property_type;	
	private Button Apply_search;
	private Button Save_search;
	private Button Clear_search;
	private ProgressBar progressbar_location;
	/**
	 * Listing-class ids kept parallel to the spinner entries, so index pos_i in both refers to the
	 * same class.
	 */
	private ArrayList<String> ListingsId;
	/**
	 * Spinner position last reported by the selection listener; it stays 0 until a selection event
	 * arrives.
	 */
	private int pos_i=0;
	private AutoCompleteTextView edit_text;
	private ArrayAdapter<String> adapter;
	private GalmeVo appState;
	/**
	 * Init data read once in onCreate and reused by every onResume to rebuild the spinner.
	 */
	MobileInitialDataDTO response;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		getdata=new GetData(getApplicationContext());
		BedFrom = (EditText)findViewById(R.id.search_editText_badFrom);
		BedTo = (EditText)findViewById(R.id.search_editText_badTo);
		BathFrom=(EditText)findViewById(R.id.search_editText_BathFrom);
		BathTo=(EditText)findViewById(R.id.search_editText_BathTo);
		PriceFrom=(EditText)findViewById(R.id.search_editText_price_rangeFrom);
		PriceTo=(EditText)findViewById(R.id.search_editText_price_rangeTo);
		Sq_FtFrom=(EditText)findViewById(R.id.search_editText_Sq_FtFrom);
		Sq_FtTo=(EditText)findViewById(R.id.search_editText_Sq_FtTo);
		progressbar_location = (ProgressBar)findViewById(R.id.progressBar_map);
		// Application object shared with other screens; it carries the last location, listing
		// class, search results and the tab host.
		appState = ((GalmeVo)getApplicationContext());
		 // The bar stays hidden until a suggestion request starts.
		 progressbar_location.setVisibility(View.INVISIBLE);
		Property_type=(Spinner)findViewById(R.id.search_spinner_property_type);
		ListingsId = new ArrayList<String>();
		edit_text = (AutoCompleteTextView)findViewById(R.id.edit_location);
		edit_text.addTextChangedListener(this);
		// The listener is already attached here, so restoring a one-character saved location also
		// starts a suggestion request.
		edit_text.setText(appState.getLocation());
		edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        // IME actions from the soft keyboard arrive without a key event
			        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			        	getdata.search_location.contains(edit_text.getText().toString());
			        	return true;
			        }
			        return false;
			    }
			});
		response = UnitData.GetInit();
		
		House_only=(CheckBox)findViewById(R.id.search_checkBox_openhouse);
		// Open-house filtering is offered only when the init data enables it.
		if(response.openHouseSearchEnabled==false)
		{
			House_only.setEnabled(false);
		}
		else
		{
			House_only.setEnabled(true);
		}

		Apply_search = (Button)findViewById(R.id.search_button_apply_search);
		
		Property_type.setOnItemSelectedListener(new MyOnItemSelectedListener());
		
		Apply_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpClient req = new HttpClient(SearchView.this,getdata);
				SearchCriteria SC = ContainData();
				// Null criteria means the location was empty and a toast was already shown, so no
				// request is sent.
				if(SC!= null)
				{
					currentOperation=req;
					req.execute(SC);
				}
				// The typed text is stored even when no search ran, so an empty field overwrites
				// the stored location.
				appState.setlocation(edit_text.getText().toString());
			}	
		});
		
		Clear_search = (Button)findViewById(R.id.search_button_clear_search); 
		
		Clear_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BathFrom.setText("");
				BathTo.setText("");
				BedFrom.setText("");
				BedTo.setText("");
				PriceFrom.setText("");
				PriceTo.setText("");
				Sq_FtFrom.setText("");
				Sq_FtTo.setText("");
				edit_text.setText("");
				House_only.setChecked(false);
				// Clearing the stored location too keeps onResume from writing the old text back
				// into the field; the spinner selection is left as it is.
				appState.setlocation("");
			}	
		});

		
		Save_search = (Button)findViewById(R.id.search_button_save_search);
		
		Save_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HttpClientSaveSearch req = new HttpClientSaveSearch(SearchView.this,getdata);				
				SearchCriteria SC = ContainData();
				if(SC != null)
				{
					currentOperation=req;
					req.execute(SC);
				}
			}	
		});
					
		

	}
	
	/**
	 * Dialog 0 is the exit prompt opened by the back key: Yes finishes this activity, No only
	 * dismisses the dialog, and any other id yields null.
	 */
	@Override
   	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    
	    switch(id) {
	    case 0:
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage("Are you sure want to exit app?")
	               .setCancelable(false)
	               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   SearchView.this.finish();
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
	/**
	 * Back is consumed and replaced by the exit prompt; every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		       
			showDialog(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads the shared location so text set on another screen shows here.
		edit_text.setText(appState.getLocation());

		int i =0;
		List<String> names = new ArrayList<String>();
		// Cleared together with the new names list so both are rebuilt in the same order.
		ListingsId.clear();
		 
		if(response != null)
		{
			// After this loop j is the index whose lsId matches the MLS from GetMLS, or size()
			// when none matches.
			int j = 0;
			for(j=0;j<response.realtor.mlsInfoAvailable.size();j++)
			{
				if(response.realtor.mlsInfoAvailable.get(j).lsId.equals(getdata.GetMLS()))
				{
					break;
				}
				
			}
			// The j bound guards the no-match case: with three MLS entries and no match, j is 3
			// and the body never runs, leaving the spinner empty. Only classes flagged isMobile
			// are added, each name and id at the same index.
			for(i=0;j<response.realtor.mlsInfoAvailable.size()&&i<response.realtor.mlsInfoAvailable.get(j).listingClasses.length;i++)
			{
				if(response.realtor.mlsInfoAvailable.get(j).listingClasses[i].isMobile)
				{
					names.add(response.realtor.mlsInfoAvailable.get(j).listingClasses[i].displayName);
					ListingsId.add(response.realtor.mlsInfoAvailable.get(j).listingClasses[i].id);
				}	
			}
		}
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, names);

		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		Property_type.setAdapter(adapter);

		// The stored class is reselected by id; with no break, the last matching index wins.
		String listing = appState.listing_class_get();
		if(listing != null)
		{
			for(i=0;i<ListingsId.size();i++)
			{
				if(listing.equals(ListingsId.get(i)))
					Property_type.setSelection(i);
			}
		}
		if (!ListingsId.isEmpty()) appState.setListing(ListingsId.get(0));
	}
	
	/**
	 * Copies the raw form text into extras for the result screen; type is 1 when a search found no
	 * listings and 0 after a save. Reading ListingsId at pos_i needs a non-empty class list.
	 */
	private Intent ContainBundle(Intent intent,int type){
		Bundle bundle = new Bundle();
	
	    bundle.putString("location", edit_text.getText().toString());
	    bundle.putString("bedfrom", BedFrom.getText().toString());
	    bundle.putString("bedto", BedTo.getText().toString());
	    bundle.putString("bathfrom", BathFrom.getText().toString());
	    bundle.putString("bathto", BathTo.getText().toString());
	    bundle.putString("pricefrom", PriceFrom.getText().toString());
	    bundle.putString("priceto", PriceTo.getText().toString());
	    bundle.putString("sq_ftfrom", Sq_FtFrom.getText().toString());
	    bundle.putString("sq_ftto", Sq_FtTo.getText().toString());
	    bundle.putString("pr_type", ListingsId.get(pos_i));
	    bundle.putInt("type", type);
	    bundle.putBoolean("house", House_only.isChecked());
	    
	    intent.putExtras(bundle);
	    
	    return intent;
	}

	
	/**
	 * Each bound is passed as the typed string and only when non-empty, so blank fields stay
	 * unset. The location becomes a one-element array and results sort by ls_distance ascending.
	 */
	private SearchCriteria ContainData()
	{
		SearchCriteria SC = new SearchCriteria();
		
		if (!edit_text.getText().toString().equals("")) {
			SC.locations = new Location[1];
			SC.locations[0] = new Location(edit_text.getText().toString());
			if (!BedFrom.getText().toString().equals("")) {
				SC.bedroomsMin = BedFrom.getText().toString();
			}
			if (!BedTo.getText().toString().equals("")) {
				SC.bedroomsMax = BedTo.getText().toString();
			}
			if (!BathFrom.getText().toString().equals("")) {
				SC.bathroomsMin = BathFrom.getText().toString();
			}
			if (!BathTo.getText().toString().equals("")) {
				SC.bathroomsMax = BathTo.getText().toString();
			}
			if (!PriceFrom.getText().toString().equals("")) {
				SC.priceMin = PriceFrom.getText().toString();
			}
			if (!PriceTo.getText().toString().equals("")) {
				SC.priceMax = PriceTo.getText().toString();
			}
			if (!Sq_FtFrom.getText().toString().equals("")) {
				SC.sqFootageMin = Sq_FtFrom.getText().toString();
			}
			if (!Sq_FtTo.getText().toString().equals("")) {
				SC.sqFootageMax = Sq_FtTo.getText().toString();
			}

			// Needs at least one listing class; with an empty list get(pos_i) throws
			// IndexOutOfBoundsException.
			SC.propType = ListingsId.get(pos_i);

			SC.openHouseOnly = House_only.isChecked();

			SC.sorting = new SearchSortParam("ls_distance", "asc");
		}
		else 
		{
			Toast.makeText(getApplicationContext(), "Enter Location!", Toast.LENGTH_LONG).show();
			SC = null;
			
	    }

		return SC;
	}
	
	/**
	 * Search task: shows a cancelable progress dialog, runs the search off the UI thread, then
	 * routes the result.
	 */
	private class HttpClient extends MobileAPIHttpClient<SearchCriteria, GeoPointDTO, SearchResultsDTO> {
		
		public HttpClient(Activity hostActivity,GetData getdata) {
			super(hostActivity,getdata);
		}
		
		/**
		 * A fresh task is built because an AsyncTask instance may be executed only once; it
		 * repeats the call with paramsToRetry.
		 */
		@Override
		public void reexecute(){
			HttpClient task = new HttpClient(hostActivity,getdata);
			task.execute(paramsToRetry);
		}

		public ProgressDialog dialog;
					
		@Override
		protected void onPreExecute() {
			appState = ((GalmeVo)getApplicationContext()); 
			dialog = new ProgressDialog(SearchView.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected SearchResultsDTO doInBackground(SearchCriteria... params) {
			saveParams(params);
			SearchResultsDTO SRD;
			// Null criteria yields an empty results object and no request.
			if(params[0] == null)
			{
				SRD = new SearchResultsDTO();
			}
			else{
				SRD = getdata.Search(params[0],lat,lon);
			}
			return SRD;
		}

		@Override
		protected void onPostExecute(SearchResultsDTO result) {
			super.onPostExecute(result);
			
			dialog.dismiss();

			if(result != null)
			{
				// Only a non-null, zero-length listings array counts as no results and opens
				// SearchAnswer with type 1; a null listings array takes the else branch, and a
				// null result just closes the dialog.
				if(result.listings!= null && result.listings.length ==0)
				{

					Intent intent = new Intent(getApplicationContext(), SearchAnswer.class);
					intent = ContainBundle(intent, 1);	
					startActivity(intent);
				}
				else
				{
					// The changed flags are reset before the new results are stored, then the
					// location is saved and tab 1 is shown.
					appState.setMapChanged(false);
					appState.setPropertiesChanged(false);
					appState.setSearchResults(result);
					appState.setlocation(edit_text.getText().toString());
					TabHost tabHost = appState.getTabHost();
					tabHost.setCurrentTab(1);
				}
			}
		}
	}	
	/**
	 * Save task with the same dialog handling; a response carrying a searchId opens SearchAnswer
	 * with type 0, while a null result or missing id only closes the dialog.
	 */
	private class HttpClientSaveSearch extends MobileAPIHttpClient<SearchCriteria, GeoPointDTO, SearchSaveResultDTO> {
		
		public HttpClientSaveSearch(Activity hostActivity,GetData getdata) {
			super(hostActivity,getdata);
		}
		
		/**
		 * Rebuilt for the same reason as the search task: an AsyncTask runs once.
		 */
		@Override
		public void reexecute(){
			HttpClientSaveSearch task = new HttpClientSaveSearch(hostActivity,getdata);
			task.execute(paramsToRetry);
		}

		public ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			
			dialog = new ProgressDialog(SearchView.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
		}

		@Override
		protected SearchSaveResultDTO doInBackground(SearchCriteria... params) {
			saveParams(params);
			SearchSaveResultDTO SR;
			if(params[0] == null){
				SR = new SearchSaveResultDTO();
			}
			else{
				SR = getdata.save_search(params[0]);
			}
			return SR;
		}

		@Override
		protected void onPostExecute(SearchSaveResultDTO result) {
			super.onPostExecute(result);
			
			dialog.dismiss();
			if(result != null)
			{
					if(result.searchId != null)
					{
						Intent intent = new Intent(getApplicationContext(), SearchAnswer.class);
	
						intent = ContainBundle(intent, 0);	
						
						startActivity(intent);
					}
			}
		}
	}
	
    /**
     * Keeps the newest fix in the activity's location field, which getGeoPoint reads; the provider
     * callbacks do nothing.
     */
    public class GeoUpdateHandler implements LocationListener {

        @Override
        public void onLocationChanged(android.location.Location location) {
            SearchView.this.location = location;
            
        }

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
    }
	
    /**
     * Records the selected spinner position and publishes its listing-class id, so ContainData and
     * ContainBundle use the same index.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			pos_i = pos;
			appState.setListing(ListingsId.get(pos_i));
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
		  // Do nothing.
		}
    }
	
	/**
	 * Map overlay backed by a list: each addOverlay calls populate so the base class re-reads
	 * items through size and createItem, and a tap shows the item's title and snippet in a dialog
	 * built on the stored context.
	 */
	class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		protected boolean onTap(int index) {
			OverlayItem item = mOverlays.get(index);
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle(item.getTitle());
			dialog.setMessage(item.getSnippet());
			dialog.show();
			return true;
		}
	}
	/**
	 * Converts the stored fix to the integer microdegrees GeoPoint takes: 40.7128 becomes
	 * 40712800, the cast truncating toward zero. The location field must already hold a fix.
	 */
	public GeoPoint getGeoPoint() {
        int latitude = (int) (location.getLatitude() * 1000000);
        int longitude = (int) (location.getLongitude() * 1000000);
             
        GeoPoint point = new GeoPoint(latitude, longitude); 
        return point;
    }
	
	/**
	 * Fetches location suggestions while the small progress bar is visible, then replaces the
	 * field's dropdown adapter with the returned area names.
	 */
	private class HttpClientSuggestLocation extends MobileAPIHttpClient<LocationSuggestParam, LocationSuggestParam, LocationSuggestResponseDTO> {
		
		public HttpClientSuggestLocation(Activity hostActivity,GetData getdata) {
			super(hostActivity,getdata);
		}
		
		@Override
		public void reexecute(){
			HttpClientSuggestLocation task = new HttpClientSuggestLocation(hostActivity,getdata);
			task.execute(paramsToRetry);
		}

		@Override
		protected void onPreExecute() {
			progressbar_location.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected LocationSuggestResponseDTO doInBackground(LocationSuggestParam... params) {
			saveParams(params);
			LocationSuggestResponseDTO result = getdata.suggest_location(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(LocationSuggestResponseDTO result) {
			 super.onPostExecute(result);
			 progressbar_location.setVisibility(ProgressBar.INVISIBLE);
			
			// With a null response or list the bar is hidden and the previous suggestions stay.
			if(result != null && result.suggestedPMAreaDTOs != null)
			{
				List<String> tmp=new ArrayList<String>();
				for(int i=0; i<result.suggestedPMAreaDTOs.size(); i++){
	    			tmp.add(result.suggestedPMAreaDTOs.get(i).name);
	    		}
				 ArrayAdapter<String> arrAdpt = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_item, tmp);
				 edit_text.setAdapter(arrAdpt);
			}
		}
	}
	   /**
	    * Firing only at length one means typing "abc" sends one request, for "a"; deleting back to
	    * one character sends another, and clearing the field sends none.
	    */
	   @Override
	    public void afterTextChanged(Editable s) {
		   int len = s.length();
		   // request suggestions once the first character is typed
		   if(len == 1)
		   {
			   LocationSuggestParam LSP = new LocationSuggestParam();
			   LSP.setSuggestion(edit_text.getText().toString());
			   HttpClientSuggestLocation req = new HttpClientSuggestLocation(this,getdata);
			   req.execute(LSP);
		   }

	    }
	   @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {   
	    }
	    
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) { }
	    
}
