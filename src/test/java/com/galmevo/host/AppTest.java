package com.galmevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import listingsservice.ListingsService;

/**
 * Each test: a fresh listings stand-in, the app pointed at it, a device located near the listings.
 * The app's tasks run one at a time on a thread of the test's own, each started once the main
 * thread is idle; none outlives its test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ListingsService service;
    private ExecutorService tasks;

    @Before
    public void startService() throws Exception {
        tasks = Executors.newSingleThreadExecutor();
        Handler main = new Handler(Looper.getMainLooper());
        // A task is first posted to the main looper and reaches the thread only when a test idles
        // the looper. Tasks posted after shutdown are dropped.
        ShadowPausedAsyncTask.overrideExecutor(task -> main.post(() -> {
            if (!tasks.isShutdown()) tasks.execute(task);
        }));
        service = AppHost.startService();
        AppHost.locate(true, AppHost.LAT, AppHost.LON);
    }

    @After
    public void stopService() throws InterruptedException {
        // shutdownNow interrupts the running task and drops the queued ones. Waiting up to 20
        // seconds keeps a task from running on into the next test.
        tasks.shutdownNow();
        tasks.awaitTermination(20, TimeUnit.SECONDS);
        service.stop();
    }

    /** Waits for the next activity the app starts, or fails. */
    protected static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // A null after await's 20 seconds means no activity was started.
        AppHost.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0] == null) throw new AssertionError("no activity was started");
        return next[0];
    }

    /** The last request of that operation, or null. */
    protected java.util.Map<String, String> lastRequest(String operation) {
        java.util.Map<String, String> last = null;
        // Every logged request is scanned and the last match is kept. For example, requests a, b,
        // a2 for operation a give a2.
        for (java.util.Map<String, String> q : service.requests()) if (operation.equals(q.get("operation"))) last = q;
        return last;
    }

    /** The main menu, opened on the Search tab (no location provider yet), then located. */
    protected static MainMenuHolder menuOnSearchTab() {
        AppHost.activate("NVMLS");
        // Providers are off only while setup() builds the menu, and they are on again before the
        // caller uses it.
        AppHost.locate(false, 0, 0);
        org.robolectric.android.controller.ActivityController<com.galmevo.MainMenu> menu =
                org.robolectric.Robolectric.buildActivity(com.galmevo.MainMenu.class).setup();
        AppHost.locate(true, AppHost.LAT, AppHost.LON);
        return new MainMenuHolder(menu);
    }

    public static final class MainMenuHolder {
        public final com.galmevo.MainMenu menu;
        public final org.robolectric.android.controller.ActivityController<com.galmevo.MainMenu> controller;

        MainMenuHolder(org.robolectric.android.controller.ActivityController<com.galmevo.MainMenu> controller) {
            this.controller = controller;
            this.menu = controller.get();
        }

        /** Switches to the tab and gives back its activity. */
        @SuppressWarnings("unchecked")
        public <T extends Activity> T tab(int index) {
            // With the framework TabHost code running, switching to a tab starts its activity
            // through LocalActivityManager, which ShadowLocalActivityManager answers.
            menu.getTabHost().setCurrentTab(index);
            // An unchecked cast: a wrong T fails with ClassCastException where the caller assigns
            // the result.
            return (T) menu.getLocalActivityManager().getCurrentActivity();
        }
    }

    protected static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    protected static String texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }
}
