/*
 * Robolectric tests cover MapViewer. Opening the map tab searches near the device, pins each
 * result with a drawable chosen by status, favourite and office flags, opens the nearest listing's
 * balloon, and starts DetailsView. The tests then drive typed and suggested locations, Find Here,
 * Show More paging up to its limit, Update, My Location, pin and balloon taps, the single-pin mode
 * opened from details, and the GPS-disabled dialog. Results, criteria and search parameters live
 * in the GalmeVo application object, which the tests read. Loads are asynchronous, so assertions
 * poll with `await`.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.galmevo.Search.MarkerDTO;
import com.galmevo.Search.SearchResultsDTO;
import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import overllayMap.SimpleItemizedOverlay;
import overllayMap.SimpleOverlayItem;

public class MapViewerTest extends AppTest {

    private GalmeVo app() {
        return (GalmeVo) RuntimeEnvironment.getApplication();
    }

    /** The main menu's map tab after its nearest listings came and DetailsView of the nearest opened. */
    private MapViewer openMap() {
        AppHost.activate("NVMLS");
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // The map tab comes first when a location provider exists, so the current activity is the
        // MapViewer.
        MapViewer map = (MapViewer) menu.getLocalActivityManager().getCurrentActivity();
        Intent details = nextStarted();
        assertEquals(DetailsView.class.getName(), className(details));
        assertNull(details.getExtras());
        return map;
    }

    private static MapView mapView(MapViewer map) {
        return (MapView) map.findViewById(R.id.mapview);
    }

    private static List<SimpleItemizedOverlay> pins(MapViewer map) {
        List<SimpleItemizedOverlay> pins = new ArrayList<SimpleItemizedOverlay>();
        // The contains check keeps each overlay once, so pinCount never counts an overlay's items
        // twice.
        for (Overlay o : mapView(map).getOverlays()) {
            if (o instanceof SimpleItemizedOverlay && !pins.contains(o)) pins.add((SimpleItemizedOverlay) o);
        }
        return pins;
    }

    /** The balloons showing on the map. */
    private static int openBalloons(MapViewer map) {
        int n = 0;
        for (int i = 0; i < mapView(map).getChildCount(); i++) {
            View child = mapView(map).getChildAt(i);
            // Balloons are child views of the MapView carrying the balloon layout id. Only the
            // visible ones count as open.
            if (child.getId() == R.id.balloon_main_layout && child.getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** A finger's tap on the map at that place. */
    private static void tap(MapViewer map, GeoPoint at) {
        // The projection turns the geographic point into screen pixels. A down event and an up
        // event 50 ms later at the same pixel make a single tap.
        Point p = mapView(map).getProjection().toPixels(at, null);
        mapView(map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView(map).dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    private static int pinCount(MapViewer map) {
        int n = 0;
        for (SimpleItemizedOverlay o : pins(map)) n += o.size();
        return n;
    }

    /**
     * Favourite outranks office, which outranks a plain listing. Within each group, Active and
     * Pending get their own pins and any other status gets the sold pin. For example, a favourite
     * office listing that is Pending gets pin_fav_pending.
     */
    private static int expectedPin(MarkerDTO m) {
        String s = m.status;
        if (m.inFavorites) return s.equals("Active") ? R.drawable.pin_fav_active : s.equals("Pending") ? R.drawable.pin_fav_pending : R.drawable.pin_fav_sold;
        if (m.officeListing) return s.equals("Active") ? R.drawable.pin_ofice_active : s.equals("Pending") ? R.drawable.pin_ofice_pending : R.drawable.pin_ofice_sold;
        return s.equals("Active") ? R.drawable.pin_home_active : s.equals("Pending") ? R.drawable.pin_home_pending : R.drawable.pin_home_sold;
    }

    @Test
    public void openingTheTabPinsTheNearestListingsByStatusFavouriteAndOfficeAndOpensTheNearest() {
        GetData getdata = new GetData(app());
        AppHost.activate("NVMLS");
        getdata.Login("visitor@example.com", "secret1");
        // Two listings are toggled into favourites, so some markers carry inFavorites.
        getdata.toggle_favorite("NVMLS", "1200037");
        getdata.toggle_favorite("NVMLS", "1200111");
        MapViewer map = openMap();

        SearchResultsDTO results = app().getSearchResults();
        assertEquals(20, results.markers.length);
        // Each of the 20 markers gets exactly one pin.
        assertEquals(20, pinCount(map));
        // The overlay list converted to a set has the same size, which proves no overlay was added
        // twice.
        assertEquals(new java.util.HashSet<Overlay>(mapView(map).getOverlays()).size(), mapView(map).getOverlays().size());
        boolean favourite = false, office = false;
        for (SimpleItemizedOverlay overlay : pins(map)) {
            for (int i = 0; i < overlay.size(); i++) {
                SimpleOverlayItem item = overlay.getItem(i);
                for (MarkerDTO m : results.markers) {
                    if (!m.lid.equals(item.getLid())) continue;
                    favourite |= m.inFavorites;
                    office |= m.officeListing;
                    // Every item in an overlay shares that overlay's default marker, so the
                    // drawable must match the expected pin of each marker in it.
                    assertEquals(m.lid, expectedPin(m), shadowOf(overlay.getDefaultMarker()).getCreatedFromResId());
                }
            }
        }
        // Both a favourite and an office listing must appear, so both non-default pin branches are
        // exercised.
        assertTrue(favourite && office);

        SimpleOverlayItem first = null;
        for (SimpleItemizedOverlay overlay : pins(map)) {
            if (overlay.getSelected() != null) first = overlay.getSelected();
        }
        // The item whose balloon opened at start must be the first marker and also the first
        // listing, the nearest.
        assertEquals(results.markers[0].lid, first.getLid());
        assertEquals(results.listings[0].lid, first.getLid());
    }

    @Test
    public void aTypedLocationPinsItsListingsAndOneWithoutListingsIsMarked() {
        MapViewer map = openMap();
        AutoCompleteTextView location = (AutoCompleteTextView) map.findViewById(R.id.edit_location);
        location.setText("Springville");
        // Enter in the location field starts the search.
        location.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> app().getSearchResults() != null && app().getSearchCriteria() != null
                && app().getSearchResults().listings.length == 4 && pinCount(map) == 4));
        for (com.galmevo.Details.ListingFahDTO l : app().getSearchResults().listings) assertTrue(l.addressStr.contains("Springville"));
        // Unlike the initial load, a typed search opens no balloon.
        assertEquals(0, openBalloons(map));
        assertEquals("Springville", app().getLocation());

        location.setText("Nowhere");
        location.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // An unknown place marks the field with the error background and keeps the previous four
        // pins.
        assertTrue(await(() -> shadowOf(location.getBackground()).getCreatedFromResId() == R.drawable.input_error));
        assertEquals(4, pinCount(map));
    }

    @Test
    public void aTypedLocationIsSearchedEvenWhenTheStoredMlsIsNoLongerOffered() {
        MapViewer map = openMap();
        // The stored MLS is set to a name not offered, and the current listing is cleared. The
        // search must still be sent, carrying that name.
        new GetData(app()).SetMLS("GONE");
        app().setListing(null);
        AutoCompleteTextView location = (AutoCompleteTextView) map.findViewById(R.id.edit_location);
        location.setText("Springville");
        location.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(await(() -> lastRequest("search") != null));
        assertTrue(lastRequest("search").get("search_params").contains("\"mlsName\":\"GONE\""));
    }

    @Test
    public void aPinTitleBreaksTheAddressAfterItsCommaAndKeepsOneWithoutACommaWhole() {
        AppHost.activate("NVMLS");
        org.robolectric.android.controller.ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        MapViewer map = (MapViewer) menu.get().getLocalActivityManager().getCurrentActivity();
        nextStarted();
        SearchResultsDTO results = app().getSearchResults();
        // The stored results are edited in place. mapChanged is cleared before the pause/resume,
        // and the pins that come back carry the edited addresses.
        results.markers[0].addressStr = "117 Center St";
        results.markers[1].addressStr = "560 Aspen Way, Orem, UT 84057";
        app().setMapChanged(false);
        menu.pause().resume();
        List<String> titles = new ArrayList<String>();
        for (SimpleItemizedOverlay o : pins(map)) for (int i = 0; i < o.size(); i++) titles.add(o.getItem(i).getTitle());
        assertTrue(titles.contains("117 Center St"));
        // The break follows the first comma only: "560 Aspen Way, Orem, UT 84057" becomes "560
        // Aspen Way,\nOrem, UT 84057".
        assertTrue(titles.contains("560 Aspen Way,\nOrem, UT 84057"));
    }

    @Test
    public void typingALetterSuggestsAreasAndAPickedOneIsSearched() {
        MapViewer map = openMap();
        AutoCompleteTextView location = (AutoCompleteTextView) map.findViewById(R.id.edit_location);
        location.setText("O");
        // The single letter "O" yields two suggestions in the order checked below.
        assertTrue(await(() -> location.getAdapter() != null && location.getAdapter().getCount() == 2));
        assertEquals("Orem", location.getAdapter().getItem(0));
        assertEquals("Orem North", location.getAdapter().getItem(1));

        // A ListView holding the same adapter is passed as the parent, so position 0 refers to
        // "Orem".
        ListView dropDown = new ListView(map);
        dropDown.setAdapter(location.getAdapter());
        location.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertTrue(await(() -> app().getSearchCriteria() != null && pinCount(map) == 4
                && app().getSearchResults().listings.length == 4 && app().getSearchResults().listings[3].addressStr.contains("Orem")));
    }

    @Test
    public void findHereSearchesAroundTheMapCentreAndLeavesTheCamera() {
        MapViewer map = openMap();
        // GeoPoint takes microdegrees, so 40391600 is 40.3916 degrees latitude.
        GeoPoint lehi = new GeoPoint(40391600, -111850800);
        mapView(map).getController().animateTo(lehi);
        map.findViewById(R.id.map_btn_find_hear).performClick();
        // A search latitude above 40.39 shows the search used the moved map centre, not the device
        // position.
        assertTrue(await(() -> app().getNearestParams() != null && app().getNearestParams().geoPoint.latitude > 40.39));
        assertTrue(await(() -> app().getSearchResults() != null && app().getSearchResults().listings[0].addressStr.contains("Lehi")));
        // The camera stays where it was moved, and no balloon opens after Find Here.
        assertEquals(40.3916, mapView(map).getMapCenter().getLatitudeE6() / 1E6, 0.01);
        assertEquals(-111.8508, mapView(map).getMapCenter().getLongitudeE6() / 1E6, 0.01);
        for (SimpleItemizedOverlay overlay : pins(map)) assertNull(overlay.getSelected());
    }

    @Test
    public void showMoreLoadsTheNextPageUntilTheLimit() {
        MapViewer map = openMap();
        View more = map.findViewById(R.id.map_btn_show_more);
        // The first click raises the page size to 40. Only 24 listings exist, so 24 pins are
        // drawn, and one balloon stays open.
        more.performClick();
        assertTrue(await(() -> app().getSearchResults().paging.pageSize == 40));
        assertEquals(24, app().getSearchResults().listings.length);
        assertEquals(24, pinCount(map));
        assertEquals(1, openBalloons(map));
        // Each further click adds 20 to the page size: 60, then 80, then 100.
        for (int size = 60; size <= 100; size += 20) {
            final int expected = size;
            more.performClick();
            assertTrue(await(() -> app().getSearchResults().paging.pageSize == expected));
        }
        // Toasts are reset so only a new one can match. One click beyond 100 shows the limit toast
        // instead of loading, and the looper is idled to deliver it.
        ShadowToast.reset();
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You are trying to view too many listings! Please try to use more specific criteria!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMoreWithNoStoredResultsLoadsTheNextPage() {
        MapViewer map = openMap();
        // With the stored results cleared, Show More still loads the next page at size 40.
        app().setSearchResults(null);
        map.findViewById(R.id.map_btn_show_more).performClick();
        assertTrue(await(() -> app().getSearchResults() != null && app().getSearchResults().paging.pageSize == 40));
    }

    @Test
    public void updateSearchesNearTheDeviceAgainAndMyLocationMovesTheMapThere() {
        MapViewer map = openMap();
        app().setSearchResults(null);
        // Update searches near the device again and starts DetailsView for the nearest, which is
        // in Provo.
        map.findViewById(R.id.btn_update).performClick();
        assertEquals(DetailsView.class.getName(), className(nextStarted()));
        assertTrue(app().getSearchResults().listings[0].addressStr.contains("Provo"));

        mapView(map).getController().animateTo(new GeoPoint(0, 0));
        map.findViewById(R.id.btn_move_to_center).performClick();
        // My Location centres on the device: AppHost's degrees are multiplied by 1E6 and truncated
        // by the int cast.
        assertEquals(new GeoPoint((int) (AppHost.LAT * 1E6), (int) (AppHost.LON * 1E6)), mapView(map).getMapCenter());
    }

    @Test
    public void aTapOnAPinShowsItsBalloonAloneATapOnTheBalloonOpensThatListingATapBesideClosesIt() {
        MapViewer map = openMap();
        assertEquals(1, openBalloons(map));
        SimpleItemizedOverlay overlay = null;
        // An overlay without a selection is picked, so the tap must change which item is selected.
        for (SimpleItemizedOverlay o : pins(map)) if (o.getSelected() == null) overlay = o;
        SimpleOverlayItem item = overlay.getItem(overlay.size() - 1);
        // The tap lands 200 microdegrees north of the item's point, and it still selects that
        // item.
        tap(map, new GeoPoint(item.getPoint().getLatitudeE6() + 200, item.getPoint().getLongitudeE6()));
        assertEquals(item, overlay.getSelected());
        // Opening this balloon must close the first, so only one stays visible.
        assertEquals(1, openBalloons(map));
        overlay.getBalloon().findViewById(R.id.balloon_layout).performClick();
        Intent details = nextStarted();
        assertEquals(DetailsView.class.getName(), className(details));
        assertEquals(item.getLid(), details.getStringExtra("lid"));

        // A tap at (0,0), far from every pin, closes all balloons and clears every selection.
        tap(map, new GeoPoint(0, 0));
        assertEquals(0, openBalloons(map));
        for (SimpleItemizedOverlay o : pins(map)) assertNull(o.getSelected());
    }

    @Test
    public void fromDetailsItShowsOnePinWithoutSearchButtonsAndBackLeaves() {
        AppHost.activate("NVMLS");
        // Opened from details, the extras give one listing's position and flags. That produces a
        // single pin with no search.
        Intent intent = new Intent(app(), MapViewer.class).putExtra("Lat", 40.2).putExtra("Lon", -111.6)
                .putExtra("status", "Pending").putExtra("inFavorites", false).putExtra("officeListing", true);
        MapViewer map = Robolectric.buildActivity(MapViewer.class, intent).setup().get();
        assertEquals(1, mapView(map).getOverlays().size());
        com.google.android.maps.ItemizedOverlay<?> pin = (com.google.android.maps.ItemizedOverlay<?>) mapView(map).getOverlays().get(0);
        assertEquals(1, pin.size());
        // An office listing that is Pending and not a favourite gets pin_ofice_pending.
        assertEquals(R.drawable.pin_ofice_pending, shadowOf(pin.getDefaultMarker()).getCreatedFromResId());
        assertEquals(new GeoPoint(40200000, -111600000), mapView(map).getMapCenter());
        // The search buttons are hidden but keep their space, while Update and My Location are
        // removed from the layout.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_btn_find_hear).getVisibility());
        assertEquals(View.INVISIBLE, map.findViewById(R.id.map_btn_show_more).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.btn_update).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.btn_move_to_center).getVisibility());
        // In this mode, Back down and up followed by idling finishes the screen without the exit
        // prompt.
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
    }

    /**
     * GPS is disabled with no last GPS location. `networkFix` decides whether a network location
     * remains. The GPS prompt is declined with its negative button, and the looper is idled so
     * that choice is handled.
     */
    private MapViewer mapWithGpsOff(boolean networkFix) {
        AppHost.activate("NVMLS");
        AppHost.locate(true, AppHost.LAT, AppHost.LON);
        LocationManager lm = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        if (!networkFix) shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        MapViewer map = Robolectric.buildActivity(MapViewer.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS is disabled! Would you like to enable it?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    @Test
    public void withGpsOffNoSearchesFromTheNetworkFix() {
        MapViewer map = mapWithGpsOff(true);
        // With the network location, the search still runs: DetailsView starts and 20 pins appear.
        assertEquals(DetailsView.class.getName(), className(nextStarted()));
        assertEquals(20, pinCount(map));
    }

    @Test
    public void withGpsOffAndNoNetworkFixNoShowsNothingMore() {
        MapViewer map = mapWithGpsOff(false);
        // With no location at all, nothing starts, no pins are drawn, and the screen stays open.
        AppHost.settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(0, pinCount(map));
        assertFalse(map.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MapViewer map = openMap();
        // In the tab, Back is consumed and asks before leaving.
        assertTrue(map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Are you sure want to exit app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
