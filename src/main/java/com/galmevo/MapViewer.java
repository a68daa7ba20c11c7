/*
 * Shows real-estate listing markers on a Google map. With intent extras it draws a single pin at
 * the given point; without extras it tracks the device position, loads nearby listings, and lets
 * the user search by typed or suggested location text and page through further results. Network
 * work runs in MobileAPIHttpClient subclasses. Their onPostExecute stores results in the shared
 * application state and calls setmarkers to rebuild the overlays. The lat and lon fields are
 * written by the location listener and read by those tasks, and currentOperation keeps the last
 * button-started request so it can be rerun after the login screen returns.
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
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.galmevo.Search.GeoPointDTO;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.suggeest_location.LocationSuggestParam;
import com.galmevo.suggeest_location.LocationSuggestResponseDTO;
import com.galmevo.willardsenrealty.R;

import java.util.ArrayList;
import java.util.List;

import overllayMap.MapOverlay;
import overllayMap.SimpleItemizedOverlay;
import overllayMap.SimpleOverlayItem;
import overllayMap.TapControlledMapView;

/**
 * Implements TextWatcher so that afterTextChanged, registered on the location field in onCreate,
 * can start a suggestion request.
 */
public class MapViewer extends MapActivity implements TextWatcher {
	private MapController mapController;
	private TapControlledMapView mapView;
	private LocationManager myLocationManager;
	private GeoPoint myGeoPoint;
	private MapOverlay myLocationOverlay;
	private MyLocationListener myLocationListener;
	private ProgressBar progressbar_location;
	/**
	 * Written only by GeoUpdateHandler and read by getGeoPoint; it is separate from the lat and
	 * lon fields the requests use.
	 */
	private Location location;
	private Button btn_find_hear;
	private Button btn_show_more;
	private Button btn_update;
	/**
	 * One client instance is shared by every request task. Its search_location, errortype and
	 * InternetAccess fields are also read here to decide whether to search again or to send the
	 * user to Sign_in.
	 */
	private GetData getdata;
	private Button btn_move_to_center;
	private AutoCompleteTextView edit_text;
	private List<Overlay> mapOverlays;
	private List<Overlay> overlays;
	boolean ViewonMap = false;
	private GeoPoint initGeoPoint;
	private Drawable drawable;
	private Drawable drawable2;
	/**
	 * Non-null means single-listing mode, and onResume and onKeyDown branch on it. Null means the
	 * full listings map.
	 */
	private Bundle extras;
	private GalmeVo appState;
	private Boolean isListingsEnough = false;
	/**
	 * Degrees, with 0.0 meaning no position yet; the request tasks treat a zero in either value as
	 * having no location.
	 */
	private Double lat = 0.0;
	private Double lon = 0.0;
	/**
	 * Only the update button, the show-more button, the Enter key and the GPS-alert fallback set
	 * this; suggestion picks and the find-here button do not, so onActivityResult cannot rerun
	 * those.
	 */
	protected MobileAPIHttpClient currentOperation = null;

	SimpleItemizedOverlay itemizedOverlay2;
	/**
	 * One overlay per pin kind: favourite, office or plain home, crossed with status, plus new
	 * home listings. All ten are recreated together on every setmarkers call.
	 */
	private SimpleItemizedOverlay overlay_fav_active;
	private SimpleItemizedOverlay overlay_fav_pending;
	private SimpleItemizedOverlay overlay_fav_sold;
	private SimpleItemizedOverlay overlay_home_active;
	private SimpleItemizedOverlay overlay_home_new;
	private SimpleItemizedOverlay overlay_home_pending;
	private SimpleItemizedOverlay overlay_home_pendin;
	private SimpleItemizedOverlay overlay_home_sold;
	private SimpleItemizedOverlay overlay_office_active;
	private SimpleItemizedOverlay overlay_office_pending;
	private SimpleItemizedOverlay overlay_office_sold;

