package com.galmevo.host;

import org.robolectric.annotation.Implements;

/** Host glue: replaces Robolectric's fake TabActivity so that the framework's own code runs. */
@Implements(android.app.TabActivity.class)
public class RealCodeTabActivity extends org.robolectric.shadows.ShadowActivity {
}
