/*
 * Turns each listings-service operation into one HTTP call and keeps the agent's and visitor's
 * settings in the "setting" shared preferences. Each operation reads ids from those preferences,
 * serialises its parameters to JSON with Gson, URL-encodes them into a query string on feedUrl and
 * sends it through GetStream, or PostStream for login and registration. The reply goes through
 * fromGSON, which nulls any reply that is not a PMDataDTO or that carries an exception type.
 * Search and nearest-listing state is shared with the GalmeVo application object, so paging calls
 * depend on an earlier search having stored its parameters there. Failures are reported through
 * the public InternetAccess, errortype and msg fields rather than by exceptions.
 */
package com.galmevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.galmevo.Details.DetailsParams;
import com.galmevo.Details.DetailsResultDTO;
import com.galmevo.Details.EmailListingDetailsParams;
import com.galmevo.Details.EmailListingFormDTO;
import com.galmevo.Details.ListingPicturesParams;
import com.galmevo.Details.ListingPicturesResultDTO;
import com.galmevo.Init.CurrentVisitor;
import com.galmevo.Init.FavoritesResultDTO;
import com.galmevo.Init.MobileInitialDataDTO;
import com.galmevo.Init.MobileStartDataDTO;
import com.galmevo.Search.AdditionalSearchParams;
import com.galmevo.Search.AddressDTO;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.GeoPolygonDTO;
import com.galmevo.Search.Location;
import com.galmevo.Search.PagingData;
import com.galmevo.Search.SearchCriteria;
import com.galmevo.Search.SearchParams;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.Search.SearchSortParam;
import com.galmevo.client_registration.RegistrationData;
import com.galmevo.clientconer.ConfirmationSendParam;
import com.galmevo.clientconer.LoginData;
import com.galmevo.error.FahError;
import com.galmevo.get_nearest_listing.FindNearestParams;
import com.galmevo.search_save.SearchSaveOptions;
import com.galmevo.search_save.SearchSaveParams;
import com.galmevo.search_save.SearchSaveResultDTO;
import com.galmevo.suggeest_location.LocationSuggestParam;
import com.galmevo.suggeest_location.LocationSuggestResponseDTO;
import com.galmevo.toggle_favorite.FavoritesParams;
import com.galmevo.toggle_favorite.ToggleFavoriteResultDTO;
import com.galmevo.toggle_favorite.ToggleFavoritesParams;
import com.galmevo.urlshorter.ResponseData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Not thread-safe: one instance shares the HTTP client, the last stream and the status fields
 * across all calls.
 */
public class GetData {
		
	
	/**
	 * Name of the private preferences file; all keys below live in it.
	 */
	public static final String APP_PREFERENCES = "setting";
	public static final String APP_PREFERENCES_MLS = "MLS";
	public static final String APP_PREFERENCES_firstName = "firstName";
	public static final String APP_PREFERENCES_lastName = "lastName";
	public static final String APP_PREFERENCES_title = "title";
	public static final String APP_PREFERENCES_REALTOR_ID = "Realtor_id";
	public static final String APP_PREFERENCES_ID = "Contact_id";
	public static final String APP_PREFERENCES_CCEmail = "CCEmail";
	public static final String APP_PREFERENCES_LIC_NUM = "LICNUM";
	public static final String APP_PREFERENCES_CALL = "CALL";
	public static final String APP_PREFERENCES_URL = "URL";
	public static final String APP_PREFERENCES_ImageURL = "ImageURL";
	public static final String APP_PREFERENCES_CCLink = "CCLink";
	public static final String APP_PREFERENCES_idxCopyright = "idxCopyright";
	public static final String APP_PREFERENCES_idxDisclaimerFormattedForRealtor = "idxDisclaimerFormattedForRealtor";
	/**
	 * Keys read by the id helpers below, which build every request's query string.
	 */
	public static final String APP_PREFERENCES_APP_ID = "App_id";
	/** Addresses of the listings service and the URL shortener; unset, the ones written below. */
	public static final String APP_PREFERENCES_FEED_URL = "FeedURL";
	public static final String APP_PREFERENCES_SHORTENER_URL = "ShortenerURL";
	
	/**
	 * Default service address, ending in '?' so that realtor_id(), which has no leading '&', can
	 * follow it directly; the constructor replaces it with any stored FeedURL value.
	 */
	private String feedUrl = "http://mobile-api5.listings-service.example/fahJSON?";
	/**
	 * Holds the most recent response stream from GetStream or PostStream; callers use the returned
	 * value, not this field.
	 */
	private InputStream data = null;
	private SharedPreferences mSettings;
	private SharedPreferences.Editor editor;
	/**
	 * Each operation sets this to true first, and GetStream and PostStream set it to false when
	 * the request throws. The catch blocks test it so that they ask for error details only when
	 * the network call itself worked.
	 */
	public Boolean InternetAccess = true;
	private Context context;
	private String TAG = "Get Data";
	/**
	 * Error type and message from the last failed call, filled by fromGSON or ExeptionShow and
	 * left unchanged on success.
	 */
	public String errortype = "";
	public String msg = "";
	/**
	 * Location text of the last Search(String, ...) call.
	 */
	public String search_location = "";
	
