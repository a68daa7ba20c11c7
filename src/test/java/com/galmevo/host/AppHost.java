/*
 * Test-side helpers that set the app up and wait on it. pointAt writes the feed and shortener URLs
 * into the app's shared preferences and deletes UnitData's file. activate runs the app's own
 * activation through GetData, and locate fakes the providers through Robolectric's location
 * shadow. texts flattens a screen into lines, and await and settle drive the paused main looper by
 * hand, polling every 20 ms for up to 20 seconds.
 */
package com.galmevo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galmevo.GetData;
import com.galmevo.UnitData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import listingsservice.ListingsService;

/**
 * Host glue shared by the tests and the start: points the app's settings at the listings stand-in,
 * gives the device a location, clears the stored start data, and waits for the app's requests.
 */
public final class AppHost {
    /** Near the data's listings in Provo. */
    public static final double LAT = 40.2338, LON = -111.6585;

    private AppHost() {
    }

    /** Starts the stand-in and points GetData's settings at it; a clean start with no init.json. */
    public static ListingsService startService() throws Exception {
        ListingsService service = ListingsService.start();
        // pointAt can only run after start, since it needs the service's URLs.
        pointAt(service.feedUrl(), service.shortenerUrl());
        return service;
    }

    public static void pointAt(String feedUrl, String shortenerUrl) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URLs are stored before any screen reads them.
        app.getSharedPreferences(GetData.APP_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(GetData.APP_PREFERENCES_FEED_URL, feedUrl)
                .putString(GetData.APP_PREFERENCES_SHORTENER_URL, shortenerUrl).commit();
        // UnitData's file is a private static field reached by reflection. It must already hold a
        // File, or the delete throws a NullPointerException.
        Field f = UnitData.class.getDeclaredField("file");
        f.setAccessible(true);
        ((File) f.get(null)).delete();
    }

    /** Activates the app through GetData as start-up does, with the given MLS chosen. */
    public static void activate(String mls) {
        GetData getdata = new GetData(RuntimeEnvironment.getApplication());
        // Init is given the code Jordan, and the appId it returns is stored; StartUpTest expects
        // A-R1001 from this.
        getdata.SetAppId(getdata.Init("Jordan").appId);
        getdata.SetMLS(mls);
    }

    /** The texts a screen shows, one visible text view or button a line. */
    public static String texts(android.view.View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        // An adapter view lists its adapter's items rather than its child views, so rows not laid
        // out are listed too. Because of the else, a list is never walked twice, even though it is
        // also a ViewGroup.
        if (v instanceof android.widget.AdapterView) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) out.append("  - ").append(a.getItem(i)).append('\n');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Turns the GPS and network providers on or off, with a last fix at (lat, lon) when on. */
    public static void locate(boolean on, double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager s = shadowOf(lm);
        // Every provider is switched off first, so afterwards only GPS and network can be on.
        for (String provider : lm.getAllProviders()) s.setProviderEnabled(provider, false);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            s.setProviderEnabled(provider, on);
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            // Switching off also clears the last fix, so no location is known.
            s.setLastKnownLocation(provider, on ? fix : null);
        }
    }

    /** Runs the main looper until the condition holds (the app's tasks run on real threads). */
    public static boolean await(BooleanSupplier condition) {
        // When time runs out this returns false rather than throwing, so callers must check the
        // result.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs everything queued on the main looper, including results posted back from
            // background threads, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false.
                return false;
            }
        }
        return false;
    }

    /** Lets the requests under way finish and their results reach the screen. */
    public static void settle() {
        long quiet = 0;
        long end = System.currentTimeMillis() + 20000;
        // Ends after 300 ms in which the looper had nothing to run, which is 15 quiet polls of 20
        // ms in a row, or after 20 seconds. For example, busy, quiet, busy gives quiet counts of
        // 0, 20 and 0.
        while (quiet < 300 && System.currentTimeMillis() < end) {
            // Busy is read before idling, so a poll that ran queued work resets the quiet count.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 20;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
