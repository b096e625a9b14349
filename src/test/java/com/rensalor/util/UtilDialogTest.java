/*
 * Checks three utilities. PersianTextView and FontManager.toPersianDigits replace ASCII digits
 * with the Persian digits U+06F0 to U+06F9. DateConverter converts dates both ways between the
 * Jalali and Gregorian calendars and gives Jalali leap years and month lengths.
 * PopupDialogs.showProgress registers its dialog on the default EventBus and must unregister it
 * when the dialog is cancelled.
 */
package com.rensalor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.rensalor.dialog.PopupDialogs;
import com.rensalor.util.date.DateConverter;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** util/ and dialog/: Persian digits on text views, the conversion of dates between the Jalali and the Gregorian calendar, the progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class UtilDialogTest {

    @Test
    public void persianTextViewShowsPersianDigits() {
        PersianTextView view = new PersianTextView(RuntimeEnvironment.getApplication());
        view.setText("Points: 1250, level 9");
        // Only digits change; letters, spaces and punctuation stay as they are. So 1250 becomes
        // four Persian digits in the same order.
        assertEquals("Points: \u06F1\u06F2\u06F5\u06F0, level \u06F9", view.getText().toString());
        assertEquals("\u06F0\u06F7/\u06F0\u06F5", FontManager.toPersianDigits("07/05"));
        // Empty input gives empty output.
        assertEquals("", FontManager.toPersianDigits(""));
    }

    @Test
    public void jalaliAndGregorianConvertBothWays() {
        // Each row holds the Jalali year, month and day followed by the matching Gregorian year,
        // month and day. Every row is checked in both directions.
        int[][] pairs = {
                {1399, 1, 1, 2020, 3, 20},
                {1399, 12, 30, 2021, 3, 20},   // last day of the leap year 1399
                {1400, 1, 1, 2021, 3, 21},
                {1403, 12, 30, 2025, 3, 20},   // last day of the leap year 1403
                {1404, 1, 1, 2025, 3, 21},
                {1357, 11, 22, 1979, 2, 11},
                {1370, 3, 13, 1991, 6, 3},
                {1402, 12, 29, 2024, 3, 19},   // 1402 is common: Esfand has 29 days
                {1403, 1, 1, 2024, 3, 20},
                {1403, 6, 31, 2024, 9, 21},
                {1403, 7, 1, 2024, 9, 22},
                {1378, 10, 11, 2000, 1, 1},
                {1379, 12, 10, 2001, 2, 28},
                {1378, 12, 10, 2000, 2, 29},   // Gregorian leap day
        };
        for (int[] p : pairs) {
            // Arrays.toString(p) is the failure message, so a failing row names itself.
            assertArrayEquals(Arrays.toString(p), new int[]{p[3], p[4], p[5]}, DateConverter.toGregorian(p[0], p[1], p[2]));
            assertArrayEquals(Arrays.toString(p), new int[]{p[0], p[1], p[2]}, DateConverter.toJalali(p[3], p[4], p[5]));
        }
        // 1399 and 1403 are leap years and 1402 and 1404 are not. This matches the rows where
        // Esfand ends on the 30th in leap years and on the 29th otherwise.
        assertTrue(DateConverter.isLeapJalaliYear(1399));
        assertTrue(DateConverter.isLeapJalaliYear(1403));
        assertFalse(DateConverter.isLeapJalaliYear(1402));
        assertFalse(DateConverter.isLeapJalaliYear(1404));
        assertEquals(30, DateConverter.jalaliMonthLength(1403, 12));
        assertEquals(29, DateConverter.jalaliMonthLength(1402, 12));
        // Month 6 has 31 days and month 7 has 30, the same boundary that the rows 1403/6/31 and
        // 1403/7/1 cross.
        assertEquals(31, DateConverter.jalaliMonthLength(1402, 6));
        assertEquals(30, DateConverter.jalaliMonthLength(1402, 7));
    }

    @Test
    public void progressDialogClosedByBackLeavesTheEventBus() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A bare FragmentActivity hosts the dialog, without any app screen.
        DialogFragment dialog = PopupDialogs.showProgress(activity.getSupportFragmentManager(), 0, 3);
        // Idling the main looper runs the pending transaction, so the dialog is shown and
        // registered before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(EventBus.getDefault().isRegistered(dialog));
        // cancel takes the same path as closing with back or a touch outside.
        dialog.getDialog().cancel();   // as back or a touch outside closes it
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelling, the dialog must be both removed from its manager and unregistered from
        // the bus.
        assertFalse(dialog.isAdded());
        assertFalse(EventBus.getDefault().isRegistered(dialog));
    }
}
