/*
 * Robolectric tests drive the Favorites tab and the Favorites screen: the sign-in gate, rows built
 * from intent extras, an update whose search fails, server-side sorting, opening a row's details,
 * Update returning to the first tab, and the exit prompt on Back. Each test first seeds state
 * through GetData (login, favourite toggles) or shared preferences, then acts on views. Loads run
 * asynchronously, so `await` polls until the adapter or request log reaches the expected state.
 * The recorded requests from `service` and `lastRequest` show what the screen sent.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class FavoritesTest extends AppTest {

    /**
     * The list is looked up by id on every call, so each poll inside `await` reads whichever
     * adapter the screen holds at that moment.
     */
    private static ListView rows(Favorites f) {
        return (ListView) f.findViewById(R.id.listView_fav);
    }

    @Test
    public void notSignedInTheTabOpensSignInAndAfterItShowsTheFavourites() {
        MainMenuHolder m = menuOnSearchTab();
        // Tab index 3 is Favorites. With no visitor signed in, opening it must start Sign_in, and
        // that intent is captured for the reply below.
        Favorites f = m.tab(3);
        Intent signIn = nextStarted();
        assertEquals(Sign_in.class.getName(), className(signIn));

        // Sign-in is simulated by logging in directly through GetData and toggling two favourites.
        // RESULT_OK is then delivered to the sign-in intent the tab started.
        GetData getdata = new GetData(RuntimeEnvironment.getApplication());
        getdata.Login("visitor@example.com", "secret1");
        getdata.toggle_favorite("NVMLS", "1200296");
        getdata.toggle_favorite("NVMLS", "1200740");
        shadowOf(f).receiveResult(signIn, Activity.RESULT_OK, null);
        // The pause/resume cycle is what makes the tab load again after the sign-in result. The
        // test waits only after it.
        m.controller.pause().resume();
        // Two listings were toggled, so the list must settle at exactly two rows.
        assertTrue(await(() -> rows(f).getAdapter() != null && rows(f).getAdapter().getCount() == 2));
        assertEquals("favorites", lastRequest("favorites").get("operation"));
    }

    @Test
    public void openedWithListsItShowsThemAndARecycledRowLosesTheFavouriteMark() {
        com.galmevo.host.AppHost.activate("NVMLS");
        // The extras are parallel lists indexed by row. In `fav`, 1 marks row 0 as a favourite and
        // 0 leaves row 1 unmarked.
        Intent lists = new Intent(RuntimeEnvironment.getApplication(), Favorites.class)
                .putStringArrayListExtra("lid", new ArrayList<String>(Arrays.asList("1200296", "1200740")))
                .putStringArrayListExtra("pictureurl", new ArrayList<String>(Arrays.asList("", "")))
                .putStringArrayListExtra("tittle", new ArrayList<String>(Arrays.asList("$1", "$2")))
                .putStringArrayListExtra("address", new ArrayList<String>(Arrays.asList("1 A St, Provo", "2 B St")))
                .putIntegerArrayListExtra("fav", new ArrayList<Integer>(Arrays.asList(1, 0)))
                .putStringArrayListExtra("loc", new ArrayList<String>(Arrays.asList("North Valley MLS", "North Valley MLS")));
        Favorites f = Robolectric.buildActivity(Favorites.class, lists).setup().get();
        // Row 0 is built fresh, with a null convertView.
        View row = rows(f).getAdapter().getView(0, null, rows(f));
        // The address "1 A St, Provo" is shown broken at its comma as "1 A St, \n Provo". "2 B St"
        // has no comma and stays whole.
        assertEquals("1 A St, \n Provo", ((TextView) row.findViewById(R.id.fav_item_textView_title)).getText().toString());
        assertTrue(((ImageView) row.findViewById(R.id.fav_item_ident)).getDrawable() != null);
        // The row view from position 0 is passed back in as the recycled view for position 1. The
        // null drawable asserted below proves the favourite mark is cleared, not carried over.
        row = rows(f).getAdapter().getView(1, row, rows(f));
        assertEquals("2 B St", ((TextView) row.findViewById(R.id.fav_item_textView_title)).getText().toString());
        assertEquals(null, ((ImageView) row.findViewById(R.id.fav_item_ident)).getDrawable());
    }

    @Test
    public void anUpdateWhoseSearchFailsStaysWithoutItsDialog() {
        MainMenuHolder m = menuOnSearchTab();
        Favorites f = m.tab(3);
        // The stored realtor id is replaced with "NOBODY", so that the search the update sends
        // fails.
        RuntimeEnvironment.getApplication().getSharedPreferences(GetData.APP_PREFERENCES, android.content.Context.MODE_PRIVATE).edit()
                .putString(GetData.APP_PREFERENCES_REALTOR_ID, "NOBODY").commit();
        f.findViewById(R.id.btn_update).performClick();
        assertTrue(await(() -> lastRequest("get_nearest_map") != null));
        // `settle` lets the failed request's callbacks run before the check. The latest dialog
        // must then no longer be showing.
        com.galmevo.host.AppHost.settle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouritesSortARowOpensItsDetailsUpdateAndBack() {
        GetData getdata = new GetData(RuntimeEnvironment.getApplication());
        MainMenuHolder m = menuOnSearchTab();
        getdata.Login("visitor@example.com", "secret1");
        // Three favourites are toggled, so the list must reach three rows.
        for (String lid : new String[] {"1200296", "1200740", "1200555"}) getdata.toggle_favorite("NVMLS", lid);
        Favorites f = m.tab(3);
        assertTrue(await(() -> rows(f).getAdapter() != null && rows(f).getAdapter().getCount() == 3));

        // Each pair holds a sort button's id, stored as a string so it fits the same array, and
        // the field name expected in the request's sorting JSON.
        String[][] buttons = {{"" + R.id.list_button_Price, "price"}, {"" + R.id.list_button_Location, "ls_distance"}};
        for (String[] b : buttons) {
            // Two clicks on the same button are expected to send "asc" and then "desc".
            for (String order : new String[] {"asc", "desc"}) {
                // The request count is taken before the click, so `await` can detect that the
                // click sent a new request.
                int sent = service.requests().size();
                f.findViewById(Integer.parseInt(b[0])).performClick();
                assertTrue(await(() -> service.requests().size() > sent));
                Map<String, String> q = lastRequest("favorites");
                // The actual favorites_params string is the failure message, so a mismatch shows
                // what was sent.
                assertTrue(q.get("favorites_params"), q.get("favorites_params").contains("\"sorting\":{\"order\":\"" + order + "\",\"field\":\"" + b[1] + "\"}"));
            }
        }
        // Clicking Price again re-sorts the list. The adapter's items are listing ids, and 1200296
        // is expected first.
        f.findViewById(R.id.list_button_Price).performClick();
        assertTrue(await(() -> rows(f).getAdapter().getItem(0).equals("1200296")));

        // Clicking row 1 must start DetailsView carrying that row's listing id as `lid`.
        rows(f).performItemClick(null, 1, 1);
        Intent details = nextStarted();
        assertEquals(DetailsView.class.getName(), className(details));
        assertEquals(rows(f).getAdapter().getItem(1), details.getStringExtra("lid"));

        // Update on this screen switches the main menu to tab 0, the map, which again starts a
        // DetailsView.
        f.findViewById(R.id.btn_update).performClick();
        assertEquals(0, m.menu.getTabHost().getCurrentTab());
        assertEquals(DetailsView.class.getName(), className(nextStarted()));

        // Back is consumed and raises the exit confirmation instead of leaving.
        assertTrue(f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Are you sure want to exit app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
