/*
 * Shows one property listing. onCreate binds the layout's views, wires the buttons and starts an
 * HttpClient task that fetches the listing's details; when the task returns, filldata stores them
 * in data and copies them into the views. Most button handlers return without acting until data is
 * set, so the working order is create, fetch, fill, then user actions. The shared GetData instance
 * supplies the site host, realtor contact and MLS name, while UnitData.GetInit supplies the
 * realtor setup used for the disclaimer, company label and licence. Three AsyncTask subclasses do
 * the network work: a details load, a favorite toggle, and a nearest-listing search that stores
 * its results in the application object and then loads the first hit's details.
 */
package com.galmevo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.socialsharing.common.PostListener;
import com.nostra13.socialsharing.facebook.FacebookEvents;
import com.nostra13.socialsharing.twitter.TwitterEvents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.galmevo.Details.DetailsResultDTO;
import com.galmevo.Details.ListingFahDTO;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.toggle_favorite.ToggleFavoriteResultDTO;
import com.galmevo.willardsenrealty.R;

import java.io.UnsupportedEncodingException;

public class DetailsView extends PMActivity {
	
	/**
	 * Dialog id passed to showDialog by the call button and matched in onCreateDialog to build the
	 * call confirmation.
	 */
	static final int CALL_REALTOR = 0;
	private TextView name_txt; 
	private TextView description_txt;
	private TextView price;
	private TextView bedrooms;
	private TextView bathrooms;
	private TextView sgft;
	private TextView lotsize;
	private TextView age;
	private TextView days_on_market;
	private TextView list_date;
	private TextView sale_date;
	private TextView type;
	private TextView location;
	private TextView MLS;
	private TextView number;
	private TextView realtor_name;
	private TextView open;
	private TextView disclaimer;
	private Button request_more_info;
	private Button request_app;
	private Button view_on_browser;
	private Button send_to_friend;
	private Button share_fb;
	private Button add_to_favorites;
	private Button photo_view;
	private Button call;
	private Button back;
	private Button btn_update;
	private Button share_twitter;
	private ImageView photo_realtor;
	private ImageView main_photo;
	private TextView company_name;
	private LinearLayout disc_lay;
	private LinearLayout view_on_map;
	private ScrollView scroll;
	/**
	 * Listing currently shown. It is null until the first details request returns, which is why
	 * the click handlers check it before reading any field.
	 */
	private ListingFahDTO data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ProgressBar bar;
	/**
	 * Shared API helper used for the details, favorite and nearest-listing requests, and for the
	 * site host, realtor photo, call number, name, company and MLS name.
	 */
	private GetData getdata;
	private String TAG = "Details  view";
	private boolean retGPSEnabled;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datails);	
		
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching apply to both the realtor photo and the main listing photo,
		// which are loaded with these same options.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		// Read here but used only at the end of onCreate, where it decides which listing is
		// requested.
		Bundle extras = getIntent().getExtras();
		
		name_txt = (TextView) findViewById(R.id.details_textView_name);
		
		main_photo = (ImageView)findViewById(R.id.im_view_mainphoto);
		// Tapping the main photo opens the gallery for this listing's lid, the same as the photos
		// button does.
		main_photo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (data == null) return;
				Intent intent = new Intent(getApplicationContext(), GalleryView.class);
				Bundle extras = new Bundle();
				extras.putString("lid", data.lid);
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		
		btn_update = (Button)findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new OnClickListener()  {  		 			 		   
			 	@Override
			 	public void onClick(View v) {			 		
					// Clears the stored nearest params and starts a nearest-listing search at lat
					// and lon. The tab switch below happens right away, without waiting for the
					// task to finish.
					GalmeVo appState = (GalmeVo)DetailsView.this.getApplicationContext(); 
					appState.setNearestParams(null);
					HttpClientOverlay req = new HttpClientOverlay(DetailsView.this, getdata);
					req.execute(lat, lon);
					TabHost tabHost = appState.getTabHost();                               
					tabHost.setCurrentTab(0);													
			 	}		 		 		
			 });
		
		photo_view = (Button) findViewById(R.id.details_button_photos);
		
		share_fb = (Button) findViewById(R.id.details_button_share_fb);
		share_fb.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data != null) startFacebookActivity();
		 	}
		    });
		
		share_twitter = (Button) findViewById(R.id.details_button_share_twitter);
		share_twitter.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data != null) startTwitterActivity();
		 	}
		    });
		
		back = (Button) findViewById(R.id.btn_mapr);
		back.setOnClickListener(new OnClickListener()  {  		 			 		   
			 	@Override
			 	public void onClick(View v) {
			 		finish();														
			 	}		 		 		
			 });
		
		photo_view.setOnClickListener(new OnClickListener()  {  					
			
		 	@Override
		 	public void onClick(View arg0) {
		 		if (data == null) return;
				Intent intent = new Intent(getApplicationContext(), GalleryView.class);
				Bundle extras = new Bundle();
				extras.putString("lid", data.lid);
				intent.putExtras(extras);
				
				startActivity(intent);
								
		 	}		 		 		
		});
		
		
		// Must exist before the realtor photo URL, MLS name and call number are read further down
		// in onCreate.
		getdata = new GetData(getApplicationContext());
			
		description_txt = (TextView) findViewById(R.id.details_textView_description);
		
		
		
		photo_realtor = ((ImageView)findViewById(R.id.Details_photo_realtor));
		imageLoader.displayImage(getdata.GetImageURL(), photo_realtor, options);
		price = (TextView) findViewById(R.id.details_textView_price);
		bedrooms = (TextView) findViewById(R.id.details_textView_Bedrooms);
		bathrooms = (TextView) findViewById(R.id.details_textView_bathrooms);
		sgft = (TextView) findViewById(R.id.details_textView_sqft);
		lotsize = (TextView) findViewById(R.id.details_textView_lotsixe);
		age = (TextView) findViewById(R.id.details_textView_age);
		days_on_market = (TextView) findViewById(R.id.details_textView_days_sale);
		list_date = (TextView) findViewById(R.id.details_textView_list_date);
		sale_date = (TextView) findViewById(R.id.details_textView_sale_date);
		type = (TextView) findViewById(R.id.details_textView_type);
		location = (TextView) findViewById(R.id.details_textView_location);
		MLS = (TextView) findViewById(R.id.details_textView_area_mls);
		company_name = (TextView) findViewById(R.id.details_textView_name_company);
		description_txt = (TextView) findViewById(R.id.details_textView_description);
		disclaimer = (TextView) findViewById(R.id.textview_dis);
		open = (TextView) findViewById(R.id.details_textView_open);
		disc_lay = (LinearLayout) findViewById(R.id.content3);
		scroll = (ScrollView) findViewById(R.id.scroll);
		disc_lay.setClickable(true);
		// Toggles the disclaimer area between a 60 pixel strip and full parent height. The
		// layout's selected flag records which state it is in, so starting unselected the first
		// tap expands and the next collapses.
		disc_lay.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ViewGroup.LayoutParams params = scroll.getLayoutParams();
				if (disc_lay.isSelected())
				{
					disc_lay.setSelected(false);
					params.height = 60;
					scroll.setLayoutParams(params);
				}
				else
				{
					disc_lay.setSelected(true);
					params.height=ViewGroup.LayoutParams.FILL_PARENT;
					scroll.setLayoutParams(params);
				}
			}
		});
		MobileInitialDataDTO resp = UnitData.GetInit();
		int i =0;
		// Finds the position of the current MLS name in mlsNamesAll, then reads the disclaimer at
		// the same position in mlsInfoAvailable, so the two lists are treated as parallel. With
		// names [A, B] and current MLS B, the loop stops at i = 1.
		while ((i<resp.realtor.mlsNamesAll.size()) && (!getdata.GetMLS().equals(resp.realtor.mlsNamesAll.get(i))))
		{
			i++;
		}
		String disc = resp.realtor.mlsInfoAvailable.get(i).idxDisclaimerPlainForRealtor;
		disclaimer.setText(disc);
		
		request_more_info = (Button) findViewById(R.id.details_button_request_info);
		// Opens the email form with type 1 for a request for more information. The payload matches
		// the appointment and send-to-friend buttons except for the type. The subtitle reads like
		// "Bd: 3 Bth: 2 $250000", with the price unformatted.
		request_more_info.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data == null) return;
		 		Intent intent = new Intent(getApplicationContext(), EmailView.class);
				
				Bundle extras = new Bundle();
				extras.putInt("type", 1);
				extras.putString("ls",data.ls);
				extras.putString("lid",data.lid);
				extras.putString("pictureURL",data.pictureURL);
				extras.putString("tittle",data.streetAddress);
				extras.putString("subtittle","Bd: "+data.bedrooms+" Bth: "+data.bathAsStr+" $"+data.listPrice);
				extras.putString("subsubtittle",data.listingClass);
				extras.putString("detailsURL",data.detailsURL);
				extras.putBoolean("fav",data.inFavorites);	
				extras.putString("url","http://"+getdata.GetURL()+data.detailsURL);				
				intent.putExtras(extras);
														
				startActivity(intent);
		 	}		 		 		
		    });
		
		request_app = (Button) findViewById(R.id.details_button_request_appoint);
		request_app.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data == null) return;
		 		Intent intent = new Intent(getApplicationContext(), EmailView.class);
				
				Bundle extras = new Bundle();
				// Type 0 asks EmailView for an appointment request.
				extras.putInt("type", 0);
				extras.putString("ls",data.ls);
				extras.putString("lid",data.lid);
				extras.putString("pictureURL",data.pictureURL);
				extras.putString("tittle",data.streetAddress);
				extras.putString("subtittle","Bd: "+data.bedrooms+" Bth: "+data.bathAsStr+" $"+data.listPrice);
				extras.putString("subsubtittle",data.listingClass);
				extras.putString("detailsURL",data.detailsURL);
				extras.putBoolean("fav",data.inFavorites);
				extras.putString("url","http://"+getdata.GetURL()+data.detailsURL);		
				intent.putExtras(extras);
														
				startActivity(intent);
		 	}		 		 		
		    });
		
		view_on_map = (LinearLayout) findViewById(R.id.details_button_view_onmap);
		// The map screen gets this listing's coordinates, status and the favorite and
		// office-listing flags it uses to draw the marker.
		view_on_map.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data != null) {
					Intent intent = new Intent(getApplicationContext(), MapViewer.class);
					Bundle extras = new Bundle();
					extras.putDouble("Lat", data.latitude);
					extras.putDouble("Lon", data.longitude);
					extras.putString("status", data.status);
					extras.putBoolean("inFavorites", data.inFavorites);
					extras.putBoolean("officeListing", data.officeListing);
					intent.putExtras(extras);

					startActivity(intent);
		 		}
		 	}		 		 		
		    });
		
		add_to_favorites = (Button) findViewById(R.id.details_button_add_to_fav);
		add_to_favorites.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data != null) {
					// Sends ls and lid to the favorite toggle. The server's answer, not the
					// current data flag, decides how the button is redrawn in onPostExecute.
					HttpClientFavorites req = new HttpClientFavorites(DetailsView.this, getdata);
					currentOperation = req;
					req.execute(data.ls, data.lid);
		 		}
		 	}		 		 		
		    });
		
		send_to_friend = (Button) findViewById(R.id.details_button_send_to_friends);
		send_to_friend.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data == null) return;
		 		Intent intent = new Intent(getApplicationContext(), EmailView.class);
				
				Bundle extras = new Bundle();
				// Type 2 is the send-to-friend form.
				extras.putInt("type", 2);
				extras.putString("ls",data.ls);
				extras.putString("lid",data.lid);
				extras.putString("pictureURL",data.pictureURL);
				extras.putString("tittle",data.streetAddress);
				extras.putString("subtittle","Bd: "+data.bedrooms+" Bth: "+data.bathAsStr+" $"+data.listPrice);
				extras.putString("subsubtittle",data.listingClass);
				extras.putString("detailsURL",data.detailsURL);
				extras.putBoolean("fav",data.inFavorites);	
				extras.putString("url","http://"+getdata.GetURL()+data.detailsURL);		
				intent.putExtras(extras);
														
				startActivity(intent);
		 	}		 		 		
		    });
		
		view_on_browser = (Button) findViewById(R.id.details_button_view_in_browser);
		view_on_browser.setOnClickListener( new OnClickListener()  {		 			 		   
		 	@Override
		 	public void onClick(View v) {
		 		if (data != null) {
		 			// Opens the full listing page in whatever app handles ACTION_VIEW for http
		 			// URLs.
		 			Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+getdata.GetURL()+data.detailsURL));
					startActivity(browseIntent);
		   		}
		 	}		 		 		
		});
		
		
		
		number = (TextView) findViewById(R.id.details_textview_lic_num);
		realtor_name = (TextView) findViewById(R.id.details_textview_name_realtor);
	    
	    call = (Button) findViewById(R.id.details_button_call);                    
		 
	    // The call button is disabled on devices without telephony, or when the realtor number is
	    // empty. Either way the confirmation dialog can't be reached.
	    final boolean hasPhone =
		          getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if (!hasPhone)
			call.setEnabled(false); 
		
		String call_str = getdata.GetCall();
		if (call_str.equals("")||call_str.equals(null)) call.setEnabled(false); 
		
		call.setOnClickListener(new OnClickListener()  {
		 	@Override
		 	public void onClick(View v) {
		 		// With the managed dialog API, showDialog calls onCreateDialog only the first time
		 		// for this id and then reuses the same dialog.
		 		showDialog(CALL_REALTOR);
		 	}		 		 		
		}); 
		
		bar = (ProgressBar) findViewById(R.id.details_progressBar_mainphoto);
		
		if (extras != null) {
			back.setText("Back");
			back.setVisibility(View.VISIBLE);
			// A lid in the extras loads that listing directly. Without one, the stored search
			// results are only read and no request is started.
			String pos = extras.getString("lid");			
			if (pos == null){
				GalmeVo appState = (GalmeVo)getApplicationContext(); 		
				appState.getSearchResults();
			}else{
				HttpClient req = new HttpClient(this, getdata);
	    		// Stored in currentOperation so the running task can be reached while it is in
	    		// flight.
	    		currentOperation = req;
	    		req.execute(pos);
			}			
		}
		else{
			GalmeVo appState = (GalmeVo)getApplicationContext(); 		
			// With no extras, the first listing of the application's stored search results is
			// loaded. Those results must be set and non-empty before this screen opens.
			SearchResultsDTO res = appState.getSearchResults();
			HttpClient req = new HttpClient(this, getdata);
    		currentOperation = req;
    		req.execute(res.listings[0].lid);
			back.setVisibility(View.VISIBLE);
		}
		
		
				  				   		 		 		 		 		 		 
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        
        // Listeners are added in onStart and removed in onStop, so post results show a toast only
        // while this screen is visible.
        FacebookEvents.addPostListener(facebookPostListener);
        TwitterEvents.addPostListener(twitterPostListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        FacebookEvents.removePostListener(facebookPostListener);
        TwitterEvents.removePostListener(twitterPostListener);
    }

    private PostListener facebookPostListener = new PostListener() {
        
        public void onPostPublishingFailed() {
            // runOnUiThread puts the Toast on the main thread whatever thread reports the post
            // result.
            DetailsView.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(DetailsView.this, R.string.facebook_post_publishing_failed, Toast.LENGTH_SHORT).show();
                }
            });
             
        }
        
        public void onPostPublished() {
            DetailsView.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(DetailsView.this, R.string.facebook_post_published, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    private PostListener twitterPostListener = new PostListener() {
        
        public void onPostPublishingFailed() {
            DetailsView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsView.this, R.string.twitter_post_publishing_failed, Toast.LENGTH_SHORT).show();
                }
            });
             
        }
        
        public void onPostPublished() {
            DetailsView.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsView.this, R.string.twitter_post_published, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Shares the address as message and link name, the full listing URL as the link, the
     * description and the listing picture. It is called only when data is non-null.
     */
    private void startFacebookActivity() {
        Intent intent = new Intent(this, FacebookActivity.class);
        intent.putExtra("POST_MESSAGE", data.addressStr);
        intent.putExtra("POST_LINK", "http://"+getdata.GetURL()+data.detailsURL);
        intent.putExtra("POST_LINK_NAME", data.addressStr);
        intent.putExtra("POST_LINK_DESCRIPTION", data.description);
        intent.putExtra("POST_PICTURE", data.pictureURL);

        startActivity(intent);
    }

    private void startTwitterActivity() {
        Intent intent = new Intent(this, TwitterActivity.class);
        // The tweet is the shortened listing URL followed by a fixed hashtag.
        intent.putExtra("POST_MESSAGE", getdata.UrlShorter("http://"+getdata.GetURL()+data.detailsURL)+" #examplehomes");
        startActivity(intent);
    }
	
	/**
	 * Called from HttpClient.onPostExecute on the main thread with a non-null result. It fills
	 * every detail view from the listing and the realtor setup, and sets the favorites button
	 * style.
	 */
	private void filldata(DetailsResultDTO details) {
		
		// Set before the try block, so the buttons work for this listing even if filling the views
		// throws partway.
		data = details.listing;
		try {	
		MobileInitialDataDTO mob = UnitData.GetInit();		
		int i =0;
		while ((i<mob.realtor.mlsNamesAll.size()) && (!mob.realtor.mlsNamesAll.get(i).equals(getdata.GetMLS())))
		{
			i++;
		}
		// The company label has three lines: the MLS label, "(MLS # lid)" and the courtesy text.
		// It uses the same parallel-list lookup as the disclaimer.
		String company = mob.realtor.mlsInfoAvailable.get(i).lsLabel+"\n(MLS # "+data.lid+")\n"+data.courtesyOf;
		
	        // The progress bar shows while the main photo loads and hides on success or failure. A
	        // cancelled load leaves it as it is.
	        imageLoader.displayImage(data.pictureURL, main_photo, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					bar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					bar.setVisibility(View.GONE);				
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bar.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			name_txt.setText(data.addressStr);			
			// Commas go in every three digits from the right. For 1234567, strlen is 7, so k = 4
			// gives 1234,567 and k = 1 gives 1,234,567; k = -2 ends the loop, giving $1,234,567.
			// Inserting at the higher index first keeps the lower positions valid.
			String price_str = Integer.toString(data.listPrice);
			int strlen = price_str.length();
			// insert thousands separators from the right
			if (strlen>=4){ 
				int k=strlen-3;
				while (k > 0) {
				    price_str=new StringBuffer(price_str).insert(k, ",").toString();
				    k-=3;
				}	
				price_str="$"+price_str;
			}else price_str="$"+price_str;
			price.setText(price_str);
			bedrooms.setText(data.bedrooms);
			bathrooms.setText(data.bathAsStr);
			sgft.setText(data.squareFeet);
			lotsize.setText(data.lotSize);
			age.setText(data.age);
			days_on_market.setText(data.daysOnMarket);
			list_date.setText(data.listDate);
			sale_date.setText(data.saleDate);
			type.setText(data.listingClass);
			
			String str = "";
			// Joins each open house presentation with newlines. With no open houses the text stays
			// empty.
			for (int h=0; h<details.openHouses.size(); h++){
				if (h==0){
					str = details.openHouses.get(h).presentation;
				} else {
					str += "\n";
					str += details.openHouses.get(h).presentation;
				}
			}				
			open.setText(str);
			
			if (str.equals("")){
				// Hides the open-house label when there are none. INVISIBLE keeps its space in the
				// layout.
				TextView open_view = (TextView) findViewById(R.id.textView14);
				open_view.setVisibility(View.INVISIBLE);				
			}
			
			location.setText(data.statusPresentation);
			MLS.setText(company);
			// The licence label and number are both hidden when the realtor licence is null or
			// empty.
			if ((mob.realtor.licenceNumber==null)||(mob.realtor.licenceNumber.equals(""))){	
				TextView lic = (TextView) findViewById(R.id.details_textview_lic);
				lic.setVisibility(View.GONE);
				number.setVisibility(View.GONE);
			}else number.setText(mob.realtor.licenceNumber);
			description_txt.setText(data.description);
			realtor_name.setText(getdata.GetNameRealtor());
			String company_raw = getdata.GetCompany();
			String c_str = null;
			
			byte[] b_strutf;
			try {
		        
				// byte 26 stands for a mangled registered sign
				b_strutf=company_raw.getBytes();
				// getBytes uses the platform default charset, and each byte 26 becomes 0xAE. A
				// lone 0xAE is not valid UTF-8, so the decode below turns it into U+FFFD, and the
				// next step swaps U+FFFD for U+00AE. Any other malformed sequence also ends up as
				// that sign.
				for (int g=0; g<b_strutf.length;g++) {				  		
				  		if (b_strutf[g]==26) b_strutf[g]=(byte)0xAE;				  		
				}
		         c_str = new String(b_strutf, "UTF8");
		     System.out.println(c_str);
		     if (c_str.contains("\uFFFD")) c_str = c_str.replace("\uFFFD", "\u00AE");
		     System.out.println(c_str);
			} catch (UnsupportedEncodingException e1) {
		         System.out.println("Unsupported encoding");
			   }
			
			// c_str is still null here if the UTF8 charset was unsupported.
			company_name.setText(c_str);
			
			//if add_to_favorites img and text
			if (data.inFavorites) {
				// In favorites, the button gets the grey "Remove" style; otherwise it gets the
				// orange "Add" style. HttpClientFavorites redraws the same button after each
				// toggle.
				add_to_favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_add_to_fav_grey));
				add_to_favorites.setText("Remove from Favorites");
				add_to_favorites.setTextColor(Color.GRAY);
				add_to_favorites.setGravity(Gravity.CENTER_VERTICAL);
				add_to_favorites.setPadding(20, 0, 0, 0);
			} else {
				add_to_favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_btn_selector));
				add_to_favorites.setText("Add to Favorites");
				add_to_favorites.setTextColor(Color.WHITE);
				add_to_favorites.setGravity(Gravity.CENTER_VERTICAL);
				add_to_favorites.setPadding(20, 0, 0, 0);
			}
		
		} catch (Exception e) {			
		    // Any exception while filling is only logged. Views not yet reached keep whatever they
		    // showed before.
		    Log.i(TAG, e.toString());			
		}		    
		
	}
	
	 /**
	  * Builds the call confirmation for CALL_REALTOR and returns null for any other id. The dialog
	  * can't be cancelled with the back key, so the user must answer Yes or No.
	  */
	 protected Dialog onCreateDialog(int id) {
		    Dialog dialog = null;
		    switch(id) {
		    case CALL_REALTOR:
		      // do the work to define the call dialog
		    
		    	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setMessage("Are you sure you want to call?")
	    			.setCancelable(false)
	    			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {				
	    					// The number is read again at tap time. ACTION_CALL dials immediately
	    					// rather than opening the dialer, which requires the CALL_PHONE
	    					// permission.
	    					Intent dialIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+getdata.GetCall()));
	    					startActivity(dialIntent);
	    				}
	    			})
	    			.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int id) {
	    					dialog.cancel();					
	    				}
	    			});        
	    		dialog = builder.create();
		    
		    break;
		    default:
		    }
		    return dialog;
		  }	
	 /**
	  * Loads one listing's details by lid on a background thread behind a cancelable progress
	  * dialog. A non-null result is passed to filldata; a null result leaves the screen unchanged.
	  */
	 private class HttpClient extends MobileAPIHttpClient<String, String, DetailsResultDTO> {
			public ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(DetailsView.this);
				dialog.setMessage("Please wait...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
				Log.i(TAG, "Load detail data");				
			}
			
			public HttpClient(Activity hostActivity, GetData getdata) {
				super(hostActivity, getdata);
			}

			@Override
			protected DetailsResultDTO doInBackground(String... params) {	
				// saveParams keeps the arguments so that reexecute can replay the same request.
				saveParams(params);
				DetailsResultDTO response = getdata.Details(params[0]);    		
				return response;
			}

			@Override
			protected void onPostExecute(DetailsResultDTO result) {
				super.onPostExecute(result);

				dialog.dismiss();

				if (result != null) {								
					filldata(result);
				}
			}
			
			@Override
			public void reexecute() {
		    	// An AsyncTask instance can run only once, so a retry builds a fresh task with the
		    	// saved parameters.
		    	HttpClient task = new HttpClient(hostActivity, getdata);
		    	task.execute(paramsToRetry);
			}
		}
	 
	 /**
	  * Toggles the favorite flag for the listing given by ls and lid, then restyles the
	  * add-to-favorites button from the flag in the server's reply.
	  */
	 private class HttpClientFavorites extends MobileAPIHttpClient<String, String, ToggleFavoriteResultDTO> {
			public ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(DetailsView.this);
				dialog.setMessage("Please wait...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
				Log.i(TAG, "Add to Favorites");				
			}
			
			public HttpClientFavorites(Activity hostActivity, GetData getdata) {
				super(hostActivity, getdata);
			}

			@Override
			protected ToggleFavoriteResultDTO doInBackground(String... params) {	
				saveParams(params);
				// params[0] is the listing source ls and params[1] is the lid, in the order the
				// click handler passes them.
				ToggleFavoriteResultDTO response = getdata.toggle_favorite(params[0], params[1]);    		
				return response;
			}

			@Override
			protected void onPostExecute(ToggleFavoriteResultDTO result) {
				super.onPostExecute(result);

				dialog.dismiss();

				if (result != null) {
					if (result.inFavorites) {
						add_to_favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.details_add_to_fav_grey));
						add_to_favorites.setText("Remove from Favorites");
						add_to_favorites.setTextColor(Color.GRAY);
						add_to_favorites.setGravity(Gravity.CENTER_VERTICAL);
						add_to_favorites.setPadding(20, 0, 0, 0);
					} else {
						add_to_favorites.setBackgroundDrawable(getResources().getDrawable(R.drawable.detail_add_to_fav));
						add_to_favorites.setText("Add to Favorites");
						add_to_favorites.setTextColor(Color.WHITE);
						add_to_favorites.setGravity(Gravity.CENTER_VERTICAL);
						add_to_favorites.setPadding(20, 0, 0, 0);
					}
				}
				dialog.dismiss();
			}
			
			@Override
			public void reexecute() {
		    	// Same retry pattern as HttpClient: a new task replays the saved ls and lid.
		    	HttpClientFavorites task = new HttpClientFavorites(hostActivity, getdata);
		    	task.execute(paramsToRetry);
			}
		}
		
		
