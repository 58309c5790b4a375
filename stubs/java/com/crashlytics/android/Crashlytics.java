package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the crash-report service, which can't be had here; it
 * reports nothing.
 */
public class Crashlytics {
}
