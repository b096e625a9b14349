package com.rensalor.adapter;

/**
 * Callback for a picked value; rowId and isLike are boxed and may be null.
 */
public interface PickListener {
    void onValuePicked(String type, Long rowId, Boolean isLike, int position);
}
