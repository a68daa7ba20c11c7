package com.galmevo.host;

import org.robolectric.annotation.Implements;

/** Host glue: replaces Robolectric's fake ActivityGroup so that the framework's own code runs. */
@Implements(android.app.ActivityGroup.class)
public class RealCodeActivityGroup extends org.robolectric.shadows.ShadowActivity {
}
