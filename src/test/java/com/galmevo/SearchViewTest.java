/*
 * Tests the search form, which is tab 2 of the main menu. The tests cover applying location and
 * range criteria, refusing an empty location, the answer page when nothing matches, and saving a
 * search through a sign-in detour. They also cover clearing the form, location suggestions, and
 * the property type spinner and open-house box, which are built from the MLS and the start data.
 * Outcomes are checked in two places: the search results stored on the application, and the JSON
 * parameters that the test service recorded for each operation.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;

public class SearchViewTest extends AppTest {

    private GalmeVo app() {
        return (GalmeVo) RuntimeEnvironment.getApplication();
    }

    /**
     * setText fills the field directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Typed key by key, as on a keyboard. */
    private static void keys(Activity a, int id, String text) {
        // These are dispatched as virtual-keyboard key events, so the field handles them as typed
        // input. The assertion shows that a value such as "2.5" comes out whole.
        EditText field = (EditText) a.findViewById(id);
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) field.dispatchKeyEvent(e);
        assertEquals(text, field.getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void applyWithLocationAndRangesShowsTheMatchesInTheListTab() {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        type(form, R.id.edit_location, "Orem");
        // The test asks for at least 3 bedrooms, a price of at most 900000, and between 2.5 and
        // 3.5 baths.
        type(form, R.id.search_editText_badFrom, "3");
        type(form, R.id.search_editText_price_rangeTo, "900000");
        keys(form, R.id.search_editText_BathFrom, "2.5");
        keys(form, R.id.search_editText_BathTo, "3.5");
        form.findViewById(R.id.search_button_apply_search).performClick();
        assertTrue(await(() -> m.menu.getTabHost().getCurrentTab() == 1));
        assertTrue(m.menu.getLocalActivityManager().getCurrentActivity() instanceof SearchResult);
        assertTrue(app().getSearchResults().listings.length > 0);
        for (com.galmevo.Details.ListingFahDTO l : app().getSearchResults().listings) {
            assertTrue(l.addressStr.contains("Orem"));
            // Every returned listing must meet all the criteria together: bedrooms "3", a price of
            // 850000 and baths "2.5" would pass.
            assertTrue(Integer.parseInt(l.bedrooms) >= 3 && l.listPrice <= 900000 && Double.parseDouble(l.bathAsStr) >= 2.5);
        }
        // The minimums are sent as JSON strings, such as "bedroomsMin":"3".
        assertTrue(lastRequest("search").get("search_params").contains("\"bedroomsMin\":\"3\""));
        assertTrue(lastRequest("search").get("search_params").contains("\"bathroomsMin\":\"2.5\""));
    }

    @Test
    public void applyWithNothingMatchingOpensNoPropertyFound() {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        type(form, R.id.edit_location, "Orem");
        // A price cap of 1000 leaves nothing in Orem. Instead of switching tabs, the form starts
        // SearchAnswer.
        type(form, R.id.search_editText_price_rangeTo, "1000");
        form.findViewById(R.id.search_button_apply_search).performClick();
        Intent answer = nextStarted();
        assertEquals(SearchAnswer.class.getName(), className(answer));
        // The answer page is built from that intent. In the no-match case its link row is hidden.
        SearchAnswer page = Robolectric.buildActivity(SearchAnswer.class, answer).setup().get();
        assertEquals("No property were found!", text(page, R.id.searchresult_textView_tittle));
        assertEquals(View.GONE, page.findViewById(R.id.searchresult_linearLayout_link).getVisibility());
        // Search Again only finishes the answer page, which leaves the form's tab current.
        page.findViewById(R.id.searchresult_button_Search_Again).performClick();
        assertTrue(page.isFinishing());
        assertEquals(2, m.menu.getTabHost().getCurrentTab());
    }

    @Test
    public void applyWithAnEmptyLocationIsRefusedWithoutARequest() {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        // A range is filled but the location is left empty. The Apply only shows a toast, and
        // after settling the request count is unchanged.
        type(form, R.id.search_editText_badFrom, "2");
        int sent = service.requests().size();
        form.findViewById(R.id.search_button_apply_search).performClick();
        assertEquals("Enter Location!", ShadowToast.getTextOfLatestToast());
        com.galmevo.host.AppHost.settle();
        assertEquals(sent, service.requests().size());
        assertEquals(2, m.menu.getTabHost().getCurrentTab());
    }

    @Test
    public void saveSearchSignsInFirstThenSavesAndTheAnswerLinksTheClientCorner() {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        // A location containing #, a comma, % and + checks that the text reaches
        // save_search_params unchanged.
        type(form, R.id.edit_location, "Lehi #2, 50%+");
        // Saving while signed out starts Sign_in first, and the save is held until that screen
        // returns.
        form.findViewById(R.id.search_button_save_search).performClick();
        Intent signIn = nextStarted();
        assertEquals(Sign_in.class.getName(), className(signIn));

        ActivityController<Sign_in> login = Robolectric.buildActivity(Sign_in.class, signIn).setup();
        type(login.get(), R.id.editmail, "visitor@example.com");
        type(login.get(), R.id.editpass, "secret1");
        login.get().findViewById(R.id.sign_up_btn).performClick();
        assertTrue(await(() -> login.get().isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // Handing the sign-in's RESULT_OK back to the form lets the held save run. The form then
        // starts SearchAnswer.
        shadowOf(form).receiveResult(signIn, Activity.RESULT_OK, null);

        Intent answer = nextStarted();
        assertEquals(SearchAnswer.class.getName(), className(answer));
        assertTrue(lastRequest("save_search").get("save_search_params").contains("Lehi #2, 50%+"));
        SearchAnswer page = Robolectric.buildActivity(SearchAnswer.class, answer).setup().get();
        assertEquals("Search Criteria Saved", text(page, R.id.searchresult_textView_tittle));
        assertEquals("http://www.willardsenrealty.example/client-corner", text(page, R.id.searchresult_textView_link));
        // Tapping the link row opens a VIEW intent for the same address the page shows.
        page.findViewById(R.id.searchresult_linearLayout_link).performClick();
        Intent browse = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.willardsenrealty.example/client-corner", browse.getDataString());
    }

    @Test
    public void clearEmptiesTheFormAndALetterFillsTheSuggestions() {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        AutoCompleteTextView location = (AutoCompleteTextView) form.findViewById(R.id.edit_location);
        // A single letter is enough to fetch suggestions. The adapter then holds two names, in the
        // order the service gave them.
        location.setText("P");
        assertTrue(await(() -> location.getAdapter() != null && location.getAdapter().getCount() == 2));
        assertEquals("Provo", location.getAdapter().getItem(0));
        assertEquals("Provo Canyon", location.getAdapter().getItem(1));

        type(form, R.id.search_editText_BathTo, "3");
        type(form, R.id.search_editText_Sq_FtFrom, "1200");
        ((CheckBox) form.findViewById(R.id.search_checkBox_openhouse)).setChecked(true);
        // Clear empties the text fields, unchecks open house, and resets the stored location to
        // "".
        form.findViewById(R.id.search_button_clear_search).performClick();
        for (int id : new int[] {R.id.edit_location, R.id.search_editText_BathTo, R.id.search_editText_Sq_FtFrom}) assertEquals("", text(form, id));
        assertFalse(((CheckBox) form.findViewById(R.id.search_checkBox_openhouse)).isChecked());
        assertEquals("", app().getLocation());
    }

    @Test
    public void aFailedSuggestionOrAnMlsNoLongerOfferedLeavesTheFormUsable() {
        MainMenuHolder m = menuOnSearchTab();
        // With the stored MLS set to GONE, a form built afresh has an empty property type spinner
        // but still opens.
        new GetData(app()).SetMLS("GONE");
        SearchView form = Robolectric.buildActivity(SearchView.class).setup().get();
        assertEquals(0, ((Spinner) form.findViewById(R.id.search_spinner_property_type)).getAdapter().getCount());

        // Storing the realtor id NOBODY makes the suggestion request fail. After settling, the
        // field still has no adapter, so typing keeps working.
        app().getSharedPreferences(GetData.APP_PREFERENCES, android.content.Context.MODE_PRIVATE).edit()
                .putString(GetData.APP_PREFERENCES_REALTOR_ID, "NOBODY").commit();
        ((AutoCompleteTextView) form.findViewById(R.id.edit_location)).setText("P");
        assertTrue(await(() -> lastRequest("suggest_location") != null));
        com.galmevo.host.AppHost.settle();
        assertEquals(null, ((AutoCompleteTextView) form.findViewById(R.id.edit_location)).getAdapter());
    }

    @Test
    public void propertyTypesAreTheMlsMobileClassesAndTheOpenHouseBoxFollowsTheStartData() throws Exception {
        MainMenuHolder m = menuOnSearchTab();
        SearchView form = m.tab(2);
        Spinner types = (Spinner) form.findViewById(R.id.search_spinner_property_type);
        // The spinner lists the MLS classes in their given order.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Residential", types.getAdapter().getItem(0));
        assertEquals("Land", types.getAdapter().getItem(1));
        assertTrue(form.findViewById(R.id.search_checkBox_openhouse).isEnabled());

        // The current start data is serialized, its openHouseSearchEnabled flag is flipped to
        // false, and it is loaded back. A form created afterwards has the box disabled, which
        // shows the flag is read when the form is created.
        String init = new com.google.gson.Gson().toJson(UnitData.GetInit()).replace("\"openHouseSearchEnabled\":true", "\"openHouseSearchEnabled\":false");
        UnitData.SetInit(new StringReader(init));
        SearchView again = Robolectric.buildActivity(SearchView.class).setup().get();
        assertFalse(again.findViewById(R.id.search_checkBox_openhouse).isEnabled());
    }
}
