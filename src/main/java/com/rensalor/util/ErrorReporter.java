/*
 * Turns a Throwable into a plain-text report with its stack trace, one level of cause, and device,
 * screen and firmware details, then sends it to Firebase Crashlytics and copies it to FileLogger.
 * reportException is the entry point: it builds the report, logs it, stores it as a custom key,
 * then prints the stack trace. logEvent records breadcrumbs in Crashlytics and, when
 * AppPreferences holds a username, also a Firebase Analytics event carrying that name.
 */
package com.rensalor.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.rensalor.App;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorReporter {

    /**
     * An exception while building or sending the report is swallowed, so reporting does not throw
     * back to the caller; the stack trace is printed whether or not reporting worked.
     */
    public static void reportException(Activity context, Throwable ex) {
        try {
            String errorContent = buildErrorReport(context, ex);

            FirebaseCrashlytics.getInstance().log("throwable =======>  " + errorContent);
            // The key name is fixed ("infoError&Device"), so each report replaces the value set by
            // the one before it.
            FirebaseCrashlytics.getInstance().setCustomKey("info" + "Error&Device", errorContent);

        } catch (Exception e) {
        }
        ex.printStackTrace();
    }

    /**
     * An Activity is required, not just a Context, because the screen size comes from its
     * WindowManager.
     */
    public static String buildErrorReport(Activity context, Throwable ex) {
        StackTraceElement[] arr = ex.getStackTrace();
        StringBuffer report = new StringBuffer(ex.toString());

        report.append("\r\n\r\n");
        report.append("--------- Stack trace ---------\n\n");
        for (int i = 0; i < arr.length; i++) {
            report.append("    ").append(arr[i].toString()).append("\r\n");
        }

        // the cause section is only written when there is a cause
        Throwable cause = ex.getCause();
        if (cause != null) {
            report.append("-------------------------------\n\n");
            report.append("--------- Cause ---------\n\n");
            report.append(cause.toString()).append("\r\n\r\n");
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++) {
                report.append("    ").append(arr[i].toString()).append("\r\n");
            }
        }
        report.append("-------------------------------\n\n");

        report.append("--------- Device ---------\n\n");
        report.append("Brand: ").append(Build.BRAND).append("\r\n");
        report.append("Device: ").append(Build.DEVICE).append("\r\n");
        report.append("Model: ").append(Build.MODEL).append("\r\n");
        report.append("Metric: ");
        // Only four density buckets get a name; any other densityDpi, such as XXHIGH, adds nothing
        // here, though the numeric dpi appended next still records it.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                report.append("XHDPI ");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                report.append("HDPI ");
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                report.append("MDPI ");
                break;
            case DisplayMetrics.DENSITY_LOW:
                report.append("LDPI ");
        }

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;// the height of the display in pixels
        int width = metrics.widthPixels;// the width of the display in pixels
        int metricsDensityDpi = metrics.densityDpi;
        // Example: a 1080 x 1920 screen at 480 dpi appends "1080x1920  480dpi".
        report.append(String.valueOf(width) + "x" + String.valueOf(height) + "  " + String.valueOf(metricsDensityDpi) + "dpi");

        report.append("\r\n");
        report.append("Id: ").append(Build.ID).append("\r\n");
        report.append("Product: ").append(Build.PRODUCT).append("\r\n");
        report.append("-------------------------------\n\n");
        report.append("--------- Firmware ---------\n\n");
        report.append("SDK: ").append(Build.VERSION.SDK).append("\r\n");
        report.append("Release: ").append(Build.VERSION.RELEASE).append("\r\n");
        report.append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\r\n");
        report.append("-------------------------------\n\n");

        // Every report is also buffered by FileLogger for its periodic write to the log file.
        FileLogger.logTaggedDebug("rensalor  ======   ", report.toString());

        return report.toString();
    }

    public static void logEvent(String title, String content) {
        // With a stored username, the breadcrumb carries it, and a SELECT_CONTENT analytics event
        // is sent with the username as item id and the title as item name.
        if (!TextUtils.isEmpty(AppPreferences.getUsername(App.getAppContext()))) {
            FirebaseCrashlytics.getInstance().log(title + " :====: " + content + "  u=" + AppPreferences.getUsername(App.getAppContext()));
            Crashlytics.log(Log.DEBUG, AppPreferences.getUsername(App.getAppContext()), title + " :====: " + content);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, AppPreferences.getUsername(App.getAppContext()));
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, title);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
            params.putString("content", content);
            FirebaseAnalytics.getInstance(App.getAppContext()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } else {
            // Without a username, only the two Crashlytics logs are written, with the title as the
            // legacy log's tag.
            FirebaseCrashlytics.getInstance().log(title + " :====: " + content);
            Crashlytics.log(Log.DEBUG, title, content);
        }
    }
}
