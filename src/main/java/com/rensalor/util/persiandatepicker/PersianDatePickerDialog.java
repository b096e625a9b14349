/*
 * The builder-style setters only store options; show() turns them into an AlertDialog by inflating
 * the layout, setting the ranges of the three NumberPickers, selecting the initial date and wiring
 * the buttons. A change on any wheel resets the day range from DateConverter and rewrites the
 * title in Persian digits. The listener gets the date on the positive button, and onDismissed
 * whenever the dialog closes, including after a pick. The picker fields are set only inside
 * show(), and the private helpers depend on it.
 */
package com.rensalor.util.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rensalor.R;
import com.rensalor.util.FontManager;
import com.rensalor.util.date.DateConverter;
import com.rensalor.util.persiandatepicker.date.PersianDate;

/**
 * Dialog with year, month and day wheels for picking a Jalali date. A max year of -1 (the
 * default) stands for the current year.
 */
public class PersianDatePickerDialog {

    private final Context context;
    private PersianDatePickerListener listener;
    private PersianDate initDate = new PersianDate();
    private String positiveButtonText;
    private String negativeButtonText;
    private String todayButtonText;
    private boolean todayButtonVisible;
    /**
     * Zero or below counts as unset; an unset min gives a range of 100 years ending at the last
     * year.
     */
    private int minYear = -1;
    private int maxYear = -1;
    private Integer actionTextColor;
    private Integer titleColor;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private TextView titleView;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        positiveButtonText = context.getString(android.R.string.ok);
        negativeButtonText = context.getString(android.R.string.cancel);
        todayButtonText = context.getString(R.string.date_picker_today);
    }

    public PersianDatePickerDialog setPositiveButtonText(String text) {
        positiveButtonText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButtonText(String text) {
        negativeButtonText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonText(String text) {
        todayButtonText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setInitDate(PersianDate date) {
        initDate = date;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    public PersianDatePickerDialog setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianDatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_persian_date_picker, null);
        titleView = (TextView) view.findViewById(R.id.persianDatePicker_title);
        yearPicker = (NumberPicker) view.findViewById(R.id.persianDatePicker_year);
        monthPicker = (NumberPicker) view.findViewById(R.id.persianDatePicker_month);
        dayPicker = (NumberPicker) view.findViewById(R.id.persianDatePicker_day);
        if (titleColor != null)
            titleView.setTextColor(titleColor);

        int thisYear = new PersianDate().getYear();
        int lastYear = maxYear > 0 ? maxYear : thisYear;
        // With max 1400 and min unset the range is 1300..1400; with min 1410 and max 1400 it is
        // 1400..1400, because min is capped at the last year.
        int firstYear = minYear > 0 ? Math.min(minYear, lastYear) : lastYear - 100;
        NumberPicker.Formatter persianDigits = value -> FontManager.toPersianDigits(String.valueOf(value));
        yearPicker.setMinValue(firstYear);
        yearPicker.setMaxValue(lastYear);
        yearPicker.setFormatter(persianDigits);
        // Without wrapping, scrolling past the first or last year stops instead of jumping to the
        // other end.
        yearPicker.setWrapSelectorWheel(false);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(context.getResources().getStringArray(R.array.persian_month_names));
        dayPicker.setMinValue(1);
        dayPicker.setFormatter(persianDigits);
        // One listener on all three wheels: a year or month change can alter the month length, and
        // a day change only needs the title redrawn, which updateDays also does.
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> updateDays();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);
        selectDate(initDate);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    if (listener != null)
                        listener.onDateSelected(getSelectedDate());
                })
                .setNegativeButton(negativeButtonText, null)
                .setOnDismissListener(dialog -> {
                    if (listener != null)
                        listener.onDismissed();
                });
        if (todayButtonVisible)
            builder.setNeutralButton(todayButtonText, null);
        AlertDialog dialog = builder.show();

        if (todayButtonVisible)
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> selectDate(new PersianDate()));
        // getButton returns buttons only once the dialog is shown, so colouring follows
        // builder.show(); the null check covers a neutral button that was never added.
        if (actionTextColor != null) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null)
                    button.setTextColor(actionTextColor);
            }
        }
    }

    private void selectDate(PersianDate date) {
        yearPicker.setValue(date.getYear());
        monthPicker.setValue(date.getMonth());
        // Days are updated before the day is set, so the day wheel's max already matches this
        // month's length.
        updateDays();
        dayPicker.setValue(date.getDay());
        updateTitle();
    }

    private void updateDays() {
        // Month 12 has 30 days in a leap year and 29 otherwise, so a year change alone can move
        // this max.
        dayPicker.setMaxValue(DateConverter.jalaliMonthLength(yearPicker.getValue(), monthPicker.getValue()));
        updateTitle();
    }

    private void updateTitle() {
        // Month values run 1..12, so one is taken off to index the name array.
        String month = context.getResources().getStringArray(R.array.persian_month_names)[monthPicker.getValue() - 1];
        titleView.setText(FontManager.toPersianDigits(dayPicker.getValue() + " " + month + " " + yearPicker.getValue()));
    }

    private PersianDate getSelectedDate() {
        PersianDate date = new PersianDate();
        // The new PersianDate starts as today and is overwritten at once, so the result depends
        // only on the three wheels.
        date.setDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        return date;
    }
}
