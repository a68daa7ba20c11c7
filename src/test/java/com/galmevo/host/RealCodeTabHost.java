package com.galmevo.host;

import org.robolectric.annotation.Implements;

/** Host glue: replaces Robolectric's fake TabHost so that the framework's own code runs. */
@Implements(android.widget.TabHost.class)
public class RealCodeTabHost extends org.robolectric.shadows.ShadowViewGroup {
}
