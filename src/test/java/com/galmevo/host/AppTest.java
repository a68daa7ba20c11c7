package com.galmevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import listingsservice.ListingsService;

/** Each test: a fresh listings stand-in, the app pointed at it, a device located near the listings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ListingsService service;

    @Before
    public void startService() throws Exception {
        service = AppHost.startService();
        AppHost.locate(true, AppHost.LAT, AppHost.LON);
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Waits for the next activity the app starts, or fails. */
    protected static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        AppHost.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        if (next[0] == null) throw new AssertionError("no activity was started");
        return next[0];
    }

    protected static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    protected static String texts(Activity a) {
        return AppHost.texts(a.getWindow().getDecorView());
    }
}
