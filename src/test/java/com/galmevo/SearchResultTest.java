/*
 * Tests the List tab (SearchResult) of the main menu against the test service that AppTest
 * provides. Each test opens the menu on the search tab and fills the list in one of two ways:
 * through the search form's Apply, or through the list's own Update, which asks for the nearest
 * listings. Rows are built on demand from the ListView's adapter. They are compared with the
 * results the application has stored from the last response. The requests the service records show
 * which operation and which sort fields each button sent. The helpers count listings without
 * footer views, because a show-more button is added as a footer only when more results exist.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.Details.ListingFahDTO;
import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

public class SearchResultTest extends AppTest {

    private GalmeVo app() {
        return (GalmeVo) RuntimeEnvironment.getApplication();
    }

    /**
     * Every helper goes through this one list view.
     */
    private static ListView rows(SearchResult list) {
        return (ListView) list.findViewById(R.id.listView_fav);
    }

    private static int listings(SearchResult list) {
        // The adapter count includes footers: 20 listings plus the show-more footer give 21, so
        // this returns 20. A null adapter means nothing has been loaded yet and counts as zero, so
        // await polls can call this before the first response arrives.
        return rows(list).getAdapter() == null ? 0 : rows(list).getAdapter().getCount() - rows(list).getFooterViewsCount();
    }

    private static View row(SearchResult list, int i) {
        // Passing no recycled view builds a fresh row each time, so a row read after ContainList
        // shows the adapter's new data.
        return rows(list).getAdapter().getView(i, null, rows(list));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The List tab after the search form's Apply with that location. */
    private SearchResult searched(MainMenuHolder m, String location) {
        // Tab 2 is the search form. Applying it switches the host to tab 1 once the response is
        // in, so await polls for that before the current activity is read as the list.
        SearchView form = m.tab(2);
        ((EditText) form.findViewById(R.id.edit_location)).setText(location);
        form.findViewById(R.id.search_button_apply_search).performClick();
        assertTrue(await(() -> m.menu.getTabHost().getCurrentTab() == 1));
        return (SearchResult) m.menu.getLocalActivityManager().getCurrentActivity();
    }

    /** The List tab after its Update: the nearest listings of the device, shown without criteria. */
    private SearchResult updated(MainMenuHolder m) {
        // Update shows the device's nearest listings with no criteria. It starts DetailsView and
        // leaves tab 0 current, so the test switches back to tab 1 and returns the list instance
        // it clicked on.
        SearchResult list = m.tab(1);
        list.findViewById(R.id.btn_update).performClick();
        assertEquals(DetailsView.class.getName(), className(nextStarted()));
        assertEquals(0, m.menu.getTabHost().getCurrentTab());
        assertEquals(null, app().getSearchCriteria());
        m.tab(1);
        return list;
    }

    @Test
    public void theListShowsTheStoredResultsWithPriceBedsBathsAddressCompanyDistanceAndFavourite() {
        // The visitor signs in before favouriting so that the mark for lid 1200037 belongs to this
        // account.
        new GetData(app()).Login("visitor@example.com", "secret1");
        MainMenuHolder m = menuOnSearchTab();
        new GetData(app()).toggle_favorite("NVMLS", "1200037");
        SearchResult list = searched(m, "Provo");
        ListingFahDTO[] results = app().getSearchResults().listings;
        assertEquals(results.length, listings(list));
        assertTrue(results.length > 0);
        for (int i = 0; i < results.length; i++) {
            View row = row(list, i);
            ListingFahDTO l = results[i];
            // US grouping is expected: a listPrice of 450000 must read "$450,000".
            String price = "$" + String.format(Locale.US, "%,d", l.listPrice);
            assertEquals(price + " | " + l.bedrooms + " bed | " + l.bathAsStr + " bath", text(row, R.id.fav_item_textView_sub_text));
            assertTrue(l.addressStr.contains("Provo"));
            // The title breaks the line before the city, so "12 Main St, Provo, UT" is shown as
            // "12 Main St, \n Provo, UT".
            assertEquals(l.addressStr.replace(", Provo", ", \n Provo"), text(row, R.id.fav_item_textView_title));
            assertEquals("North Valley MLS", text(row, R.id.fav_item_textView));
            assertEquals("Distance: " + l.distance.miles + " mi", text(row, R.id.fav_item_miles));
            // Only the favourited listing carries the fav_ident drawable. Every other row must
            // have no drawable, which is compared as 0.
            int mark = l.lid.equals("1200037") ? R.drawable.fav_ident : 0;
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) row.findViewById(R.id.fav_item_ident)).getDrawable();
            // The shadow reports which resource the drawable was created from, and the lid serves
            // as the failure message.
            assertEquals(l.lid, mark, d == null ? 0 : shadowOf(d).getCreatedFromResId());
        }
        // This checks that grouping really shows up in the text: any price of 1000 or more must
        // contain at least one ",ddd" group.
        assertTrue(results[0].listPrice >= 1000 && text(row(list, 0), R.id.fav_item_textView_sub_text).matches("\\$\\d{1,3}(,\\d{3})+ .*"));
        // Editing the stored DTO and passing the results to ContainList shows that the list
        // re-renders from the results it is given.
        results[0].addressStr = "117 Center St";
        list.ContainList(app().getSearchResults());
        assertEquals("117 Center St", text(row(list, 0), R.id.fav_item_textView_title));
    }

    @Test
    public void withoutSearchCriteriaASortOrShowMoreSendsNoSearch() {
        // Activating an MLS without running a search leaves no stored criteria.
        com.galmevo.host.AppHost.activate("NVMLS");
        GetData getdata = new GetData(app());
        // Without criteria, both a sort and a show-more return nothing (null, and a null paging),
        // and no search request is ever recorded.
        assertEquals(null, getdata.Searchfield("price", "asc"));
        assertEquals(null, getdata.SearchShowMore().paging);
        assertEquals(null, lastRequest("search"));
    }

    @Test
    public void sortButtonsReRunTheSearchAndASecondTapReversesIt() {
        MainMenuHolder m = menuOnSearchTab();
        SearchResult list = searched(m, "UT");
        // Each of the four buttons is tapped twice: the first tap sorts ascending and the second
        // reverses it, so exactly 4 × 2 = 8 requests must be added.
        int before = service.requests().size();
        String[][] buttons = {{"" + R.id.list_button_Price, "price"}, {"" + R.id.list_button_SqFt, "sq_feet"},
                {"" + R.id.list_button_BdBa, "bedrooms"}, {"" + R.id.list_button_Location, "ls_distance"}};
        for (String[] b : buttons) {
            for (String order : new String[] {"asc", "desc"}) {
                int sent = service.requests().size();
                list.findViewById(Integer.parseInt(b[0])).performClick();
                // The wait needs both a new request and an adapter. Idling the main looper then
                // lets the response finish applying before the request is read.
                assertTrue(await(() -> service.requests().size() > sent && rows(list).getAdapter() != null));
                shadowOf(Looper.getMainLooper()).idle();
                Map<String, String> q = service.requests().get(service.requests().size() - 1);
                assertEquals("search", q.get("operation"));
                // For example, the second Price tap must carry {"field":"price","order":"desc"}
                // under the "sorting" key.
                assertTrue(q.get("search_params"), q.get("search_params").contains("\"sorting\":{\"field\":\"" + b[1] + "\",\"order\":\"" + order + "\"}"));
            }
        }
        assertEquals(before + 8, service.requests().size());
        // A further Price tap follows its descending one. The rows are then expected to show
        // prices in non-decreasing order.
        int sent = service.requests().size();
        list.findViewById(R.id.list_button_Price).performClick();
        assertTrue(await(() -> service.requests().size() > sent));
        com.galmevo.host.AppHost.settle();
        long last = 0;
        for (int i = 0; i < listings(list); i++) {
            String shown = text(row(list, i), R.id.fav_item_textView_sub_text);
            // "$1,250,000 | 3 bed | 2 bath" is cut from index 1 to the first space, giving
            // "1,250,000", and the commas are stripped to give 1250000.
            long price = Long.parseLong(shown.substring(1, shown.indexOf(' ')).replace(",", ""));
            assertTrue(shown, price >= last);
            last = price;
        }
    }

    @Test
    public void withoutCriteriaTheSortButtonsAskForTheNearestListingsInThatOrder() {
        MainMenuHolder m = menuOnSearchTab();
        SearchResult list = updated(m);
        String[][] buttons = {{"" + R.id.list_button_SqFt, "sq_feet"}, {"" + R.id.list_button_Location, "ls_distance"}};
        for (String[] b : buttons) {
            for (String order : new String[] {"asc", "desc"}) {
                int sent = service.requests().size();
                list.findViewById(Integer.parseInt(b[0])).performClick();
                assertTrue(await(() -> service.requests().size() > sent));
                Map<String, String> q = service.requests().get(service.requests().size() - 1);
                assertEquals("get_nearest_map", q.get("operation"));
                assertTrue(q.get("search_params"), q.get("search_params").contains("\"sortParam\":{\"field\":\"" + b[1] + "\",\"order\":\"" + order + "\"}"));
            }
        }
    }

    @Test
    public void showMoreLoadsTheNextPageUntilTheLimitAndIsOfferedOnlyWhenMoreExist() {
        MainMenuHolder m = menuOnSearchTab();
        SearchResult list = updated(m);
        // The first nearest page holds 20 listings, and a single footer is present because more
        // exist.
        assertEquals(20, listings(list));
        assertEquals(1, rows(list).getFooterViewsCount());
        // The footer sits at position 20, right after the listings. Its show-more button is
        // fetched once and tapped repeatedly.
        View more = rows(list).getAdapter().getView(20, null, rows(list)).findViewById(R.id.btn_show_more);
        more.performClick();
        assertTrue(await(() -> listings(list) == 24));
        // Each later tap is expected to raise the stored page size by 20, through 60, 80 and 100.
        for (int size = 60; size <= 100; size += 20) {
            final int expected = size;
            more.performClick();
            assertTrue(await(() -> app().getSearchResults().paging.pageSize == expected));
        }
        // Resetting first makes the latest toast the one from the tap past 100. That tap is
        // refused with a message instead of a request.
        ShadowToast.reset();
        more.performClick();
        assertEquals("You are trying to view too many listings! Please try to use more specific criteria!", ShadowToast.getTextOfLatestToast());

        // A Provo search returns few enough listings that no footer is added.
        SearchResult few = searched(menuOnSearchTab(), "Provo");
        assertEquals(0, rows(few).getFooterViewsCount());
    }

    @Test
    public void aTappedRowOpensItsDetailsAndTheDisclaimerPanelOpensAndCloses() {
        MainMenuHolder m = menuOnSearchTab();
        SearchResult list = searched(m, "Orem");
        // Tapping position 1 must open details for listings[1], passed as the "lid" extra.
        rows(list).performItemClick(row(list, 1), 1, 1);
        Intent details = nextStarted();
        assertEquals(DetailsView.class.getName(), className(details));
        assertEquals(app().getSearchResults().listings[1].lid, details.getStringExtra("lid"));

        assertEquals("Listing data from North Valley MLS is deemed reliable but not guaranteed.",
                ((TextView) list.findViewById(R.id.textview_dis)).getText().toString());
        // Each tap on the disclaimer panel toggles the scroll area's height between MATCH_PARENT
        // and 60.
        View panel = list.findViewById(R.id.content3);
        panel.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.findViewById(R.id.scroll).getLayoutParams().height);
        panel.performClick();
        assertEquals(60, list.findViewById(R.id.scroll).getLayoutParams().height);
    }
}
