/*
 * Robolectric tests for DetailsView run against the local listings service through AppHost. Most
 * tests activate the NVMLS site, start the screen for a lid and use await until the price text
 * fills, which marks the end of the asynchronous load. The assertions compare shown fields with
 * the listing read straight from the service's data file. They also check the intents each button
 * starts, the favourite toggle through sign-in, calling, the mail modes, sharing through
 * SocialFacade and the update button.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;

import com.nostra13.socialsharing.common.SocialFacade;

public class DetailsViewTest extends AppTest {

    /** Listing 1200111 (Orem, 2,... open houses) and 1200037 (Provo, none). */
    static final String WITH_OPEN_HOUSES = "1200222", WITHOUT = "1200037";

    /**
     * The Robolectric application cast to GalmeVo, whose stored search results some tests read.
     */
    private GalmeVo app() {
        return (GalmeVo) RuntimeEnvironment.getApplication();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private DetailsView details(String lid) {
        // Activation has to come before building the activity, because DetailsView loads for the
        // active site during setup.
        AppHost.activate("NVMLS");
        DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent(app(), DetailsView.class).putExtra("lid", lid)).setup().get();
        // The price text stays empty until the listing loads, so a non-empty price is the signal
        // the other assertions wait for.
        assertTrue(await(() -> !text(d, R.id.details_textView_price).isEmpty()));
        return d;
    }

    @Test
    public void theListingShowsItsFieldsOpenHousesMlsRealtorAndCompany() {
        DetailsView d = details(WITH_OPEN_HOUSES);
        com.google.gson.JsonObject l = listing(WITH_OPEN_HOUSES);
        // The expected price is built the way the screen builds it: a dollar sign plus US
        // thousands grouping, so 349000 becomes $349,000.
        assertEquals("$" + String.format(java.util.Locale.US, "%,d", l.get("listPrice").getAsInt()), text(d, R.id.details_textView_price));
        // The name line starts with the street address, followed by a comma and the rest of the
        // address.
        assertTrue(text(d, R.id.details_textView_name).startsWith(l.get("streetAddress").getAsString() + ", "));
        assertEquals(l.get("bedrooms").getAsString(), text(d, R.id.details_textView_Bedrooms));
        assertEquals(l.get("status").getAsString(), text(d, R.id.details_textView_location));
        assertEquals(l.get("description").getAsString(), text(d, R.id.details_textView_description));
        // Open houses appear one per line, and the label textView14 is visible only when there are
        // any.
        assertEquals("Sat 12/19/2026 11:00 AM - 2:00 PM\nSun 12/20/2026 1:00 PM - 4:00 PM", text(d, R.id.details_textView_open));
        assertEquals(View.VISIBLE, d.findViewById(R.id.textView14).getVisibility());
        assertEquals("North Valley MLS\n(MLS # " + WITH_OPEN_HOUSES + ")\nCourtesy of North Valley MLS", text(d, R.id.details_textView_area_mls));
        assertEquals("Listing data from North Valley MLS is deemed reliable but not guaranteed.", text(d, R.id.textview_dis));
        assertEquals("Dana Willardsen", text(d, R.id.details_textview_name_realtor));
        assertEquals("Willardsen Realty\u00ae", text(d, R.id.details_textView_name_company));
        assertEquals("UT-5512034", text(d, R.id.details_textview_lic_num));
        assertEquals("Add to Favorites", text(d, R.id.details_button_add_to_fav));

        // A listing without open houses leaves the text empty and makes the label invisible rather
        // than gone.
        DetailsView none = details(WITHOUT);
        assertEquals("", text(none, R.id.details_textView_open));
        assertEquals(View.INVISIBLE, none.findViewById(R.id.textView14).getVisibility());
    }

    private com.google.gson.JsonObject listing(String lid) {
        // Reads the same JSON file that the service serves, so the expectations follow the data; a
        // lid that is not found fails the test with that lid as the message.
        try (java.io.Reader r = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(listingsservice.ListingsService.DATA_FILE))) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("listings")) {
                if (e.getAsJsonObject().get("lid").getAsString().equals(lid)) return e.getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(lid);
    }

    @Test
    public void withoutALidItShowsTheFirstStoredResult() {
        AppHost.activate("NVMLS");
        // Loading the nearest listings in ascending order through GetData fills
        // app().getSearchResults(), which DetailsView falls back to when there is no lid extra.
        GetData getdata = new GetData(app());
        getdata.get_nearest_listing(AppHost.LAT, AppHost.LON, "asc");
        String first = app().getSearchResults().listings[0].lid;
        // There are no intent extras, so the screen has to pick listings[0] from the stored
        // results.
        DetailsView d = Robolectric.buildActivity(DetailsView.class).setup().get();
        assertTrue(await(() -> text(d, R.id.details_textView_area_mls).contains("(MLS # " + first + ")")));
    }

    @Test
    public void withoutALicenceNumberTheLicenceLineIsHidden() {
        AppHost.activate("NVMLS");
        // Rewrites the stored init JSON without the licence number entry, so DetailsView sees no
        // licence and both licence views have to be GONE.
        UnitData.SetInit(new StringReader(new com.google.gson.Gson().toJson(UnitData.GetInit()).replace("\"licenceNumber\":\"UT-5512034\",", "")));
        DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent(app(), DetailsView.class).putExtra("lid", WITHOUT)).setup().get();
        assertTrue(await(() -> !text(d, R.id.details_textView_price).isEmpty()));
        assertEquals(View.GONE, d.findViewById(R.id.details_textview_lic).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.details_textview_lic_num).getVisibility());
    }

    @Test
    public void withoutItsListingTheListingButtonsOpenNothing() {
        AppHost.activate("NVMLS");
        // An unknown lid never fills the price, so the test settles the background work instead of
        // waiting for it.
        DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent(app(), DetailsView.class).putExtra("lid", "0000000")).setup().get();
        AppHost.settle();
        for (int id : new int[] {R.id.im_view_mainphoto, R.id.details_button_photos, R.id.details_button_share_fb, R.id.details_button_share_twitter,
                R.id.details_button_request_info, R.id.details_button_request_appoint, R.id.details_button_send_to_friends}) d.findViewById(id).performClick();
        // None of the buttons that depend on the listing may start an activity while the listing
        // is missing.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void photosMapAndBrowserOpenTheirScreens() {
        DetailsView d = details(WITHOUT);
        d.findViewById(R.id.details_button_photos).performClick();
        // getNextStartedActivity consumes the intent, so each click is checked against the intent
        // it started.
        Intent gallery = shadowOf(d).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), className(gallery));
        assertEquals(WITHOUT, gallery.getStringExtra("lid"));
        d.findViewById(R.id.im_view_mainphoto).performClick();
        // The main photo also opens the gallery for the same lid.
        assertEquals(WITHOUT, shadowOf(d).getNextStartedActivity().getStringExtra("lid"));

        d.findViewById(R.id.details_button_view_onmap).performClick();
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(MapViewer.class.getName(), className(map));
        // The coordinates travel as the double extra Lat and are compared with a 1e-9 tolerance.
        assertEquals(listing(WITHOUT).get("latitude").getAsDouble(), map.getDoubleExtra("Lat", 0), 1e-9);
        assertEquals(listing(WITHOUT).get("status").getAsString(), map.getStringExtra("status"));

        d.findViewById(R.id.details_button_view_in_browser).performClick();
        Intent browse = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The browser intent views the listing's page on the agency site, with the URL built from
        // the lid.
        assertEquals("http://www.willardsenrealty.example/listing/" + WITHOUT, browse.getDataString());
    }

    @Test
    public void favouriteTogglesThroughTheServiceSigningInFirst() {
        // The controller is built before activation but set up after it, so the load still sees
        // the active site.
        ActivityController<DetailsView> c = Robolectric.buildActivity(DetailsView.class,
                new Intent(app(), DetailsView.class).putExtra("lid", WITHOUT));
        AppHost.activate("NVMLS");
        DetailsView d = c.setup().get();
        assertTrue(await(() -> !text(d, R.id.details_textView_price).isEmpty()));
        Button fav = (Button) d.findViewById(R.id.details_button_add_to_fav);
        fav.performClick();
        Intent signIn = nextStarted();
        assertEquals(Sign_in.class.getName(), className(signIn));
        // Signing in through GetData outside the screen and then delivering RESULT_OK for the
        // sign-in intent makes DetailsView retry the favourite request.
        new GetData(app()).Login("visitor@example.com", "secret1");
        shadowOf(d).receiveResult(signIn, Activity.RESULT_OK, null);
        assertTrue(await(() -> fav.getText().toString().equals("Remove from Favorites")));
        // favoritesOf reads the service's own record, which confirms that the toggle reached the
        // API and did not only change the button text.
        assertTrue(service.favoritesOf("visitor@example.com").contains(WITHOUT));
        fav.performClick();
        assertTrue(await(() -> fav.getText().toString().equals("Add to Favorites")));
        assertFalse(service.favoritesOf("visitor@example.com").contains(WITHOUT));
    }

    @Test
    public void callAsksThenCallsTheRealtorAndNeedsTelephonyAndANumber() {
        // Telephony plus a stored call number enables the button; the second half checks that
        // losing either one disables it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        DetailsView d = details(WITHOUT);
        View call = d.findViewById(R.id.details_button_call);
        assertTrue(call.isEnabled());
        call.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to call?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog and idling the main looper lets the posted click handler start the
        // call intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:801-555-0142", dial.getDataString());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertFalse(details(WITHOUT).findViewById(R.id.details_button_call).isEnabled());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // An empty stored call number disables the button even when telephony is present.
        app().getSharedPreferences(GetData.APP_PREFERENCES, 0).edit().putString(GetData.APP_PREFERENCES_CALL, "").commit();
        DetailsView noNumber = Robolectric.buildActivity(DetailsView.class, new Intent(app(), DetailsView.class).putExtra("lid", WITHOUT)).setup().get();
        assertFalse(noNumber.findViewById(R.id.details_button_call).isEnabled());
    }

    @Test
    public void theThreeMailButtonsOpenTheFormInTheirModes() {
        DetailsView d = details(WITHOUT);
        // Pairs of button id and the type extra that EmailView receives: request info 1,
        // appointment 0, send to friends 2.
        int[][] buttons = {{R.id.details_button_request_info, 1}, {R.id.details_button_request_appoint, 0}, {R.id.details_button_send_to_friends, 2}};
        for (int[] b : buttons) {
            d.findViewById(b[0]).performClick();
            Intent form = shadowOf(d).getNextStartedActivity();
            assertEquals(EmailView.class.getName(), className(form));
            assertEquals(b[1], form.getIntExtra("type", -1));
            // Every mode also carries the site code, the lid and the listing URL.
            assertEquals("NVMLS", form.getStringExtra("ls"));
            assertEquals(WITHOUT, form.getStringExtra("lid"));
            assertEquals("http://www.willardsenrealty.example/listing/" + WITHOUT, form.getStringExtra("url"));
        }
    }

    @Test
    public void sharingPostsThroughTheSocialServicesAndTheTweetCarriesTheShortUrl() {
        DetailsView d = details(WITHOUT);
        d.findViewById(R.id.details_button_share_fb).performClick();
        Intent fb = shadowOf(d).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), className(fb));
        assertEquals("http://www.willardsenrealty.example/listing/" + WITHOUT, fb.getStringExtra("POST_LINK"));
        // The share screen is built from the exact intent DetailsView started, so publish reads
        // the same extras.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, fb).setup().get();
        // A single tap has to end in the published toast and a finishing screen, whether or not
        // sign-in ran first.
        facebook.findViewById(R.id.button_post).performClick();
        assertEquals("Posted to Facebook", ShadowToast.getTextOfLatestToast());
        assertTrue(facebook.isFinishing());
        // SocialFacade.getPosts records what was published, and the last entry has to carry the
        // listing link.
        assertTrue(SocialFacade.getPosts().get(SocialFacade.getPosts().size() - 1).contains("/listing/" + WITHOUT));

        d.findViewById(R.id.details_button_share_twitter).performClick();
        Intent tw = shadowOf(d).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), className(tw));
        String tweet = tw.getStringExtra("POST_MESSAGE");
        // The tweet is a short link from the local test server plus a hashtag, not the full
        // listing URL.
        assertTrue(tweet, tweet.matches("http://127\\.0\\.0\\.1:\\d+/s/\\d+ #examplehomes"));
        assertEquals(tweet, tw.getStringExtra("POST_MESSAGE"));
        TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, tw).setup().get();
        assertEquals(tweet, ((TextView) twitter.findViewById(R.id.message)).getText().toString());
        twitter.findViewById(R.id.button_post).performClick();
        assertEquals("Posted to Twitter", ShadowToast.getTextOfLatestToast());
        // The published tweet has to equal the shown text exactly.
        assertEquals(tweet, SocialFacade.getPosts().get(SocialFacade.getPosts().size() - 1));
    }

    @Test
    public void updateOpensTheNearestListingOnTheMapTabAndBackCloses() {
        MainMenuHolder m = menuOnSearchTab();
        DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent(app(), DetailsView.class).putExtra("lid", "1200555")).setup().get();
        assertTrue(await(() -> text(d, R.id.details_textView_area_mls).contains("1200555")));
        // Update switches the main menu to tab 0 and reloads the screen with the nearest listing,
        // replacing the one opened by lid.
        d.findViewById(R.id.btn_update).performClick();
        assertEquals(0, m.menu.getTabHost().getCurrentTab());
        assertTrue(await(() -> app().getSearchResults() != null
                && text(d, R.id.details_textView_area_mls).contains("(MLS # " + app().getSearchResults().listings[0].lid + ")")));
        // The listing nearest to AppHost's location is the one in Provo.
        assertTrue(app().getSearchResults().listings[0].addressStr.contains("Provo"));
        // After the update the map button reads Back, and a click on it closes the screen.
        assertEquals("Back", text(d, R.id.btn_mapr));
        d.findViewById(R.id.btn_mapr).performClick();
        assertTrue(d.isFinishing());
    }
}
