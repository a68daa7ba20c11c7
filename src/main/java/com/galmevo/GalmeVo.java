package com.galmevo;

import android.app.Application;
import android.widget.TabHost;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.galmevo.Details.ListingPicturesResultDTO;
import com.galmevo.Search.SearchParams;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.get_nearest_listing.FindNearestParams;
import com.galmevo.toggle_favorite.FavoritesParams;

import java.io.File;

/**
 * Class that extends  Application and is designed to
 * store objects of all application-level data
 */
public class GalmeVo extends Application {
	private boolean MapChanged = true;
	private boolean PropertiesChanged = true;
	private TabHost tabHost;
	private String location = null;
	private String listing_class_id = null;
	private SearchParams searchCriteria;
	private int current = 0;
	private FindNearestParams nearestParams = null;
	private SearchResultsDTO searchResult;
	private ListingPicturesResultDTO photos = null;
	private FavoritesParams FavParams = null;

    @Override
    public void onCreate() {
        super.onCreate();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "HOME NEAR BY/Cache");
 
        // This must run before any ImageLoader.getInstance().displayImage call.
        // Application.onCreate runs before any activity, which makes that hold.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .threadPriority(3)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .enableLogging() // Not necessary in common
                .build();


        ImageLoader.getInstance().init(config);
    }
    
    /** 
     * General method to initialize global variables that serve maps and search results 
     */
	public void refresh() {
		// Clears only the search state and raises both changed flags so map and list views reload.
		// The tab host, photos, picture number, nearest and favorites parameters are kept.
		searchCriteria = null;
		searchResult = null;
		MapChanged = true;
		PropertiesChanged = true;
		location = null;
		listing_class_id = null;
	}

	/**
	 * method that gets value of selected listing class
	 */
	public String listing_class_get() {
		return listing_class_id;
	}

	/**
	 * method that sets value of selected listing class
	 */
	public void setListing(String list) {
		this.listing_class_id = list;
	}

	
	/**
	 * method that sets location for searching
	 */
	public void setlocation(String location) {
		this.location = location;
	}
	
	/**
	 * method that gets location for searching
	 */
	public String getLocation() {
		return this.location;
	}

	/**
	 * method that sets the TabHost
	 */
	public void setTabHost(TabHost t) {
		tabHost = t;
	}
	
	/**
	 * method that gets the TabHost
	 */
	public TabHost getTabHost() {
		return tabHost;
	}

	/**
	 * method that sets parameters for searching in SearchParams
	 */
	public void setSearchParams(SearchParams searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
	
	/**
	 * method that gets parameters for searching from SearchParams
	 */
	public SearchParams getSearchCriteria() {
		return searchCriteria;
	}
	
	/**
	 * method that sets results for searching in SearchResultsDTO
	 */
	public void setSearchResults(SearchResultsDTO searchResult) {
		this.searchResult = searchResult;
	}
	
	/**
	 * method that gets results for searching in SearchResultsDTO
	 */
	public SearchResultsDTO getSearchResults() {
		return searchResult;
	}
	
	/**
	 * method that sets the stored listing pictures
	 */
	public void setPhotosUrls(ListingPicturesResultDTO photos) {
		this.photos = photos;
	}
	
	/**
	 * method that gets the stored listing pictures
	 */
	public ListingPicturesResultDTO getPhotosUrls() {
		return photos;
	}
	
	/**
	 * method that sets the flag that map data changed
	 */
	public void setMapChanged(boolean mapChanged) {
		MapChanged = mapChanged;
	}
	
	/**
	 * method that gets the flag that map data changed
	 */
	public boolean getMapChanged() {
		return MapChanged;
	}
	
	/**
	 * method that sets the flag that property data changed
	 */
	public void setPropertiesChanged(boolean propertiesChanged) {
		PropertiesChanged = propertiesChanged;
	}
	
	/**
	 * method that gets the flag that property data changed
	 */
	public boolean getPropertiesChanged() {
		return PropertiesChanged;
	}

	/**
	 * method that sets the current picture number
	 */
	public void setPicNum(int num) {
		this.current = num;
	}
	
	/**
	 * method that gets the current picture number
	 */
	public int getPicNum() {
		return current;
	}

	/**
	 * method that gets the parameters for finding nearest listings
	 */
	public FindNearestParams getNearestParams() {
		return this.nearestParams;
	}
	
	/**
	 * method that sets the parameters for finding nearest listings
	 */
	public void setNearestParams(FindNearestParams params) {
		this.nearestParams = params;
	}
	
	/**
	 * method that sets the parameters for favorites
	 */
	public void setFavParams(FavoritesParams params) {
		this.FavParams = params;
	}
	
	/**
	 * method that gets the parameters for favorites
	 */
	public FavoritesParams getFavParams() {
		return this.FavParams;
	}
}
