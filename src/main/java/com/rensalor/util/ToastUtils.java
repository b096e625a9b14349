/*
 * All three entry points pass through makeToast, which returns without showing anything for a null
 * context or null or empty text. show uses the short duration, while showToast and showError both
 * use the long one and differ only in name.
 */
package com.rensalor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user; a null context or empty text shows nothing.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showError(Context context, String text) {
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    private static void makeToast(Context context, String text, int duration) {
        if (context == null || text == null || text.isEmpty())
            return;
        Toast.makeText(context, text, duration).show();
    }
}