	/**
	 * One client and one Gson instance are reused for every request made through GetStream and
	 * PostStream.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private Gson gson =new Gson();
		
	
	/**
	 * context must be the GalmeVo application object, because the search methods cast it to that
	 * type.
	 */
	public GetData(Context context) {
		this.context = context;
		mSettings = context.getSharedPreferences(APP_PREFERENCES,
				Context.MODE_PRIVATE);
		editor = mSettings.edit();
		// A stored FeedURL overrides the default; a stored value must end in '?' or '&' for the
		// query strings built below to stay valid.
		feedUrl = mSettings.getString(APP_PREFERENCES_FEED_URL, feedUrl);
	}
	/**
	 * Query fragment such as "&contact_id=77"; an unset id gives "&contact_id=" with an empty
	 * value rather than being left out.
	 */
	protected String contact_id(){
		return "&contact_id="+mSettings.getString(APP_PREFERENCES_ID, "");
	}

	/**
	 * The first query parameter, so it has no leading '&'.
	 */
	protected String realtor_id(){
		return "realtor_id="+mSettings.getString(APP_PREFERENCES_REALTOR_ID, "");
	}
	
	/**
	 * Added last to most operation URLs; it is empty until SetAppId or Set_appId has stored a
	 * value.
	 */
	protected String app_id(){
		return "&app_id="+mSettings.getString(APP_PREFERENCES_APP_ID, "");
	}
	
	/**
	 * Clears the MLS, realtor, contact and app ids so the app must activate again. Profile fields
	 * such as the names, phone and photo URL stay stored.
	 */
	public void ResetActivationCode() {
		editor.putString(APP_PREFERENCES_MLS, "");
	
		editor.putString(APP_PREFERENCES_REALTOR_ID, "");
		editor.putString(APP_PREFERENCES_ID, "");
		editor.putString(APP_PREFERENCES_APP_ID, "");
		editor.commit();
	}
	
	public void ResetMLS() {
		editor.putString(APP_PREFERENCES_MLS, "");
		editor.commit();
	}
	public void ResetLogin(){
		editor.putString(APP_PREFERENCES_ID, "");
		editor.commit();
	}
	public void SetContactId(String contac_id){
		editor.putString(APP_PREFERENCES_ID, contac_id);
		editor.commit();
	}
	public void SetAppId(String app_id){
		editor.putString(APP_PREFERENCES_APP_ID, app_id);
		editor.commit();
	}

	public void SetMLS(String mls_id){
		editor.putString(APP_PREFERENCES_MLS, mls_id);
		editor.commit();
	}
	/**
	 * Joins first and last name with a space, so it returns " " when neither is stored.
	 */
	public String GetNameRealtor(){
		
		return mSettings.getString(APP_PREFERENCES_firstName, "")+" "+mSettings.getString(APP_PREFERENCES_lastName, "");
	}
	public String GetCompany(){
		
		return mSettings.getString(APP_PREFERENCES_title, "");
	}
	public String GetMLS(){
		return mSettings.getString(APP_PREFERENCES_MLS, "");
	}
	public String GetEmail(){
		return mSettings.getString(APP_PREFERENCES_CCEmail, "");
	}
	public String GetLicNum(){
		return mSettings.getString(APP_PREFERENCES_LIC_NUM, "");
	}
	public String GetCall(){
		return mSettings.getString(APP_PREFERENCES_CALL, "");
	}
	
	public String GetContactId(){
		return mSettings.getString(APP_PREFERENCES_ID, "");
	}
	public String GetAppId(){
		return mSettings.getString(APP_PREFERENCES_APP_ID, "");
	}
	
	public String GetURL(){
		return mSettings.getString(APP_PREFERENCES_URL, "");
	}
	public String GetImageURL(){
		String tmp = mSettings.getString(APP_PREFERENCES_ImageURL, "");
		int index = tmp.lastIndexOf("=");
		if (index>=0) tmp = tmp.substring(index+1);
		return tmp;
	}
	public String GetCClink(){
		return mSettings.getString(APP_PREFERENCES_CCLink, "");
	}
	public String GetRealtorId(){
		return mSettings.getString(APP_PREFERENCES_REALTOR_ID, "");
	}
		
	/**
	 * Only non-null values are written, and the contact id only when it is non-empty, so a missing
	 * or blank value never erases the saved id. init.realtor must not be null.
	 */
	public void set_parametrization_users(MobileInitialDataDTO init){
		if (init.realtor.realtorId!=null) editor.putString(APP_PREFERENCES_REALTOR_ID,init.realtor.realtorId);
		if (init.currentVisitor!=null){
			if (init.currentVisitor.email!=null) editor.putString(APP_PREFERENCES_CCEmail,init.currentVisitor.email);
			if (!init.currentVisitor.contactId.equals("")) editor.putString(APP_PREFERENCES_ID,init.currentVisitor.contactId);
		}
		editor.commit();
	}
	
