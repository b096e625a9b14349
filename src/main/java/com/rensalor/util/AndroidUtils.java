/*
 * Static helpers used across the app's screens: they hide the soft keyboard, start share, browser,
 * map and directions intents, format numbers, tint backgrounds, check a ten-digit national code by
 * checksum, test connectivity, size views and send guest users back to SplashActivity. No state is
 * kept; each works from the Context or View it is given, except ensureLoggedIn, which reads the
 * guest flag through AppPreferences and starts from the application context. Some methods catch
 * every exception and only print it, so their callers learn nothing of a failure.
 */
package com.rensalor.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.rensalor.App;
import com.rensalor.SplashActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility class for android phone.
 *
 */
public class AndroidUtils {


    /**
     * Hides the keyboard from the screen.
     *
     * @param parent Activity to hide keyboard from
     * @param view   View to hide keyboard with
     */
    public static void hideKeyboard(Context parent, View view) {
        // Any exception here is printed and swallowed, so the caller cannot tell whether the
        // keyboard was hidden.
        try {
            InputMethodManager imm = (InputMethodManager) parent
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);

        // The send intent is wrapped in a system chooser titled by the escaped string, so the user
        // picks the target app; a failure to start is not caught.
        context.startActivity(
                Intent.createChooser(sendIntent, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642:")
        );
    }


    /**
     * Formats the given number with comma grouping separators.
     *
     * @param price Price to format
     * @return Formatted price
     */
    public static String formatNumber(int price) {
        // Explicit symbols keep ',' as the grouping separator whatever the device locale, so
        // 1234567 becomes "1,234,567" and -5000 becomes "-5,000".
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setGroupingSeparator(',');
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#,###", otherSymbols);
        return decimalFormat.format(price);
    }


    /**
     * Shows the given address in web browser.
     *
     * @param context activity context
     * @param address url address
     */
    public static void openUrl(Context context, String address) {

        if (TextUtils.isEmpty(address))
            return;
        try {
            if (!address.contains("http")) {
                address = "http://" + address;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(address));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both color and drawableId are resource ids; color is resolved through resources.getColor
     * rather than used as an ARGB value.
     */
    public static void setTintedBackground(Resources resources, View view, int color, int drawableId) {
        try {
            // mutate() gives this view its own drawable state, so the tint does not reach other
            // users of the same resource; SRC_ATOP colours only the drawable's opaque pixels.
            Drawable drawableToUse = resources.getDrawable(drawableId).mutate();
            drawableToUse.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_ATOP);
            view.setBackgroundDrawable(drawableToUse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts exactly ten characters, rejects a code of one repeated digit, then checks the last
     * digit against a mod-11 checksum of the first nine. A non-digit makes Integer.valueOf throw
     * NumberFormatException, and a null code throws NullPointerException.
     */
    public static Boolean isValidNationalCode(String code) {
        if (code.length() < 10 || code.length() > 10)
            return false;

        // Removing every copy of digit i leaves nothing only when all ten characters are that
        // digit, so "0000000000" is rejected before the checksum.
        for (int i = 0; i < 10; i++) {
            String patt = String.valueOf(i);
            String filtered = code.replace(patt, "");
            if (filtered.length() == 0)
                return false;
        }

        long num = 0;
        // Weights run from 2 on index 8 up to 10 on index 0: for i = 2 the substring is (8, 9),
        // for i = 10 it is (0, 1).
        for (int i = 2; i < 11; i++) {
            String s = code.substring(10 - i, 11 - i);
            int ds = Integer.valueOf(s);
            long calcNum = ds * i;
            num += calcNum;
        }

        // A remainder of 0 or 1 must equal the check digit; otherwise the check digit must be 11
        // minus it. Example: "0000000019" sums to 1 × 2 = 2, remainder 2, so the check digit must
        // be 9 and the code passes.
        long divideRemainder = num % 11;
        if (divideRemainder < 2) {
            return (divideRemainder == Integer.valueOf(code.substring(9, 10)));
        } else if (divideRemainder >= 2) {
            return ((11 - divideRemainder) == Integer.valueOf(code.substring(9, 10)));
        }
        return false;
    }

    public static void openDirections(Context context, double srcLat, double srcLng, double destLat, double destLng) {
        String source = "saddr=" + srcLat + "," + srcLng;
        String destination = "&daddr=" + destLat + "," + destLng;
        Uri gmmIntentUri = Uri.parse("https://maps.google.com/maps?" + source + destination);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Naming the Google Maps activity skips the chooser; if it is not installed, startActivity
        // throws and nothing here catches it.
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        context.startActivity(mapIntent);
    }

    public static void openMap(Context context, double latitude, double longitude) {
        // Locale.ENGLISH keeps '.' as the decimal point and Latin digits; %f writes six decimals,
        // e.g. "geo:35.700000,51.400000".
        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", latitude, longitude);
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Returns true for a signed-in user; a guest gets false and SplashActivity opens with the
     * "isGuest" extra. FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
     * application context, not an Activity.
     */
    public static boolean ensureLoggedIn() {
        boolean flag = true;
        if (AppPreferences.getGuest(App.getAppContext())) {
            flag = false;

            Intent mainIntent = new Intent(App.getAppContext(), SplashActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            mainIntent.putExtra("isGuest", true);
            App.getAppContext().startActivity(mainIntent);
        }
        return flag;
    }


    public static boolean isNetworkConnected(Context context) {
        boolean wifi = false;
        boolean mobile = false;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        // The result is true once any WIFI or MOBILE entry is connected; other network types are
        // not counted.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    wifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    mobile = true;
        }
        return wifi || mobile;
    }

    public static void setViewHeight(View view, int height, int gridSize) {
        ViewGroup.LayoutParams params;
        params = view.getLayoutParams();
        // height counts grid units, so 3 with a gridSize of 120 gives 360 pixels; the view must
        // already have layout params, or this dereferences null.
        params.height = height * gridSize;
        view.setLayoutParams(params);
    }

}
