/*
 * Robolectric tests cover the MainMenu tab host. Five titled tabs each host their own screen
 * activity, and the starting tab depends on whether a location provider exists: the map with one,
 * the search tab without. Back asks for confirmation, and confirming finishes the menu.
 */
package com.galmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmevo.host.AppHost;
import com.galmevo.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainMenuTest extends AppTest {

    @Test
    public void fiveTabsShowTheirScreensAndTheMapComesFirstWithALocationProvider() {
        AppHost.activate("NVMLS");
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        TabHost tabs = menu.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());
        String[] titles = {"Map", "List", "Search", "Favorites", "Options"};
        for (int i = 0; i < 5; i++) {
            // Child index 1 of each tab indicator holds the title text.
            TextView title = (TextView) ((android.view.ViewGroup) tabs.getTabWidget().getChildTabViewAt(i)).getChildAt(1);
            assertEquals(titles[i], title.getText().toString());
        }
        // With the location setup that `activate` provides, the map tab is selected at start.
        assertEquals("map", tabs.getCurrentTabTag());
        assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof MapViewer);
        Class<?>[] screens = {MapViewer.class, SearchResult.class, SearchView.class, Favorites.class, Preference.class};
        // The tabs are visited from last to first. Each call is then a real switch, since the menu
        // starts on index 0, and every tab's activity gets created.
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            assertTrue(screens[i].isInstance(menu.getLocalActivityManager().getCurrentActivity()));
        }
    }

    @Test
    public void withoutALocationProviderTheSearchTabComesFirst() {
        AppHost.activate("NVMLS");
        // Calling `locate(false, 0, 0)` removes the location provider, so the menu must start on
        // the search tab.
        AppHost.locate(false, 0, 0);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertEquals("search", menu.getTabHost().getCurrentTabTag());
        assertTrue(menu.getLocalActivityManager().getCurrentActivity() instanceof SearchView);
    }

    @Test
    public void backAsksBeforeLeaving() {
        AppHost.activate("NVMLS");
        AppHost.locate(false, 0, 0);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to exit app?", shadowOf(dialog).getMessage().toString());
        // The dialog's handler runs through the main looper, so it is idled before checking that
        // the menu is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
    }
}
