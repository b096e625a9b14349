/*
 * Loads the app's font assets once, through a synchronized singleton, and hands out the regular
 * sans font as the default Typeface. Separately, the static toPersianDigits rewrites ASCII digits
 * using the forms held in persianDigits and needs no instance. The constructor runs on the first
 * getInstance call and stores the default font in a static field read by getTypeface.
 */
package com.rensalor.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Allows managing fonts.
 *
 */
public class FontManager {

// ..................................................................................................

    private static FontManager instance = null;

    private static Typeface defaultTypeface;

    private static String[] persianDigits = {
            "\u06F0",
            "\u06F1",
            "\u06F2",
            "\u06F3",
            "\u06F4",
            "\u06F5",
            "\u06F6",
            "\u06F7",
            "\u06F8",
            "\u06F9"
    };


// ..................................................................................................

    private FontManager(Context context) {
        // load fonts
        Typeface.createFromAsset(context.getAssets(), "fonts/icomoon.ttf");
        // Only this typeface is stored; every caller of getTypeface gets this same object.
        defaultTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_medium.ttf");
    }

    public static synchronized FontManager getInstance(Context context) {
        if (FontManager.instance == null) {
            FontManager.instance = new FontManager(context);
        }
        return FontManager.instance;
    }

    /*...................................................................................................*/


    /* Get */
    public Typeface getTypeface() {
        return defaultTypeface;
    }

    /**
     * Converts a string containing Arabic digits to Persian digits.
     *
     * @param s String containing Arabic digits
     * @return String containing Persian digits
     */
    public static String toPersianDigits(String s) {
        String out = "";

        // Empty input short-circuits; a null s is not matched here and throws at s.length().
        if ("".equals(s))
            return "";

        int length = s.length();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            // Only ASCII '0' to '9' are mapped, using the digit's value as the index into
            // persianDigits, so "a12" keeps 'a' and takes entries 1 and 2; one escaped separator
            // character is swapped for another, and everything else is copied.
            if ('0' <= ch && ch <= '9') {
                int number = Integer.parseInt(String.valueOf(ch));
                out += persianDigits[number];
            } else if (ch == '\u066B') {
                out += '\u060C';
            } else {
                out += ch;
            }
        }
        return out;
    }

}
