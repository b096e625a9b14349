/*
 * Holds a Jalali year, month and day with no range checks. The constructor converts the device's
 * current Gregorian date through DateConverter, and setDate overwrites all three fields.
 */
package com.rensalor.util.persiandatepicker.date;

import com.rensalor.util.date.DateConverter;

import java.util.Calendar;

/**
 * A Jalali (Persian) calendar date; a new instance holds today's date.
 */
public class PersianDate {

    private int year;
    private int month;
    private int day;

    public PersianDate() {
        Calendar now = Calendar.getInstance();
        // Calendar counts months from 0, while DateConverter expects 1 to 12, hence the added one.
        int[] jalali = DateConverter.toJalali(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        setDate(jalali[0], jalali[1], jalali[2]);
    }

    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
