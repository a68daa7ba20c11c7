package com.galmevo.willardsenrealty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
