package com.rensalor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.orhanobut.hawk.Hawk;
import com.rensalor.R;
import com.rensalor.dialog.PopupDialogs;
import com.rensalor.dialog.PopupListener;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.util.LuckyWheel.LuckyWheelView;
import com.rensalor.util.LuckyWheel.model.LuckyRoundItem;
import com.rensalor.util.date.DateConverter;
import com.rensalor.util.persiandatepicker.PersianDatePickerDialog;
import com.rensalor.util.persiandatepicker.PersianDatePickerListener;
import com.rensalor.util.persiandatepicker.date.PersianDate;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** util/ and dialog/: digits, dates, the popup, the stored lists, the luck wheel and the date picker. */
@RunWith(RobolectricTestRunner.class)
public class UtilDialogTest {

    private AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void persianTextViewShowsPersianDigits() {
        PersianTextView view = new PersianTextView(RuntimeEnvironment.getApplication());
        view.setText("Points: 1250, level 9");
        assertEquals("Points: \u06F1\u06F2\u06F5\u06F0, level \u06F9", view.getText().toString());
        assertEquals("\u06F0\u06F7/\u06F0\u06F5", FontManager.toPersianDigits("07/05"));
        assertEquals("", FontManager.toPersianDigits(""));
    }

    @Test
    public void jalaliAndGregorianConvertBothWays() {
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
            assertArrayEquals(Arrays.toString(p), new int[]{p[3], p[4], p[5]}, DateConverter.toGregorian(p[0], p[1], p[2]));
            assertArrayEquals(Arrays.toString(p), new int[]{p[0], p[1], p[2]}, DateConverter.toJalali(p[3], p[4], p[5]));
        }
        assertTrue(DateConverter.isLeapJalaliYear(1399));
        assertTrue(DateConverter.isLeapJalaliYear(1403));
        assertFalse(DateConverter.isLeapJalaliYear(1402));
        assertFalse(DateConverter.isLeapJalaliYear(1404));
        assertEquals(30, DateConverter.jalaliMonthLength(1403, 12));
        assertEquals(29, DateConverter.jalaliMonthLength(1402, 12));
        assertEquals(31, DateConverter.jalaliMonthLength(1402, 6));
        assertEquals(30, DateConverter.jalaliMonthLength(1402, 7));
    }

    @Test
    public void popupShowsItsTextsAndRightConfirmsLeftCancels() {
        AppCompatActivity activity = host();
        List<String> calls = new ArrayList<>();
        PopupListener listener = new PopupListener() {
            public void onClose() {
                calls.add("close");
            }

            public void onDismissed() {
                calls.add("dismissed");
            }

            public void onConfirm() {
                calls.add("confirm");
            }

            public void onCancel() {
                calls.add("cancel");
            }
        };

        DialogFragment popup = PopupDialogs.showPopup(activity.getSupportFragmentManager(), "Leave the club?",
                R.string.loading, "No", "Yes", false, false, listener);
        idle(500);
        TextView title = popup.getView().findViewById(R.id.popup_title);
        TextView description = popup.getView().findViewById(R.id.popup_description);
        TextView right = popup.getView().findViewById(R.id.popup_rightButton);
        TextView left = popup.getView().findViewById(R.id.popup_leftButton);
        assertEquals("Leave the club?", title.getText().toString());
        assertEquals(activity.getString(R.string.loading), description.getText().toString());
        assertEquals("Yes", right.getText().toString());
        assertEquals("No", left.getText().toString());
        right.performClick();
        idle(1000);
        assertEquals(Arrays.asList("confirm", "dismissed"), calls);
        assertFalse(popup.isAdded());

        calls.clear();
        popup = PopupDialogs.showPopup(activity.getSupportFragmentManager(), "Leave the club?", null, "No", "Yes",
                false, false, listener);
        idle(500);
        ((TextView) popup.getView().findViewById(R.id.popup_leftButton)).performClick();
        idle(1000);
        assertEquals(Arrays.asList("cancel", "dismissed"), calls);
        assertFalse(popup.isAdded());
    }

    @Test
    public void storedListComesBackTypedAfterStoreRestart() {
        OrganizationDTO org = new com.google.gson.Gson().fromJson("{\"rowId\":7,\"fullTitle\":\"Coffee Club\"}", OrganizationDTO.class);
        HomeModel home = new HomeModel();
        home.setOrganizationDTO(org);
        HashMap<String, Boolean> points = new HashMap<>();
        points.put("luck", true);
        home.setPoints(points);
        AppPreferences.setHomeData(new ArrayList<>(Arrays.asList(home, new HomeModel())));

        Hawk.init(RuntimeEnvironment.getApplication()).build();

        List<HomeModel> back = AppPreferences.getHomeData();
        assertEquals(2, back.size());
        HomeModel first = back.get(0);
        assertEquals(Long.valueOf(7), first.getOrganizationDTO().getRowId());
        assertEquals("Coffee Club", first.getOrganizationDTO().getFullTitle());
        assertEquals(Boolean.TRUE, first.getPoints().get("luck"));
        assertNull(back.get(1).getOrganizationDTO());
    }

    @Test
    public void luckyWheelRotateToEndsWithListenerOnThatSlice() {
        AppCompatActivity activity = host();
        LuckyWheelView wheel = new LuckyWheelView(activity);
        activity.setContentView(wheel);
        List<LuckyRoundItem> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            LuckyRoundItem item = new LuckyRoundItem();
            item.text = "slice " + i;
            item.color = 0xFF000000 | (i * 0x202020);
            items.add(item);
        }
        wheel.setData(items);
        wheel.setRound(2);
        List<Integer> selected = new ArrayList<>();
        wheel.setLuckyRoundItemSelectedListener(selected::add);

        wheel.rotateTo(4);
        assertTrue(selected.isEmpty());
        idle(4000);
        assertEquals(Arrays.asList(4), selected);

        wheel.rotateTo(1);
        idle(4000);
        assertEquals(Arrays.asList(4, 1), selected);
    }

    @Test
    public void datePickerReturnsTheDatePicked() {
        AppCompatActivity activity = host();
        PersianDate init = new PersianDate();
        init.setDate(1370, 3, 13);
        List<PersianDate> picked = new ArrayList<>();
        new PersianDatePickerDialog(activity)
                .setInitDate(init)
                .setMinYear(1300)
                .setListener(new PersianDatePickerListener() {
                    public void onDateSelected(PersianDate date) {
                        picked.add(date);
                    }

                    public void onDismissed() {
                    }
                })
                .show();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        TextView title = dialog.findViewById(R.id.persianDatePicker_title);
        assertEquals("\u06F1\u06F3 \u062E\u0631\u062F\u0627\u062F \u06F1\u06F3\u06F7\u06F0", title.getText().toString());

        NumberPicker year = dialog.findViewById(R.id.persianDatePicker_year);
        NumberPicker month = dialog.findViewById(R.id.persianDatePicker_month);
        NumberPicker day = dialog.findViewById(R.id.persianDatePicker_day);
        year.setValue(1403);
        month.setValue(12);
        day.setValue(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals(1, picked.size());
        assertEquals(1403, picked.get(0).getYear());
        assertEquals(12, picked.get(0).getMonth());
        assertEquals(30, picked.get(0).getDay());
    }
}