	/**
	 * Fields written without a null check (photo URL, phone, names, title) are removed from
	 * preferences when null, because putString with null acts as a remove. The other fields keep
	 * their old values when null.
	 */
	public void set_settings(MobileInitialDataDTO init){
		
		editor.putString(APP_PREFERENCES_ImageURL, init.realtor.photoUrl);
		if (init.websiteClientCornerLink!=null) editor.putString(APP_PREFERENCES_CCLink, init.websiteClientCornerLink);
		if (init.realtor.websiteInfoDTO.pmProductURL!=null) editor.putString(APP_PREFERENCES_URL, init.realtor.websiteInfoDTO.pmProductURL);
		if (init.realtor.licenceNumber!=null) editor.putString(APP_PREFERENCES_LIC_NUM, init.realtor.licenceNumber);
		editor.putString(APP_PREFERENCES_CALL, init.realtor.phoneNumber);
		editor.putString(APP_PREFERENCES_lastName, init.realtor.lastName);
		editor.putString(APP_PREFERENCES_firstName, init.realtor.firstName);
		editor.putString(APP_PREFERENCES_title, init.realtor.title);
		editor.commit();
	}
    /**
     * Sends a GET request and returns the body stream whatever the HTTP status is. On any
     * exception it returns null and sets InternetAccess to false.
     */
    public InputStream GetStream(String url) {
        InputStream data_In = null;
        // Making HTTP request
        try {
            URI uri = new URI(url);
        	HttpGet method = new HttpGet(uri);
        	HttpResponse httpresponse = httpClient.execute(method);
        	data = httpresponse.getEntity().getContent();
        	data_In = data;
        } catch (Exception e) {
        	e.printStackTrace();
            data_In = null;
            InternetAccess = false;
        } 
        return data_In;
    }
    /** Sends the form body by POST, so values such as a password stay out of the address. */
    public InputStream PostStream(String url, String body) {
        // Same contract as GetStream, but the body is sent as UTF-8 form data. Callers must encode
        // the body themselves, for example "name=" plus ConvertJsonToUrlFormat(json).
        try {
        	HttpPost method = new HttpPost(new URI(url));
        	StringEntity entity = new StringEntity(body, "UTF-8");
        	entity.setContentType("application/x-www-form-urlencoded");
        	method.setEntity(entity);
        	data = httpClient.execute(method).getEntity().getContent();
        	return data;
        } catch (Exception e) {
        	e.printStackTrace();
            InternetAccess = false;
            return null;
        }
    }
	/**
	 * Returns null on any failure and, unlike most operations, never calls ExeptionShow.
	 */
	public ToggleFavoriteResultDTO toggle_favorite(String ls,String lid){
		InternetAccess = true;
		ToggleFavoritesParams toggle = new ToggleFavoritesParams(ls,lid);
		String json_search = gson.toJson(toggle);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=toggle_favorite"+"&toggle_favorite_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		try {
			// When GetStream returns null, the InputStreamReader constructor throws
			// NullPointerException, so every network failure lands in the catch block with
			// InternetAccess already false.
			InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,ToggleFavoriteResultDTO.class);
        	} catch (Exception e) {e.printStackTrace();return null;}
	}

	/**
	 * Nearest-listings search sorted by distance ("ls_distance") in the given direction. It
	 * returns an empty SearchResultsDTO, never null, when the request or parsing throws.
	 */
	public SearchResultsDTO get_nearest_listing(Double lat,Double lon,String orient){	
		InternetAccess = true;
		GalmeVo appState = ((GalmeVo)context);
		// Clears the stored search parameters; the other overload leaves them in place.
		appState.setSearchParams(null);
		PagingData pd;
		// Reuses the paging of the previous nearest search so the page position carries over; on
		// the first call it starts from a new PagingData.
		if (appState.getNearestParams()!=null) pd = appState.getNearestParams().paging;
		else pd = new PagingData();
		FindNearestParams findnearestlistingparams = new FindNearestParams(GetMLS(),lat,lon,"ls_distance",orient, pd);
		String json_search = new Gson().toJson(findnearestlistingparams);
		// The parameters are stored before the request is sent, so ShowNextNearest can continue
		// from them even if this request fails.
		appState.setNearestParams(findnearestlistingparams);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=get_nearest_map"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.i("nearest",url);
		SearchResultsDTO data = null;
		// Making HTTP request
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			data= fromGSON(iss,SearchResultsDTO.class);
			appState.setPropertiesChanged(false);
			appState.setSearchResults(data);
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		e.printStackTrace();
        		data = new SearchResultsDTO();
        	}
		return data;
	}

/**
 * Same request as the overload above, but with the caller's sort field. It leaves the stored
 * search parameters and the properties-changed flag untouched and never calls ExeptionShow.
 */
