package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.galmevo.host.AppTest;
import com.galmevo.willardsenrealty.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class FavoritesTest extends AppTest {

    private static ListView rows(Favorites f) {
        return (ListView) f.findViewById(R.id.listView_fav);
    }

    @Test
    public void notSignedInTheTabOpensSignInAndAfterItShowsTheFavourites() {
        MainMenuHolder m = menuOnSearchTab();
        Favorites f = m.tab(3);
        Intent signIn = nextStarted();
        assertEquals(Sign_in.class.getName(), className(signIn));

        GetData getdata = new GetData(RuntimeEnvironment.getApplication());
        getdata.Login("visitor@example.com", "secret1");
        getdata.toggle_favorite("NVMLS", "1200296");
        getdata.toggle_favorite("NVMLS", "1200740");
        shadowOf(f).receiveResult(signIn, Activity.RESULT_OK, null);
        m.controller.pause().resume();
        assertTrue(await(() -> rows(f).getAdapter() != null && rows(f).getAdapter().getCount() == 2));
        assertEquals("favorites", lastRequest("favorites").get("operation"));
    }

    @Test
    public void favouritesSortARowOpensItsDetailsUpdateAndBack() {
        GetData getdata = new GetData(RuntimeEnvironment.getApplication());
        MainMenuHolder m = menuOnSearchTab();
        getdata.Login("visitor@example.com", "secret1");
        for (String lid : new String[] {"1200296", "1200740", "1200555"}) getdata.toggle_favorite("NVMLS", lid);
        Favorites f = m.tab(3);
        assertTrue(await(() -> rows(f).getAdapter() != null && rows(f).getAdapter().getCount() == 3));

        String[][] buttons = {{"" + R.id.list_button_Price, "price"}, {"" + R.id.list_button_Location, "ls_distance"}};
        for (String[] b : buttons) {
            for (String order : new String[] {"asc", "desc"}) {
                int sent = service.requests().size();
                f.findViewById(Integer.parseInt(b[0])).performClick();
                assertTrue(await(() -> service.requests().size() > sent));
                Map<String, String> q = lastRequest("favorites");
                assertTrue(q.get("favorites_params"), q.get("favorites_params").contains("\"sorting\":{\"order\":\"" + order + "\",\"field\":\"" + b[1] + "\"}"));
            }
        }
        f.findViewById(R.id.list_button_Price).performClick();
        assertTrue(await(() -> rows(f).getAdapter().getItem(0).equals("1200296")));

        rows(f).performItemClick(null, 1, 1);
        Intent details = nextStarted();
        assertEquals(DetailsView.class.getName(), className(details));
        assertEquals(rows(f).getAdapter().getItem(1), details.getStringExtra("lid"));

        f.findViewById(R.id.btn_update).performClick();
        assertEquals(0, m.menu.getTabHost().getCurrentTab());
        assertEquals(DetailsView.class.getName(), className(nextStarted()));

        assertTrue(f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Are you sure want to exit app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