	/**
	 * Registers myLocationListener with both providers at zero minimum time and distance. It then
	 * seeds lat and lon from a last known position so a request can run before the first callback;
	 * onStop removes the registration.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Create a new listener
		myLocationListener = new MyLocationListener();

		// onCreate obtains the manager only when no extras were passed, so in single-listing mode
		// it is first obtained here.
		if (myLocationManager == null) {
			myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		// Request network and GPS location updates
		myLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener);
		// Registering the same listener with two providers means whichever reports last wins the
		// lat and lon fields.
		myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0, 0, myLocationListener);

		// getBestProvider with enabledOnly true returns only an enabled provider, or null when
		// none is enabled.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String bestProvider = myLocationManager.getBestProvider(criteria, true);

		if (bestProvider != null) {
			Location currentLocation = myLocationManager
					.getLastKnownLocation(bestProvider);

			// When the best provider has a fix, the GPS provider's last fix is used instead if it
			// has one. If neither has a fix, lat and lon keep their previous values.
			if (currentLocation != null && myLocationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
				// get the gps location
				currentLocation = myLocationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			// A null result here leaves lat and lon unchanged from any earlier start.
			if (currentLocation != null) {
				lat = currentLocation.getLatitude();
				lon = currentLocation.getLongitude();
			}
		} else {
			// Resetting to zero makes the nearest-listing request wait for a listener callback
			// instead of using a stale position.
			lat = 0.0;
			lon = 0.0;
		}

	}

	/**
	 * Removing by listener drops every provider registration for it, including the network one
	 * added by the GPS-disabled alert.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		myLocationManager.removeUpdates(myLocationListener);
	}

	/**
	 * Re-runs the pending request once the contact login activity returns
	 * successfully.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and non-OK results are ignored, so a cancelled login leaves the
		// pending request unsent.
		if (requestCode == SplashScreen.ACTIVITY_CONTACT_LOGIN) {
			if (resultCode == RESULT_OK) {
				Log.i("MAPPPPAVIEWWWWW",
						"ACTIVITY CONTACT RESULT IS OK, CONTACT CHOSEN!");
				if (currentOperation != null) {
					Log.e("ACCTTRESSSS", "REEXECUTION!");
					currentOperation.reexecute();
				} else {
					Log.e("ACCTTRESSSS", "NOTHINHGGGG FORR REEXECUTION!");
				}
			}
		}
	}

	/**
	 * Builds the map, wires the four buttons and the location field, then either draws the single
	 * pin from the extras or starts the nearest-listing request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		mapView = (TapControlledMapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		// Added first so the user position shows before any listing overlay. setmarkers clears the
		// overlay list and adds it back after the first marker.
		myLocationOverlay = new MapOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		mapView.postInvalidate();

		mapController = mapView.getController();

		btn_find_hear = (Button) findViewById(R.id.map_btn_find_hear);

		btn_find_hear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The null argument is never read; FindHear takes its search point from the map
				// centre in onPreExecute.
				FindHear req = new FindHear(MapViewer.this, getdata);
				req.execute((String[]) null);

			}
		});

		btn_show_more = (Button) findViewById(R.id.map_btn_show_more);

		btn_show_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same call that checks the limit may also close this screen and open Sign_in
				// on a login exception; a closing screen asks for no further page.
				if (check(appState.getSearchResults()) == true) {
					Toast.makeText(getApplicationContext(),
							"You are trying to view too many listings!"
									+ " Please try to use more specific criteria!",
							Toast.LENGTH_SHORT).show();
				} else if (!isFinishing()) {
					// The 0.0 argument is only saved for reexecution; doInBackground chooses the
					// next page from the stored search criteria.
					HttpClientShowMore req = new HttpClientShowMore(
							MapViewer.this, getdata);
					currentOperation = req;
					req.execute(0.0);
				}
			}

		});

		btn_update = (Button) findViewById(R.id.btn_update);

		btn_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The lat and lon arguments are only saved for reexecution. doInBackground reads
				// the fields when it runs, and on success this opens DetailsView.
				HttpClientOverlay req = new HttpClientOverlay(MapViewer.this,
						getdata);
				currentOperation = req;
				req.execute(lat, lon);

			}
		});

		btn_move_to_center = (Button) findViewById(R.id.btn_move_to_center);

		btn_move_to_center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// GeoPoint takes microdegrees. For example, a latitude of 40.7608 becomes 40760800
				// after the int cast truncates. With no position yet this animates to 0,0.
				mapController.animateTo(new GeoPoint((int) (lat * 1E6),
						(int) (lon * 1E6)));
			}
		});

		progressbar_location = (ProgressBar) findViewById(R.id.progressBar_map);

		// The application object holds search results, criteria and flags that survive across
		// screens. onResume reloads it before redrawing.
		appState = ((GalmeVo) getApplicationContext());

		progressbar_location.setVisibility(View.INVISIBLE);

		// Must exist before the listeners below run, since each request task and the Enter handler
		// read it.
		getdata = new GetData(getApplicationContext());

		edit_text = (AutoCompleteTextView) findViewById(R.id.edit_location);
		edit_text.setText(appState.getLocation());

		// Only hardware Enter key events are acted on. An editor action with a null KeyEvent
		// returns false, so the default action handling applies.
		edit_text
				.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						boolean handled = false;
						if (arg2 != null
								&& arg2.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							String search_location = getdata.search_location;
							String location_string = edit_text.getText()
									.toString();

							// The check is containment, not equality. After a search for
							// "Springfield", entering "Spring" sends nothing because "Springfield"
							// contains "Spring".
							if (!search_location.contains(location_string)) {
								getdata.search_location = location_string;

								HttpClientOverlayLocation req = new HttpClientOverlayLocation(
										MapViewer.this, getdata);
								currentOperation = req;
								req.execute(edit_text.getText().toString());

							}
							// Enter is consumed even when no request was sent, so the field does
							// not receive the key.
							handled = true;
						}
						return handled;
					}

				});
		// Attached after the initial setText, so filling the field from appState does not trigger
		// a suggestion request.
		edit_text.addTextChangedListener(this);

		extras = getIntent().getExtras();
		// Missing keys fall back to the Bundle defaults, 0.0 for the coordinates and false for
		// both flags.
		if (extras != null) {

			// show a single listing
			Double Lat = extras.getDouble("Lat");
			Double Lon = extras.getDouble("Lon");
			String status = extras.getString("status");
			Boolean inFavorites = extras.getBoolean("inFavorites");
			Boolean officeListing = extras.getBoolean("officeListing");

			// Hide the map buttons
			btn_move_to_center.setVisibility(View.GONE);
			// Only the pin is shown, so the buttons that start list requests or move to the device
			// position are hidden.
			btn_find_hear.setVisibility(View.INVISIBLE);
			btn_show_more.setVisibility(View.INVISIBLE);
			btn_update.setVisibility(View.GONE);

			
			
			// Degrees to microdegrees, for example Lat 40.5 gives 40500000.
			initGeoPoint = new GeoPoint((int) (Lat * 1e6), (int) (Lon * 1e6));
			mapOverlays = mapView.getOverlays();
			// mapOverlays is the view's own overlay list, so clearing it removes the location
			// overlay added above. Adding to mapOverlays below puts the pin on the map.
			mapView.getOverlays().clear();

			// Favourites are tested before office listings, so a listing that is both gets a
			// favourite pin. Plain home pins need both flags false.
			if (status.equals("Active") && inFavorites == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_fav_active);
			} else if (status.equals("Pending") && inFavorites == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_fav_pending);
			} else if (status.equals("Sold") && inFavorites == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_fav_sold);
			} else if (status.equals("Active") && officeListing == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_ofice_active);
			} else if (status.equals("Pending") && officeListing == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_ofice_pending);
			} else if (status.equals("Sold") && officeListing == true) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_ofice_sold);
			} else if (status.equals("Active") && officeListing == false
					&& inFavorites == false) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_home_active);
			} else if (status.equals("Pending") && officeListing == false
					&& inFavorites == false) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_home_pending);
			} else if (status.equals("Sold") && officeListing == false
					&& inFavorites == false) {
				drawable = this.getResources().getDrawable(
						R.drawable.pin_home_sold);
			}

			OverlayItem item = new OverlayItem(initGeoPoint, "Listing", null);
			item.setMarker(drawable);

			HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(
					drawable, this);
			itemizedoverlay.addOverlay(item);
			mapOverlays.add(itemizedoverlay);

			mapController.animateTo(initGeoPoint);
			// Zoom 12 gives a wider view than the 15 used when setmarkers centres on the first
			// marker.
			mapController.setZoom(12);
			
			// The watcher is attached by now, but an empty text has length 0, so afterTextChanged
			// sends no suggestion request.
			edit_text.setText("");

		} else {

			// Assigned here so onStart, which runs after onCreate, reuses this manager.
			myLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria findBestProvider = new Criteria();
			boolean retGPSEnabled = myLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// With GPS on, the request starts at once. Because onStart has not yet set lat and
			// lon, doInBackground usually takes the ten-second wait path. With GPS off, the alert
			// offers the settings screen or the network provider.
			if (retGPSEnabled == true) {
				HttpClientOverlay req = new HttpClientOverlay(this, getdata);
				currentOperation = req;
				req.execute(lat, lon);
			} else {
				createGpsDisabledAlert();
			}
		}
	}

	/**
	 * Rebuilds every listing overlay from resp. isSearch false opens the balloon of the first
	 * marker, and isFindHear true keeps the current centre and zoom. It is called from each
	 * request's onPostExecute and from onResume.
	 */
	private void setmarkers(SearchResultsDTO resp, Boolean isSearch,
			Boolean isFindHear) {
		btn_show_more.setVisibility(View.VISIBLE);

		mapOverlays = mapView.getOverlays();

		overlay_fav_active = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_fav_active), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_fav));
		overlay_fav_pending = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_fav_pending), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_fav));
		overlay_fav_sold = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_fav_sold), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_fav));
		overlay_home_active = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_home_active), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_home));
		overlay_home_new = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_home_new), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_home));
		overlay_home_pending = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_home_pending), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_home));
		overlay_home_sold = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_home_sold), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_home));
		overlay_office_active = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_ofice_active), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_office));
		overlay_office_pending = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_ofice_pending), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_office));
		overlay_office_sold = new SimpleItemizedOverlay(this.getResources()
				.getDrawable(R.drawable.pin_ofice_sold), mapView,
				getWindowManager(), this.getResources().getDrawable(
						R.drawable.pm_icon_map_office));

		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;

		if (mapOverlays != null) {
			overlay_fav_active.hideAllBalloons();
			overlay_fav_pending.hideAllBalloons();
			overlay_fav_sold.hideAllBalloons();
			overlay_home_active.hideAllBalloons();
			overlay_home_new.hideAllBalloons();
			overlay_home_pending.hideAllBalloons();
			overlay_home_sold.hideAllBalloons();
			overlay_office_active.hideAllBalloons();
			overlay_office_pending.hideAllBalloons();
			overlay_office_sold.hideAllBalloons();
		}

		// Removes the previous overlays and the location overlay. The location overlay comes back
		// only when resp has at least one marker, so an empty result leaves the map with no
		// overlays.
		mapView.getOverlays().clear();

		MapController mc = mapView.getController();

		// resp.listings is read at the same index as resp.markers for the picture URL, so it must
		// have at least as many entries.
		int size = resp.markers.length;

		for (int i = 0; i < size; i++) {

			GeoPoint point = new GeoPoint(
					(int) (resp.markers[i].latitude * 1E6),
					(int) (resp.markers[i].longitude * 1E6));

			// These local ints in microdegrees hide the lat and lon fields inside the loop; the
			// fields keep their degree values.
			int lat = point.getLatitudeE6();
			int lon = point.getLongitudeE6();

			maxLat = Math.max(lat, maxLat);
			minLat = Math.min(lat, minLat);
			maxLon = Math.max(lon, maxLon);
			minLon = Math.min(lon, minLon);

			String addressStr = resp.markers[i].addressStr;
			// Splits the address at its first comma into two lines. For example, "12 Main St,
			// Springfield, UT" gives index 10 and the title "12 Main St,\nSpringfield, UT".
			// Without a comma, the title is the address on one line.
			int index = addressStr.indexOf(",");
			String msg_title = index < 0 ? addressStr : addressStr.substring(0, index + 1)
					+ "\n" + addressStr.substring(Math.min(index + 2, addressStr.length()));

			// Carries the two-line address as the title, the marker title, the listing picture URL
			// and the listing id for the balloon.
			SimpleOverlayItem overlayitem = new SimpleOverlayItem(point,
					msg_title, resp.markers[i].title,
					resp.listings[i].pictureURL, resp.markers[i].lid);

			// Priority is favourite, then office, then plain home by status, and newListing is
			// tested only when the status is none of the three. A marker matching no branch is not
			// drawn but still counts as the first marker below.
			if (resp.markers[i].status.equals("Active")
					&& resp.markers[i].inFavorites == true) {
				overlay_fav_active.addOverlay(overlayitem);
				// The contains check adds each overlay to the map only once, on its first item, so
				// its position in the list follows the first marker of that kind.
				if (!mapOverlays.contains(overlay_fav_active)) mapOverlays.add(overlay_fav_active);

				// Only the first marker's balloon is opened, and only for non-search results.
				if (i == 0 && isSearch == false) {
					overlay_fav_active.selectFirstMarker();
				}

			} else if (resp.markers[i].status.equals("Pending")
					&& resp.markers[i].inFavorites == true) {
				overlay_fav_pending.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_fav_pending)) mapOverlays.add(overlay_fav_pending);

				if (i == 0 && isSearch == false) {
					overlay_fav_pending.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Sold")
					&& resp.markers[i].inFavorites == true) {
				overlay_fav_sold.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_fav_sold)) mapOverlays.add(overlay_fav_sold);

				if (i == 0 && isSearch == false) {
					overlay_fav_sold.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Active")
					&& resp.markers[i].officeListing == true) {
				overlay_office_active.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_office_active)) mapOverlays.add(overlay_office_active);

				if (i == 0 && isSearch == false) {
					overlay_office_active.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Pending")
					&& resp.markers[i].officeListing == true) {
				overlay_office_pending.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_office_pending)) mapOverlays.add(overlay_office_pending);

				if (i == 0 && isSearch == false) {
					overlay_office_pending.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Sold")
					&& resp.markers[i].officeListing == true) {
				overlay_office_sold.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_office_sold)) mapOverlays.add(overlay_office_sold);

				if (i == 0 && isSearch == false) {
					overlay_office_sold.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Active")
					&& resp.markers[i].officeListing == false
					&& resp.markers[i].inFavorites == false) {
				overlay_home_active.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_home_active)) mapOverlays.add(overlay_home_active);

				if (i == 0 && isSearch == false) {
					overlay_home_active.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Pending")
					&& resp.markers[i].officeListing == false
					&& resp.markers[i].inFavorites == false) {
				overlay_home_pending.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_home_pending)) mapOverlays.add(overlay_home_pending);

				if (i == 0 && isSearch == false) {
					overlay_home_pending.selectFirstMarker();
				}
			} else if (resp.markers[i].status.equals("Sold")
					&& resp.markers[i].officeListing == false
					&& resp.markers[i].inFavorites == false) {
				overlay_home_sold.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_home_sold)) mapOverlays.add(overlay_home_sold);

				if (i == 0 && isSearch == false) {
					overlay_home_sold.selectFirstMarker();
				}
			} else if (resp.markers[i].newListing == true
					&& resp.markers[i].officeListing == false
					&& resp.markers[i].inFavorites == false) {
				overlay_home_new.addOverlay(overlayitem);
				if (!mapOverlays.contains(overlay_home_new)) mapOverlays.add(overlay_home_new);

				if (i == 0 && isSearch == false) {
					overlay_home_new.selectFirstMarker();
				}
			}

			// Only the first marker moves the view, to that point at zoom 15 unless isFindHear is
			// true. The location overlay is added after that marker's overlay in the list.
			if (i == 0) {
				if (isFindHear == false) {
					mc.animateTo(point);
					mc.setZoom(15);
				}
				mapView.getOverlays().add(myLocationOverlay);
			}
		}

		// The listener reads the overlay fields when clicked, so after several setmarkers calls it
		// hides balloons on the most recent set.
		edit_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overlay_fav_active.hideAllBalloons();
				overlay_fav_pending.hideAllBalloons();
				overlay_fav_sold.hideAllBalloons();
				overlay_home_active.hideAllBalloons();
				overlay_home_new.hideAllBalloons();
				overlay_home_pending.hideAllBalloons();
				overlay_home_sold.hideAllBalloons();
				overlay_office_active.hideAllBalloons();
				overlay_office_pending.hideAllBalloons();
				overlay_office_sold.hideAllBalloons();

			}
		});

		// Uses the degree fields, since the loop's local microdegree ints are out of scope here.
		initGeoPoint = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
		mapOverlays = mapView.getOverlays();

		// With search criteria, the button hides once one page covers the total, for example
		// pageSize 40 and total 35. Nearest-listing results always keep it visible.
		if (appState.getSearchCriteria() != null) {
			if (resp.paging.pageSize >= resp.paging.total) {
				btn_show_more.setVisibility(View.INVISIBLE);
			} else {
				btn_show_more.setVisibility(View.VISIBLE);
			}
		} else {
			btn_show_more.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns true when another page should be refused. With search criteria that is pageSize at
	 * least total or at least 100, for example 100 of 250 gives true and 60 of 250 gives false.
	 * Without criteria only the 100 cap applies. A login exception in resp or in errortype
	 * finishes this screen, opens Sign_in and returns false.
	 */
	private Boolean check(SearchResultsDTO resp) {
		if (resp != null && resp.type.equals("ClientCornerLoginException")) {
			finish();
			Intent i = new Intent(getApplicationContext(), Sign_in.class);
			startActivity(i);

			Toast.makeText(getApplicationContext(),
					"ClientCornerLoginException", Toast.LENGTH_LONG).show();

			return false;
		} else if (this.getdata.errortype
				.contains("ClientCornerLoginException")) {
			finish();
			Intent i = new Intent(getApplicationContext(), Sign_in.class);
			startActivity(i);

			return false;
		} else if (resp != null) {
			if (appState.getSearchCriteria() != null) {
				if (resp.paging.pageSize >= resp.paging.total
						|| resp.paging.pageSize >= 100) {
					return true;
				} else {
					return false;
				}
			} else {
				if (resp.paging.pageSize >= 100) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}

	}

	/**
	 * Searches listings for a location string from the Enter key or a suggestion pick. A non-empty
	 * result is stored in appState along with the field text and drawn without selecting a
	 * balloon.
	 */
	private class HttpClientOverlayLocation
			extends
			MobileAPIHttpClient<String, GeoPointDTO, SearchResultsDTO> {

		public ProgressDialog dialog;

		public HttpClientOverlayLocation(final Activity hostActivity,
				final GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {

			// An AsyncTask instance can run only once, so a retry builds a new task with the saved
			// parameters.
			new HttpClientOverlayLocation(hostActivity, getdata)
					.execute(paramsToRetry);
		}

		protected void onPreExecute() {
			dialog = new ProgressDialog(MapViewer.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);

			dialog.setCancelable(true);
			dialog.show();

		}

		/**
		 * With no position and the same text already recorded as search_location, the network
		 * search is skipped. The Enter handler records the text before executing, so at 0,0 that
		 * path always skips the search.
		 */
		protected SearchResultsDTO doInBackground(String... a_location) {
			this.saveParams(a_location);
			SearchResultsDTO resp;
			if (lat == 0 && lon == 0
					&& getdata.search_location.equals(a_location[0])) {
				resp = new SearchResultsDTO();
			} else {
				resp = getdata.Search(a_location[0], lat, lon, "asc");
			}

			return resp;
		}

		protected void onPostExecute(SearchResultsDTO resp) {
			if (resp != null) {
				// A missing marker array counts as failure; the user is sent to Sign_in only when
				// there was internet access and errortype shows a login exception.
				if (resp.markers == null) {

					if (getdata.InternetAccess == true
							&& this.getdata.errortype
									.contains("ClientCornerLoginException")) {
						finish();
						Intent i = new Intent(getApplicationContext(),
								Sign_in.class);
						startActivity(i);
					}
				} else if (resp.markers.length == 0) {
					// An empty result marks the field with the error background and leaves the
					// current markers and stored results in place.
					edit_text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input_error));

				} else {
					// Setting mapChanged to true stops onResume from redrawing these same results.
					appState.setMapChanged(true);
					appState.setPropertiesChanged(false);
					appState.setSearchResults(resp);
					appState.setlocation(edit_text.getText().toString());
					setmarkers(resp, true, false);

					edit_text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input));
				}

				dialog.dismiss();

			}

		}

	};

	/**
	 * Loads the listings nearest the device position and then opens DetailsView with them stored
	 * in appState.
	 */
	private class HttpClientOverlay
			extends
			MobileAPIHttpClient<Double, GeoPointDTO, SearchResultsDTO> {

		public ProgressDialog dialog;

		public HttpClientOverlay(final Activity hostActivity,
				final GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {

			new HttpClientOverlay(hostActivity, getdata)
					.execute(paramsToRetry);
		}

		protected void onPreExecute() {
			dialog = new ProgressDialog(MapViewer.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();

		}

		protected SearchResultsDTO doInBackground(Double... param) {
			this.saveParams(param);
			SearchResultsDTO resp = new SearchResultsDTO();

			// Both coordinates must be non-zero. Otherwise the empty DTO created above is returned
			// unless a position arrives during the wait.
			if (lat != 0 && lon != 0) {
				resp = getdata.get_nearest_listing(lat, lon, "asc");
			} else {
				// no location yet, give the listener time to get a fix
				try {
					// Sleeps on the worker thread while the listener, running on the main thread,
					// may update lat and lon; the fields are checked once more afterwards.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (lat != 0 && lon != 0) {
					appState.setNearestParams(null);
					resp = getdata.get_nearest_listing(lat, lon, "asc");
				}
			}

			return resp;
		}

		protected void onPostExecute(SearchResultsDTO resp) {
			super.onPostExecute(resp);

			if (resp != null) {

				setmarkers(resp, false, false);

				appState.setSearchResults(resp);
				// Clears the search location and parameters so stored state describes a
				// nearest-listing result, not a text search.
				appState.setlocation("");
				appState.setSearchParams(null);
				Intent i = new Intent(getApplicationContext(),
						DetailsView.class);
				startActivity(i);
			}

			dialog.dismiss();
		}
	}

	/**
	 * Fetches the next page: the search-criteria page when criteria exist, otherwise the next
	 * batch of nearest listings. It redraws without a balloon, then recentres.
	 */
	private class HttpClientShowMore
			extends
			MobileAPIHttpClient<Double, GeoPointDTO, SearchResultsDTO> {

		public ProgressDialog dialog;
		/**
		 * Hides the outer appState. It is assigned in doInBackground, which always runs before
		 * onPostExecute reads it.
		 */
		GalmeVo appState;

		public HttpClientShowMore(final Activity hostActivity,
				final GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {

			new HttpClientShowMore(hostActivity, getdata)
					.execute(paramsToRetry);
		}

		protected void onPreExecute() {
			dialog = new ProgressDialog(MapViewer.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();

		}

		protected SearchResultsDTO doInBackground(Double... param) {
			this.saveParams(param);
			appState = ((GalmeVo) getApplicationContext());
			SearchResultsDTO resp = new SearchResultsDTO();
			// The same criteria test picks the setmarkers mode in onPostExecute, so a criteria
			// change between the two steps would mix them.
			if (appState.getSearchCriteria() != null) {
				resp = getdata.SearchShowMore();
			} else {
				resp = getdata.ShowNextNearest();
			}

			return resp;
		}

		protected void onPostExecute(SearchResultsDTO resp) {
			super.onPostExecute(resp);

			dialog.dismiss();

			if (resp != null) {
				if (resp.markers != null) {

					appState.setMapChanged(true);
					appState.setPropertiesChanged(false);
					appState.setSearchResults(resp);
					if (appState.getSearchCriteria() != null) {
						// With criteria, isFindHear false recentres on the first marker at zoom
						// 15; in nearest mode the view is kept.
						setmarkers(resp, false, false);
					} else {
						setmarkers(resp, false, true);
					}

					MapController mc = mapView.getController();
					// Converts the pixel one right and one below the current view centre to a map
					// point and animates there.
					GeoPoint p = mapView.getProjection().fromPixels(
							mapView.getWidth() / 2 + 1,
							mapView.getHeight() / 2 + 1);
					mc.animateTo(p);

					edit_text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input));
				}
			}
		}
	};

	/**
	 * Loads the listings nearest the point at the centre of the visible map, clearing stored
	 * results first.
	 */
	private class FindHear extends
			MobileAPIHttpClient<String, GeoPointDTO, SearchResultsDTO> {

		public ProgressDialog dialog;
		/** The map centre, read on the main thread before the request. */
		private GeoPoint mapCenter;

		public FindHear(final Activity hostActivity, final GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {
			new FindHear(hostActivity, getdata).execute(paramsToRetry);
		}

		protected void onPreExecute() {
			dialog = new ProgressDialog(MapViewer.this);
			dialog.setMessage("Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			// Taken from the view before the task leaves the main thread. For example, a 480 by
			// 800 view gives the point at pixel 240,400.
			mapCenter = mapView.getProjection().fromPixels(
					mapView.getWidth() / 2, mapView.getHeight() / 2);
		}

		protected SearchResultsDTO doInBackground(String... a_location) {
			this.saveParams(a_location);
			SearchResultsDTO resp;

			// Stored results and parameters are cleared before the request, so a failed request
			// leaves appState with none.
			appState.setSearchResults(null);
			appState.setSearchParams(null);
			appState.setNearestParams(null);

			// Microdegrees back to degrees, for example 40760800 / 1E6 gives 40.7608.
			resp = getdata.get_nearest_listing((mapCenter.getLatitudeE6() / 1E6),
					(mapCenter.getLongitudeE6() / 1E6), "asc");

			return resp;
		}

		protected void onPostExecute(SearchResultsDTO resp) {
			super.onPostExecute(resp);

			if (resp != null) {
				if (resp.markers == null) {
					if (getdata.InternetAccess == true
							&& getdata.errortype
									.contains("ClientCornerLoginException")) {
						finish();
						Intent i = new Intent(getApplicationContext(),
								Sign_in.class);
						startActivity(i);
					}
				} else if (resp.markers.length == 0) {
					edit_text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input_error));

				} else {
					appState.setMapChanged(true);
					appState.setPropertiesChanged(false);
					appState.setSearchResults(resp);
					appState.setlocation(edit_text.getText().toString());
					// isSearch true opens no balloon, and isFindHear true keeps the zoom the user
					// chose.
					setmarkers(resp, true, true);

					MapController mc = mapView.getController();
					GeoPoint p = mapView.getProjection().fromPixels(
							mapView.getWidth() / 2 + 1,
							mapView.getHeight() / 2 + 1);
					mc.animateTo(p);

					edit_text.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.input));
				}
				dialog.dismiss();
			}
		}
	}

	/**
	 * Fetches area-name suggestions for the location field and, when names come back, installs
	 * them as the dropdown. Picking one runs a location search.
	 */
	private class HttpClientSuggestLocation
			extends
			MobileAPIHttpClient<LocationSuggestParam, LocationSuggestParam, LocationSuggestResponseDTO> {

		public HttpClientSuggestLocation(final Activity hostActivity,
				final GetData getdata) {
			super(hostActivity, getdata);

		}

		@Override
		public void reexecute() {

			new HttpClientSuggestLocation(hostActivity, getdata)
					.execute(paramsToRetry);
		}

		protected void onPreExecute() {
			// Shown only while the suggestion request runs; onPostExecute hides it.
			progressbar_location.setVisibility(View.VISIBLE);
		}

		protected LocationSuggestResponseDTO doInBackground(
				LocationSuggestParam... a_suggestedParams) {
			this.saveParams(a_suggestedParams);
			LocationSuggestResponseDTO response = getdata
					.suggest_location(a_suggestedParams[0]);

			return response;

		}

		protected void onPostExecute(LocationSuggestResponseDTO resp) {

			// hide the progress bar
			progressbar_location.setVisibility(View.INVISIBLE);
			// A null list leaves the previous adapter and item-click listener in place.
			if (resp.suggestedPMAreaDTOs != null) {
				List<String> tmp = new ArrayList<String>();

				for (int i = 0; i < resp.suggestedPMAreaDTOs.size(); i++) {
					tmp.add(resp.suggestedPMAreaDTOs.get(i).name);
				}

				// The adapter is replaced on each response. AutoCompleteTextView then filters
				// these names locally as the user keeps typing.
				edit_text
						.setAdapter(new ArrayAdapter<String>(
								getApplicationContext(), R.layout.list_item,
								tmp));
				edit_text
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								String selection = (String) arg0
										.getItemAtPosition(arg2);

								HttpClientOverlayLocation req = new HttpClientOverlayLocation(
										MapViewer.this, getdata);
								// This request is not stored in currentOperation, so a login
								// return does not rerun it.
								req.execute(selection);
							}
						});

			} else {
				return;
			}

		}

	}

	/**
	 * Copies each reported position into the lat and lon fields, where the request tasks read it.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			myGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
					(int) (location.getLongitude() * 1E6));

			if (location != null) {
				lat = location.getLatitude();
				lon = location.getLongitude();
			}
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
	 * MapActivity requires this; no route is drawn on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Pairs with enableMyLocation in onResume so the overlay stops tracking while the screen is in
	 * the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		myLocationOverlay.disableMyLocation();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * In list mode, reloads the field text and redraws stored results when mapChanged is false,
	 * then sets the flag so the same results are not redrawn on the next resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (extras == null) {

			appState = ((GalmeVo) getApplicationContext());
			edit_text.setText(appState.getLocation());

			if (appState.getMapChanged() == false
					&& appState.getSearchResults() != null) {

				// All ten overlays are created together in setmarkers, so one null check covers
				// them; null means setmarkers has not run yet.
				if (overlay_fav_active != null) {
					overlay_fav_active.hideAllBalloons();
					overlay_fav_pending.hideAllBalloons();
					overlay_fav_sold.hideAllBalloons();
					overlay_home_active.hideAllBalloons();
					overlay_home_new.hideAllBalloons();
					overlay_home_pending.hideAllBalloons();
					overlay_home_sold.hideAllBalloons();
					overlay_office_active.hideAllBalloons();
					overlay_office_pending.hideAllBalloons();
					overlay_office_sold.hideAllBalloons();
				}

				if (appState.getSearchCriteria() != null) {
					// Search results are redrawn without a balloon; nearest results open the first
					// marker's balloon.
					setmarkers(appState.getSearchResults(), true, false);
				} else {
					setmarkers(appState.getSearchResults(), false, false);
				}

				appState.setMapChanged(true);
			}
		}

		myLocationOverlay.enableMyLocation();
		mapView.postInvalidate();

	}

	@Override
	public void afterTextChanged(Editable s) {
		// A request is sent only when the text is exactly one character long. Typing "P" sends
		// one, while "Pr" and later keys rely on the adapter's local filtering.
		if (s.length() == 1) {
			LocationSuggestParam LSP = new LocationSuggestParam();
			LSP.setSuggestion(edit_text.getText().toString());

			HttpClientSuggestLocation req = new HttpClientSuggestLocation(this,
					this.getdata);
			req.execute(LSP);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Yes opens the system location settings. No falls back to the network provider's last known
	 * position, and nothing further happens when it has none.
	 */
	private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your GPS is disabled! Would you like to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showGpsOptions();

								dialog.cancel();
							}
						});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				// Uses the same listener object, so onStop's removeUpdates also ends this
				// registration.
				myLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						myLocationListener);

				Location currentLocation = myLocationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (currentLocation != null) {
					lat = currentLocation.getLatitude();
					lon = currentLocation.getLongitude();

					Log.i("currentLocation", lat.toString()+" "+lon.toString());

					// A reading of exactly zero in either coordinate shows the toast instead of
					// requesting.
					if (lat != 0 && lon != 0) {
						HttpClientOverlay req = new HttpClientOverlay(
								MapViewer.this, getdata);
						currentOperation = req;
						req.execute(lat, lon);
					} else {
						Toast.makeText(
								getApplicationContext(),
								"We could not determine your current GPS location. Please try again later.",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}

	/**
	 * Stores each reported Location in the location field that getGeoPoint converts.
	 */
	public class GeoUpdateHandler implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			Log.i("MapView", location.getLatitude() + " "
					+ location.getLongitude());

			MapViewer.this.location = location;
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
	 * Requires the location field to have been set by GeoUpdateHandler; it returns that position
	 * in microdegrees.
	 */
	public GeoPoint getGeoPoint() {
		int lat = (int) (location.getLatitude() * 1E6);
		int lng = (int) (location.getLongitude() * 1E6);
		GeoPoint point = new GeoPoint(lat, lng);
		return point;

	}

	/**
	 * Holds the single pin for single-listing mode.
	 */
	class HelloItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Context mContext;

		public HelloItemizedOverlay(Drawable defaultMarker, Context context) {
			// boundCenterBottom anchors the marker's bottom centre on the point, so the pin tip
			// marks the location.
			super(boundCenterBottom(defaultMarker));
			mContext = context;
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow each add so ItemizedOverlay rereads size and createItem.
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

		/**
		 * Returning true consumes the tap, so tapping the pin does nothing further.
		 */
		protected boolean onTap(int index) {
			return true;
		}
	}

	/**
	 * Both buttons finish this screen and kill the process. Update first opens the app's store
	 * page.
	 */
	private void createAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								finish();
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id=com.example.realtyapp")));
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								finish();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Id 0 is the exit confirmation that onKeyDown shows; other ids give no dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		switch (id) {
		case 0:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure want to exit app?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									finish();
								}
							})
					.setNeutralButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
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
	 * In list mode Back asks for confirmation and is consumed. In single-listing mode it uses the
	 * default Back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Ask the user if they want to quit

			if (extras == null) {
				showDialog(0);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