/**
 * Runs a nearest-listing search, stores the results as the application's current search, and then
 * loads the first listing's details into this screen.
 */
private class HttpClientOverlay extends MobileAPIHttpClient<Double, GeoPointDTO, SearchResultsDTO> {
			
			public ProgressDialog dialog;
			GalmeVo appState;

			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(DetailsView.this);
				dialog.setMessage("Please wait...");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
			}
			
			public HttpClientOverlay(Activity hostActivity, GetData getdata) {
				super(hostActivity, getdata);
			}

			@Override
			protected SearchResultsDTO doInBackground(Double... params) {
				saveParams(params);
				SearchResultsDTO response = new SearchResultsDTO();
				// The params are saved for retries, but the search itself reads lat and lon. If
				// either is exactly zero, no request is made and the default-constructed result is
				// returned.
				if (lat!=0 && lon!=0) response = getdata.get_nearest_listing(lat, lon, "asc");
				return response;
			}
			
			@Override
			protected void onPostExecute(SearchResultsDTO result) {
				super.onPostExecute(result);
				appState = (GalmeVo)DetailsView.this.getApplicationContext(); 
				// Only a result with paging info is stored. The map and property change flags are
				// reset, search params and location are cleared, and the results are saved before
				// the first listing is requested.
				if (result != null && result.paging != null) {
					appState.setMapChanged(false);								
					appState.setPropertiesChanged(false);                                                                                                                                                                          
					appState.setSearchResults(result);			                                                                                                                        
					appState.setSearchParams(null);                                                                                                                                                          				                                                                                                                                                                            				                                                                                                                
					appState.setlocation("");
					GalmeVo appState = (GalmeVo)DetailsView.this.getApplicationContext(); 		
					appState.getSearchResults();
					HttpClient req = new HttpClient(hostActivity, getdata);
			    	// Relies on result.listings holding at least one entry whenever paging is
			    	// present.
			    	req.execute(result.listings[0].lid);
			    					
				}
				 dialog.dismiss();
			}
			
			@Override
			public void reexecute() {
		    	HttpClientOverlay task = new HttpClientOverlay(hostActivity, getdata);
		    	task.execute(paramsToRetry);
		    	
			}
		}
	 
	/**
	 * Offers an update through the store. Update finishes the activity, opens the store page for
	 * this app and kills the process; Cancel finishes and kills the process without opening
	 * anything.
	 */
	private void createAlert(String msg){
	 	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 	 		builder.setMessage(msg)
	 	 			.setCancelable(false)
	 	 			.setPositiveButton("Update", new DialogInterface.OnClickListener() {
	 	 				public void onClick(DialogInterface dialog, int id) {				
	 	 					finish();
	 	 					startActivity(new Intent(Intent.ACTION_VIEW, 
	 	 							Uri.parse("market://details?id=com.galmevo.willardsenrealty")));
	 	 					android.os.Process.killProcess(android.os.Process.myPid());
	 	 				}
	 	 			});
	 	 		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	 	 				public void onClick(DialogInterface dialog, int id) {
	 	 					finish();
	 	 					android.os.Process.killProcess(android.os.Process.myPid());
	 	 				}
	 	 			});
	 	 		
	 	 		AlertDialog alert = builder.create();
	 	 		alert.show();	 	    		
	 }	
}
