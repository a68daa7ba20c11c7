package com.galmevo.host;

import org.robolectric.annotation.Implements;

/** Host glue: replaces Robolectric's fake TabHost.TabSpec so that the framework's own code runs. */
@Implements(android.widget.TabHost.TabSpec.class)
public class RealCodeTabSpec {
}
