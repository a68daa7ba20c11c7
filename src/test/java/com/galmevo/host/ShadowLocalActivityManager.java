/*
 * Shadows LocalActivityManager, keeping one Robolectric controller per tab id and tracking which
 * tab is current. startActivity pauses the tab being left. It builds a tab's activity the first
 * time its id comes, and afterwards reuses it and resumes it. dispatchResume and dispatchPause act
 * on the current tab only, and the resumed set keeps either step from being done twice.
 */
package com.galmevo.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host glue: a tab's activity is built by Robolectric and resumed; the tab left behind is paused,
 * as the framework's single-mode manager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    /**
     * Once built, a tab's activity is kept, so an id started again gets its first activity back
     * and the new intent is ignored.
     */
    private final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
    private String current;
    private final java.util.Set<String> resumed = new java.util.HashSet<>();

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> now = tabs.get(id);
        // The tab being left is paused before another is built or resumed. Starting the current id
        // again pauses nothing.
        if (current != null && !current.equals(id)) dispatchPause(false);
        if (now == null) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // The new activity is already resumed, so its id goes into resumed, and dispatchResume
            // below does not resume it a second time.
            now = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            tabs.put(id, now);
            resumed.add(id);
        }
        current = id;
        // This resumes a tab seen before that was paused when it was left.
        dispatchResume();
        return now.get().getWindow();
    }

    /** The host resumed: so is the tab shown. */
    @Implementation
    protected void dispatchResume() {
        // Set.add returns false for a tab already resumed, so it is not resumed twice.
        if (current != null && resumed.add(current)) tabs.get(current).resume();
    }

    /** The host paused: so is the tab shown. */
    @Implementation
    protected void dispatchPause(boolean finishing) {
        // The finishing flag is ignored: the tab is only paused, never finished.
        if (current != null && resumed.remove(current)) tabs.get(current).pause();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = tabs.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return current == null ? null : tabs.get(current).get();
    }
}
