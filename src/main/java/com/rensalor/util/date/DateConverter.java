package com.rensalor.util.date;

/**
 * Converts between Jalali (Persian) and Gregorian dates through the Julian day number, using the
 * 33-year break table of the Jalali calendar (valid for Jalali years -61 to 3177).
 */
public class DateConverter {

    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * @return {year, month, day} in the Gregorian calendar, months counted from 1
     */
    public static int[] toGregorian(int jy, int jm, int jd) {
        return julianDayToGregorian(jalaliToJulianDay(jy, jm, jd));
    }

    /**
     * @return {year, month, day} in the Jalali calendar, months counted from 1
     */
    public static int[] toJalali(int gy, int gm, int gd) {
        return julianDayToJalali(gregorianToJulianDay(gy, gm, gd));
    }

    public static boolean isLeapJalaliYear(int jy) {
        return jalaliCalendar(jy)[0] == 0;
    }

    public static int jalaliMonthLength(int jy, int jm) {
        if (jm <= 6)
            return 31;
        if (jm <= 11)
            return 30;
        return isLeapJalaliYear(jy) ? 30 : 29;
    }

    /**
     * @return {leap, gregorian year, day of March on which the Jalali year starts}; leap is 0 for
     * a leap year, otherwise the number of years since the last leap year
     */
    private static int[] jalaliCalendar(int jy) {
        // The table covers -61 inclusive up to 3178 exclusive. A year outside that range throws
        // rather than returning a wrong date.
        if (jy < BREAKS[0] || jy >= BREAKS[BREAKS.length - 1])
            throw new IllegalArgumentException("Invalid Jalali year " + jy);
        // A Jalali year starts in March of the Gregorian year 621 later.
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            // Each full 33-year span holds 8 leap years, plus one more for every 4 years of the
            // remainder.
            leapJ = leapJ + jump / 33 * 8 + jump % 33 / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ = leapJ + n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4)
            leapJ += 1;
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6)
            n = n - jump + (jump + 4) / 33 * 33;
        // A result of 0 marks a leap year. This value feeds isLeapJalaliYear and the Esfand
        // length.
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1)
            leap = 4;
        return new int[]{leap, gy, march};
    }

    private static int jalaliToJulianDay(int jy, int jm, int jd) {
        int[] r = jalaliCalendar(jy);
        // This is the month offset from Farvardin 1. For example, jm 8 gives 7*31 - 1 = 216 (six
        // 31-day months plus one 30-day month), and jm 12 gives 341 - 5 = 336.
        return gregorianToJulianDay(r[1], 3, r[2]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
    }

    private static int[] julianDayToJalali(int jdn) {
        // The Jalali year that starts in March of this Gregorian year is gy - 621. A day before
        // that start falls in the previous Jalali year (the else branch).
        int gy = julianDayToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] r = jalaliCalendar(jy);
        int k = jdn - gregorianToJulianDay(gy, 3, r[2]);
        if (k >= 0) {
            // Days 0 to 185 are the six 31-day months.
            if (k <= 185)
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            k -= 186;
        } else {
            jy -= 1;
            // This counts from month 7 of the previous year, which starts 179 days before the end
            // of a 365-day year. For example, k of -1 becomes 178, which is Esfand 29.
            k += 179;
            // A leap value of 1 means the previous year was leap, so its Esfand has 30 days and
            // the count shifts by one.
            if (r[0] == 1)
                k += 1;
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }

    /**
     * Months are counted from 1. jalaliToJulianDay passes 3 for March.
     */
    private static int gregorianToJulianDay(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private static int[] julianDayToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = j % 1461 / 4 * 5 + 308;
        int gd = i % 153 / 5 + 1;
        int gm = i / 153 % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }
}
