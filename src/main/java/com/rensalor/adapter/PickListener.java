package com.rensalor.adapter;

/**
 * Callback for a picked value; rowId and isOptions are boxed and may be null.
 */
public interface PickListener {
    void onValuePicked(String name, Long rowId, Boolean isOptions, int position);
}
