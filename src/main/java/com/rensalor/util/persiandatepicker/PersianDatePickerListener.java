/*
 * Gets the confirmed date, and a call whenever the dialog closes.
 */
package com.rensalor.util.persiandatepicker;

import com.rensalor.util.persiandatepicker.date.PersianDate;

public interface PersianDatePickerListener {
    void onDateSelected(PersianDate persianDate);

    void onDismissed();
}
