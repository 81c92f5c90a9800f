/*
 * Stand-in for the Crashlytics crash-report service (com.crashlytics.android), which is not
 * rebuilt here: a reported exception is only written to the log.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logged exception", throwable);
    }
}
