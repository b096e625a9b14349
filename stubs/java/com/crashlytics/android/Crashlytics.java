// Stand-in for Fabric Crashlytics (com.crashlytics.android.Crashlytics, not served): logs to logcat and forwards to FirebaseCrashlytics.
package com.crashlytics.android;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        FirebaseCrashlytics.getInstance().log(tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
