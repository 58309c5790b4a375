package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's crash-report service, which can't be had here: it starts nothing and
 * sends nothing, so the app's code runs.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