public SearchResultsDTO get_nearest_listing(Double lat,Double lon,String sort, String orient){	
	InternetAccess = true;
	GalmeVo appState = ((GalmeVo)context);
	PagingData pd;
	if (appState.getNearestParams()!=null) pd = appState.getNearestParams().paging;
	else pd = new PagingData();
	FindNearestParams findnearestlistingparams = new FindNearestParams(GetMLS(),lat,lon,sort,orient, pd);
	String json_search = new Gson().toJson(findnearestlistingparams);
	appState.setNearestParams(findnearestlistingparams);
	String url = feedUrl+realtor_id()+contact_id()+"&operation=get_nearest_map"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
	Log.i("nearest",url);
	SearchResultsDTO data = null;
	// Making HTTP request
    try {
    	InputStreamReader iss = new InputStreamReader(GetStream(url));
		data= fromGSON(iss,SearchResultsDTO.class);
		appState.setSearchResults(data);
    	} catch (Exception e) {
    		e.printStackTrace();
    		data = new SearchResultsDTO();
    	}
	return data;
}


	
	/**
	 * Needs an earlier get_nearest_listing call: with no stored nearest parameters, params.paging
	 * throws NullPointerException outside the try block.
	 */
	public SearchResultsDTO ShowNextNearest(){
		InternetAccess = true;
		GalmeVo appState = ((GalmeVo)context);
		FindNearestParams params = appState.getNearestParams();
		// ShowMore changes the paging object held in app state itself, so the stored parameters
		// advance even when the request then fails.
		params.paging.ShowMore();
		String json_search = new Gson().toJson(params);
		appState.setNearestParams(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=get_nearest_map"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();		
		SearchResultsDTO data = null;
		// Making HTTP request
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			data= fromGSON(iss,SearchResultsDTO.class);
			appState.setMapChanged(true);
			appState.setPropertiesChanged(false);
			appState.setSearchResults(data);
        	} catch (Exception e) {
        		e.printStackTrace();
        		data = new SearchResultsDTO();
        	}
		return data;
	}

	/**
	 * Returns the shortened link from the reply's data.short_url, or null on any failure. The
	 * shortener address comes from preferences, with the built-in one as default.
	 */
	public String UrlShorter(String URL) {
		InternetAccess = true;
		// Making HTTP request
		String url = mSettings.getString(APP_PREFERENCES_SHORTENER_URL, "https://api-ssl.bitly.com/v3/shorten?")+"login="+"YOUR_BITLY_LOGIN"+"&apiKey="+"YOUR_BITLY_API_KEY"+"&longUrl="+URLEncoder.encode(URL);
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,ResponseData.class).data.short_url;
        	} catch (Exception e) {e.printStackTrace();return null;}
	}

	/**
	 * Lists favourites sorted by the given field and order around the point. The parameters are
	 * stored in app state before the request; it returns null on failure.
	 */
	public FavoritesResultDTO favorites(Double lat,Double lon,String field, String order){
		InternetAccess = true;
		GalmeVo appState = ((GalmeVo)context);
		FavoritesParams params = new FavoritesParams(lat, lon, GetMLS(),field,order,new PagingData(100,0,0));
		appState.setFavParams(params);
		String json_search = new Gson().toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=favorites&favorites_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.i("",url);
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,FavoritesResultDTO.class);
        	} catch (Exception e) {
        		Log.e("GETDATA", "favorites1", e);
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

	}
	/**
	 * Same as the overload above, but without a sort field. The MLS id is passed first, matching
	 * the other FavoritesParams constructor.
	 */
	public FavoritesResultDTO favorites(Double lat,Double lon,String order){
		InternetAccess = true;
		GalmeVo appState = ((GalmeVo)context);
		FavoritesParams params = new FavoritesParams(GetMLS(), lat, lon, order,new PagingData(100,0,0));
		appState.setFavParams(params);
		String json_search = new Gson().toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=favorites&favorites_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.i("",url);
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,FavoritesResultDTO.class);
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

	}

	/**
	 * Overwrites emailFrom, content and subject on the caller's params object before sending it.
	 */
	public boolean request_appointment(EmailListingDetailsParams params){
		InternetAccess = true;
		// Making HTTP request
		params.emailFrom = GetEmail();
		params.content = " ";
		params.subject = "Request Appointment";
		String json_search = new Gson().toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=request_appointment&request_appointment_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.e("RQA", url);
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			BufferedReader br = new BufferedReader(iss);
		    StringBuffer sB = new StringBuffer();
		    String r = "";
		    // Lines are joined without separators, so a reply of "true\n" becomes "true".
		    while ((r=br.readLine())!=null) {
		        sB.append(r);
		    }
		// Success only when the whole reply is exactly "true"; " true" or "TRUE" give false.
		return (sB.toString().equals("true"));
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return false;
        	}

	}
	
	/**
	 * Same flow as request_appointment, with a different subject and operation.
	 */
	public boolean request_more_info(EmailListingDetailsParams params){
		InternetAccess = true;
		// Making HTTP request
		params.emailFrom = GetEmail();
		params.content = " ";
		params.subject = "Request more info";
		String json_search = new Gson().toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=request_more_info&request_more_info_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.e("RQA", url);
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			BufferedReader br = new BufferedReader(iss);
		    StringBuffer sB = new StringBuffer();
		    String r = "";
		    while ((r=br.readLine())!=null) {
		        sB.append(r);
		    }
		return (sB.toString().equals("true"));
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return false;
        	}

	}

	/**
	 * Loads the send-to-friend form data; returns null on failure.
	 */
	public EmailListingFormDTO load_send_to_friend_form(){
		InternetAccess = true;
		String url = feedUrl+realtor_id()+contact_id()+"&operation=load_send_to_friend_form"+app_id();
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,EmailListingFormDTO.class);
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}
	}
	/**
	 * Like request_appointment, but subject is left as the caller set it.
	 */
	public boolean send_to_friend(EmailListingDetailsParams params){
		InternetAccess = true;
		// Making HTTP request
		params.emailFrom = GetEmail();
		params.content = " ";
		String json_search = new Gson().toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=send_to_friend&send_to_friend_params="+ConvertJsonToUrlFormat(json_search)+app_id();
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			BufferedReader br = new BufferedReader(iss);
		    StringBuffer sB = new StringBuffer();
		    String r = "";
		    while ((r=br.readLine())!=null) {
		        sB.append(r);
		    }
		    return (sB.toString().equals("true"));
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return false;
        	}

	}

	/**
	 * Fetches the pictures of one listing in the stored MLS; returns null on failure.
	 */
	public ListingPicturesResultDTO listing_pictures(String lid){
		InternetAccess = true;
		ListingPicturesParams dp = new ListingPicturesParams(GetMLS(), lid);
		String json_search = new Gson().toJson(dp);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=listing_pictures&pictures_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		// Making HTTP request
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,ListingPicturesResultDTO.class);
        	} catch (Exception e) {
        		e.printStackTrace();
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

	}
	/**
	 * URLEncoder form-encodes spaces as '+', and these become %20. A literal '+' is already %2B,
	 * so it is not affected. For example, {"a":"b c"} gives %7B%22a%22%3A%22b%20c%22%7D.
	 */
	public String ConvertJsonToUrlFormat(String jsonstr){
    	return URLEncoder.encode(jsonstr).replace("+", "%20");
    }
    public void ExeptionShow(String url) {
    	ExeptionShow(url, null);
    }
    /**
     * Repeats the failed request, by POST when a body is given, and reads the reply as a FahError.
     * errortype and msg change only when that parse gives a non-null object. Any exception here is
     * only printed.
     */
    public void ExeptionShow(String url, String body) {
    	try {
        	InputStreamReader iss = new InputStreamReader(body==null ? GetStream(url) : PostStream(url, body));
    	FahError temp= fromGSON(iss,FahError.class);
    	if (temp!=null) {
    		errortype = temp.type;
    		msg = temp.message;
    		}
    	} catch (Exception e) { e.printStackTrace();}
    }
	
	public InputStream postData() {
		InputStream stream = null;
	    // Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(feedUrl);
	    
	    try {
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("rea", "12345"));
	        nameValuePairs.add(new BasicNameValuePair("stringdata", "AndDev is Cool!"));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        data = response.getEntity().getContent();
	        stream = data;

	    } catch (ClientProtocolException e) {
	    	InternetAccess = false;
	    } catch (IOException e) {
	    	InternetAccess = false;
	    }
		return stream;
	}
        
	/**
	 * Activation: it sends only the URL-encoded activation code and the stored app id, with no
	 * realtor or contact id. It then saves the realtor and visitor ids and the profile settings
	 * from the reply.
	 */
	public MobileInitialDataDTO Init(String act_code){
		String url = feedUrl+"operation=init"+"&activation_code="+URLEncoder.encode(act_code)+app_id();
				// Making HTTP request  
				try {
	            	InputStreamReader iss = new InputStreamReader(GetStream(url));
					// UnitData must be loaded from the stream before GetInit is read, and the
					// saves below depend on that result.
					UnitData.SetInit(iss);
					MobileInitialDataDTO init = UnitData.GetInit();
					set_parametrization_users(init);
					set_settings(init);
					return init;
	            	} catch (Exception e) {
	            		if (InternetAccess) ExeptionShow(url);
	            		return null;
	            	}

	}
	/**
	 * Refreshes data for the stored realtor and contact. It saves only the profile settings, not
	 * the ids.
	 */
	public MobileInitialDataDTO Start(){
		String url = feedUrl+realtor_id()+contact_id()+"&operation=start"+app_id();
		Log.i("start", url);
				// Making HTTP request
				try {
	            	InputStreamReader iss = new InputStreamReader(GetStream(url));
					MobileStartDataDTO 	response= fromGSON(iss,MobileStartDataDTO.class);
					// The parsed start data goes into UnitData, and the merged initial data is
					// read back from there.
					UnitData.SetInit(response,true);
					MobileInitialDataDTO init = UnitData.GetInit();
					set_settings(init);
					return init;
	            	} catch (Exception e) {
	            		if (InternetAccess) ExeptionShow(url);
	            		return null;
	            	}

	}

	/**
	 * Re-initialises with the stored realtor and contact ids. It sends no app_id, then saves the
	 * app id returned in the reply.
	 */
	public MobileInitialDataDTO Init(){
		String url = feedUrl+realtor_id()+contact_id()+"&operation=init";
				// Making HTTP request
				try {
	            	InputStreamReader iss = new InputStreamReader(GetStream(url));
					UnitData.SetInit(iss);
					MobileInitialDataDTO init = UnitData.GetInit();
					set_parametrization_users(init);
					set_settings(init);
					Set_appId(init.appId);
					return init;
	            	} catch (Exception e) {
	            		if (InternetAccess) ExeptionShow(url);
	            		return null;
	            	}

	}

	/**
	 * Returns the parsed reply, or null on failure.
	 */
	public MobileSuccessDTO check_idx_allowed(){
		InternetAccess = true;
		String url = feedUrl+realtor_id()+contact_id()+"&operation=check_idx_allowed"+app_id();
		Log.e("CHECK IDX ALLOWED", url);
		try {
	    	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,MobileSuccessDTO.class);
        	} catch (Exception e) {
        		e.printStackTrace();
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}
	}
	
	/**
	 * Uses the MLS id read directly from preferences, the same value as GetMLS().
	 */
	public DetailsResultDTO Details(String lid){
		InternetAccess = true;
		DetailsResultDTO data;
		DetailsParams dp = new DetailsParams(mSettings.getString(APP_PREFERENCES_MLS, ""),lid);
		String json_search = new Gson().toJson(dp);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=details&details_params="+ConvertJsonToUrlFormat(json_search)+app_id();
			// Making HTTP request
			try {
				InputStreamReader iss = new InputStreamReader(GetStream(url));
				data = fromGSON(iss,DetailsResultDTO.class);
				// A reply without a listing counts as a failure: errors are fetched whatever the
				// value of InternetAccess, and null is returned.
				if (data.listing!=null)	return data;
				else {
					ExeptionShow(url);
					return null;
				}
            	} catch (Exception e) {
            		if (InternetAccess) ExeptionShow(url);
            		return null;
            	}
	}
	
	/**
	 * Repeats the stored search sorted by distance and stores the results in app state when they
	 * carry paging. With no stored search it returns an empty DTO.
	 */
	public SearchResultsDTO Search(GeoPointDTO center,String orient){
			InternetAccess = true;
			Gson gson = new Gson();
			GalmeVo appState = ((GalmeVo)context);
			if (appState.getSearchCriteria()!=null){
			SearchParams SP = appState.getSearchCriteria();
			SP.searchCriteria.sorting = new SearchSortParam("ls_distance",orient);
			String json_search = gson.toJson(SP);
			String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
			// Making HTTP request
			try {
				InputStreamReader iss = new InputStreamReader(GetStream(url));
				SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
				// Paging is the success marker: a reply without it is treated as an error and
				// gives null.
				if (data.paging!=null) appState.setSearchResults(data);
				else  {
					ExeptionShow(url);
					return null;
				}
				return data;
            	} catch (Exception e) {
            		if (InternetAccess) ExeptionShow(url);
            		return null;
            	}
			} else {
				return new SearchResultsDTO();
			}
			
		
	}


	/**
	 * Same as the stored-search repeat above, but with the caller's sort field. It returns null
	 * when no search is stored.
	 */
	public SearchResultsDTO Searchfield(String field,String orient){
		InternetAccess = true;
		Gson gson = new Gson();
		SearchParams SP = null;
		GalmeVo appState = ((GalmeVo)context);
		if (appState.getSearchCriteria()!=null){
			SP = appState.getSearchCriteria();
		} else return null;
		SP.searchCriteria.sorting = new SearchSortParam(field,orient);
		String json_search = gson.toJson(SP);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		// Making HTTP request
		try {
			InputStreamReader iss = new InputStreamReader(GetStream(url));
			SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
			if (data.paging!=null) appState.setSearchResults(data);
			else  {
				ExeptionShow(url);
				return null;
			}
			return data;
		} catch (Exception e) {
			if (InternetAccess) ExeptionShow(url);
			return null;
		}

	
}
	/**
	 * Requests the next page of the stored search; it returns an empty DTO when none is stored.
	 */
	public SearchResultsDTO SearchShowMore(){
		InternetAccess = true;
		SearchParams SP = null;
		GalmeVo appState = ((GalmeVo)context);
		if (appState.getSearchCriteria()!=null){
			SP = appState.getSearchCriteria();
		} else return new SearchResultsDTO();
		// ShowMore changes the stored parameters themselves, and they are stored again before
		// sending, so later calls continue from the advanced paging.
		SP.paging.ShowMore();
		appState.setSearchParams(SP);
		String json_search = gson.toJson(SP);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		// Making HTTP request
		try {
			InputStreamReader iss = new InputStreamReader(GetStream(url));
			SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
			if (data.paging!=null) appState.setSearchResults(data);
			else  {
				ExeptionShow(url);
				return null;
			}
			return data;
		} catch (Exception e) {
			if (InternetAccess) ExeptionShow(url);
			return null;
		}

	
}
	
	/**
	 * New search around a location name and point, sorted by distance, starting from fresh paging
	 * and no polygon. It stores the parameters in app state but, unlike the stored-search methods,
	 * not the results.
	 */
	public SearchResultsDTO Search(String location, Double lat, Double lon,String orient){
		search_location = location;
		InternetAccess = true;
		Gson gson = new Gson();
		SearchParams SP = new SearchParams();
		SP.realtorId = mSettings.getString(APP_PREFERENCES_REALTOR_ID,"");
		SP.searchCriteria = new SearchCriteria();
		SP.needGmapData=true;
		SP.paging = new PagingData();
		SP.searchNumForCustomIDX = "";
		SP.searchCriteria.polygonData = new GeoPolygonDTO[0];
		SP.searchCriteria.locations = new Location[1];
		SP.searchCriteria.locations[0] = new Location(location);
		SP.searchCriteria.locations[0].address = new AddressDTO("","","","");
		GalmeVo appState = ((GalmeVo)context);
		// A listing class already chosen in app state wins; otherwise the first mobile class of
		// the current MLS is chosen and saved.
		if (appState.listing_class_get()!=null) SP.searchCriteria.propType = appState.listing_class_get();
		else {
			MobileInitialDataDTO init = UnitData.GetInit();
			// j scans mlsInfoAvailable for the entry whose lsId equals GetMLS(). If none matches,
			// j equals the size, the loop below does not run and propType stays unset. Example:
			// entries [A, B] with MLS "B" give j=1, and if B's classes are [x not mobile, y
			// mobile], y is chosen.
			int j=0;
			while ((j<init.realtor.mlsInfoAvailable.size())&&(!init.realtor.mlsInfoAvailable.get(j).lsId.equals(GetMLS())))j++;
				for (int i=0;j<init.realtor.mlsInfoAvailable.size()&&i<init.realtor.mlsInfoAvailable.get(j).listingClasses.length;i++)
				{
					if (init.realtor.mlsInfoAvailable.get(j).listingClasses[i].isMobile)
					{
						String listing = init.realtor.mlsInfoAvailable.get(j).listingClasses[i].id;
						appState.setListing(listing);
						SP.searchCriteria.propType = listing;
						break;
					}
			}
		}
		SP.searchCriteria.mlsName = GetMLS();
		SP.center = new GeoPointDTO(lat,lon);
		SP.additionalSearchParams = new AdditionalSearchParams(true,true,true,true);
		SP.searchCriteria.sorting = new SearchSortParam("ls_distance",orient);
		
		// Stored before the request so that SearchShowMore and Searchfield reuse these parameters.
		appState.setSearchParams(SP);
		String json_search = gson.toJson(SP);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.i("Find hear",url);
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
			// Paging is the success marker here too; without it, error details are fetched and
			// null is returned.
			if (data.paging!=null) {
				return data;
				}
			else  {
				ExeptionShow(url);
				return null;
			}
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

	
	}
	/**
	 * Same construction as the location search, but with an empty location and a rectangle polygon
	 * made from points.
	 */
	public SearchResultsDTO Search(GeoPointDTO [] points,String orient,Double lat,Double lon){
		InternetAccess = true;
		Gson gson = new Gson();
		SearchParams SP = new SearchParams();
		SP.realtorId = mSettings.getString(APP_PREFERENCES_REALTOR_ID,"");
		SP.searchCriteria = new SearchCriteria();
		SP.needGmapData=true;
		SP.paging = new PagingData();
		SP.searchNumForCustomIDX = "";
		SP.searchCriteria.locations = new Location[1];
		SP.searchCriteria.locations[0] = new Location("");
		SP.searchCriteria.locations[0].address = new AddressDTO("","","","");
		SP.searchCriteria.polygonData = new GeoPolygonDTO[0];
		GalmeVo appState = ((GalmeVo)context);
		if (appState.listing_class_get()!=null) SP.searchCriteria.propType = appState.listing_class_get();
		else {
			MobileInitialDataDTO init = UnitData.GetInit();
			int j=0;
			while ((j<init.realtor.mlsInfoAvailable.size())&&(!init.realtor.mlsInfoAvailable.get(j).lsId.equals(GetMLS())))j++;
				for (int i=0;j<init.realtor.mlsInfoAvailable.size()&&i<init.realtor.mlsInfoAvailable.get(j).listingClasses.length;i++)
				{
					if (init.realtor.mlsInfoAvailable.get(j).listingClasses[i].isMobile)
					{
						String listing = init.realtor.mlsInfoAvailable.get(j).listingClasses[i].id;
						appState.setListing(listing);
						SP.searchCriteria.propType = listing;
						break;
					}
			}
		}
		SP.searchCriteria.mlsName = GetMLS();
		SP.center = new GeoPointDTO(lat,lon);
		SP.additionalSearchParams = new AdditionalSearchParams(true,true,true,true);
		SP.searchCriteria.sorting = new SearchSortParam("ls_distance",orient);
		// Replaces the empty polygon array set earlier, so exactly one rectangle is sent.
		SP.searchCriteria.polygonData = new GeoPolygonDTO[1];
		SP.searchCriteria.polygonData[0] = new GeoPolygonDTO(points,null,"rectangle");
		
		
		appState.setSearchParams(SP);
		String json_search = gson.toJson(SP);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		Log.i("Find hear",url);
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
			if (data.paging!=null) {
				return data;
				}
			else  {
				ExeptionShow(url);
				return null;
			}
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

	
	}
	
	/**
	 * Searches with the caller's criteria, which it changes by setting the current MLS name and an
	 * ascending distance sort. No listing class is chosen here.
	 */
	public SearchResultsDTO Search(SearchCriteria SC,Double lat,Double lon){
		InternetAccess = true;
		Gson gson = new Gson();
		SearchParams SP = new SearchParams();
		SP.realtorId = mSettings.getString(APP_PREFERENCES_REALTOR_ID,"");
		// The caller's object is stored, not a copy, so these changes are visible through it and
		// through app state.
		SP.searchCriteria = SC;
		SP.paging = new PagingData();
		SP.center = new GeoPointDTO(lat,lon);
		SP.needGmapData=true;
		SP.searchCriteria.mlsName = GetMLS();
		SP.searchCriteria.sorting = new SearchSortParam("ls_distance","asc");
		SP.additionalSearchParams = new AdditionalSearchParams(true,true,true,true);
			
		GalmeVo appState = ((GalmeVo)context);
		
		
		appState.setSearchParams(SP);
		String json_search = gson.toJson(SP);
		Log.i("Find hear",json_search);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=search"+"&search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			SearchResultsDTO data = fromGSON(iss,SearchResultsDTO.class);
			if (data.paging!=null) {
				return data;
				}
			else  {
				ExeptionShow(url);
				return null;
			}
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url);
        		return null;
        	}

		}
	
	/**
	 * Logs in with the stored realtor id. contact_id is left out because the contact is not known
	 * yet.
	 */
	public CurrentVisitor Login(String Login,String pass){
		InternetAccess = true;
		LoginData ld = new LoginData(Login,pass);
		String json_search = gson.toJson(ld);
		String url = feedUrl+realtor_id()+"&operation=client_login"+app_id();
		// the password goes in the request body, never in the address
		String body = "client_login_params="+ConvertJsonToUrlFormat(json_search);
		Log.i("LOGGGINN",url);
		try {
        	InputStreamReader iss = new InputStreamReader(PostStream(url, body));
			CurrentVisitor cv = fromGSON(iss,CurrentVisitor.class);
			// A reply without a contact id counts as a failure: error details are fetched by
			// repeating the POST, and the reply is still returned. A null reply from fromGSON
			// throws here and gives null instead.
			if (cv.contactId!=null) {
				
				Log.i("ID",cv.contactId);
				SetContactId(cv.contactId);
				}
			else ExeptionShow(url, body);
			return cv;
        	} catch (Exception e) {
        		if (InternetAccess) ExeptionShow(url, body);
        		return null;
        	}


	}
	/**
	 * Sends a password-restore request for the email. It does not reset InternetAccess and returns
	 * false on any failure.
	 */
	public boolean password_restore(String email){
		ConfirmationSendParam CSP = new ConfirmationSendParam(email);
		String json_search = gson.toJson(CSP);
		String url = feedUrl+realtor_id()+"&operation=password_restore&client_password_restore_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
        	BufferedReader br = new BufferedReader(iss);
		    StringBuffer sB = new StringBuffer();
		    String r = "";
		    while ((r=br.readLine())!=null) {
		        sB.append(r);
		    }
		// Success only when the whole reply is exactly "true".
		return (sB.toString().equals("true"));
        	} catch (Exception e) {return false;}		
	}
	/**
	 * Registers by POST and, when the reply carries a contact id, stores it as the current
	 * visitor. It returns null on failure without fetching error details.
	 */
	public CurrentVisitor client_registration(RegistrationData rg){
		String json_search = gson.toJson(rg);
		String url = feedUrl+realtor_id()+"&operation=client_registration"+app_id();
		Log.i("REGS",url);
		try {
        	InputStreamReader iss = new InputStreamReader(PostStream(url, "client_registration_params="+ConvertJsonToUrlFormat(json_search)));
			CurrentVisitor cv = fromGSON(iss,CurrentVisitor.class);
			if (cv.contactId!=null) {
				Log.i("ID",cv.contactId);
				SetContactId(cv.contactId);
			}
			return cv;
        	} catch (Exception e) {e.printStackTrace(); return null;}

	}
	
	/**
	 * Saves the criteria, setting their MLS name to the current MLS. It returns the result only
	 * when it has a searchId, otherwise null.
	 */
	public SearchSaveResultDTO save_search(SearchCriteria SC){
		
		Date now = new Date();
		// The name gets the device's local time as month/day/year-hour:minute, so two saves in the
		// same minute get the same name.
		DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy-HH:mm");
		String s = formatter.format(now);
		SearchSaveOptions opt = new SearchSaveOptions("ApplicationAndroid-"+s,"0","0",SC.priceMin,SC.priceMax,"no");
		SC.mlsName=GetMLS();
		SearchSaveParams params = new SearchSaveParams(GetRealtorId(),SC,opt);
		InternetAccess = true;
		String json_search = gson.toJson(params);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=save_search&save_search_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		SearchSaveResultDTO saveData;
        try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			saveData = fromGSON(iss,SearchSaveResultDTO.class);
			// A reply without a searchId is treated as a failure and falls through to the final
			// null.
			if (saveData.searchId != null) {
				return saveData;
				
			} else ExeptionShow(url);
        	} catch (Exception e) {if (InternetAccess) ExeptionShow(url);}
			return null;
        
	}

	/**
	 * Sets the current MLS name on the caller's parameter object. On an exception it returns an
	 * empty DTO, but a reply that fromGSON rejects still gives null.
	 */
	public LocationSuggestResponseDTO suggest_location(LocationSuggestParam LSP){
		LSP.setMlsName(GetMLS());
		String json_search = new Gson().toJson(LSP);
		String url = feedUrl+realtor_id()+contact_id()+"&operation=suggest_location&suggest_location_params="+ConvertJsonToUrlFormat(json_search)+app_id();
		try {
        	InputStreamReader iss = new InputStreamReader(GetStream(url));
			return fromGSON(iss,LocationSuggestResponseDTO.class);
        	} catch (Exception e) { e.printStackTrace();
        		 return new LocationSuggestResponseDTO();
        	}
	}

	/**
	 * Writes the same key as SetAppId.
	 */
	public void Set_appId(String appId){		
		editor.putString(APP_PREFERENCES_APP_ID, appId);
		editor.commit();
	}
	/**
	 * Every reply is parsed here: an exception reply such as type "AuthException" sets errortype
	 * and msg and gives null.
	 */
	public <T> T fromGSON(Reader r,Class<T> classOfT) {
		T temp = gson.fromJson(r, classOfT);
		if (temp instanceof PMDataDTO){
			PMDataDTO pmd = (PMDataDTO)temp;
			// Only a type ending in "Exception" counts as an error; a null type passes through as
			// data.
			if (pmd.type!=null && pmd.type.endsWith("Exception")){
				errortype = pmd.type;
				msg = pmd.message;
				temp = null;
			}
		}
		else if (temp!=null) {
			Log.e("DEVELOPMENTEER", "Object of "+temp.getClass().getSimpleName() +" is not an PMDataDTO!");
			temp = null;
			}
		return temp;
	 }	
	
}
