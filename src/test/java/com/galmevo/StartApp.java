/*
 * Every intent the splash screen starts is taken in turn, waiting each time on the main looper
 * while the app's background work runs. Each SelectMLS answers with its first row, and its result
 * code goes back to the splash. The first intent for any other screen is built as MainMenu, left
 * to settle, and printed along with the activity of its current tab. At the end the listings
 * service is stopped.
 */
package com.galmevo;

import static com.galmevo.host.AppHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.galmevo.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import listingsservice.ListingsService;

/**
 * The start: brings up the listings stand-in, launches SplashScreen as the launcher does, picks
 * the first MLS when asked, and prints each screen reached until the main menu shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ListingsService service = AppHost.startService();
        AppHost.locate(true, AppHost.LAT, AppHost.LON);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        show(splash.get());
        Intent next = null;
        while (true) {
            final Intent[] started = new Intent[1];
            // await idles the main looper and polls for up to 20 seconds, so started[0] stays null
            // if nothing is started in that time. The one-element array lets the lambda hand the
            // intent out.
            await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            next = started[0];
            // Any class other than SelectMLS ends the loop, and the intent is then treated as the
            // main menu. A null here means nothing was started in time.
            if (next == null || !next.getComponent().getClassName().equals(SelectMLS.class.getName())) break;
            ActivityController<SelectMLS> select = Robolectric.buildActivity(SelectMLS.class, next).setup();
            show(select.get());
            // The list is looked up under android.R.attr.theme as its id, as StartUpTest also
            // does.
            ListView list = (ListView) select.get().findViewById(android.R.attr.theme);
            System.out.println("> picking " + list.getAdapter().getItem(0));
            list.performItemClick(list.getChildAt(0), 0, 0);
            // Passes SelectMLS's result code to the splash as the answer to the request it made
            // with that intent, so the splash goes on and starts its next screen for the next turn
            // of the loop.
            shadowOf(splash.get()).receiveResult(next, shadowOf(select.get()).getResultCode(), null);
        }
        if (next == null) throw new IllegalStateException("start-up did not reach the main menu");
        // Built as MainMenu whatever class the intent names.
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class, next).setup();
        // Lets the menu's requests under way finish, so their results are on screen before it is
        // printed.
        AppHost.settle();
        show(menu.get());
        System.out.println("Current tab: " + menu.get().getTabHost().getCurrentTabTag());
        // Tab activities come from LocalActivityManager, which ShadowLocalActivityManager answers
        // in these tests.
        show(menu.get().getLocalActivityManager().getCurrentActivity());
        service.stop();
    }

    private static void show(Activity a) {
        System.out.println("=== " + a.getClass().getSimpleName());
        System.out.print(AppHost.texts(a.getWindow().getDecorView()));
    }
}
