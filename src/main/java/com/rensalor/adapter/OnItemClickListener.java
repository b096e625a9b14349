/*
 * Lets implementers handle only onItemClick, because the stream-carrying callback defaults to
 * doing nothing.
 */
package com.rensalor.adapter;

import java.io.ByteArrayOutputStream;

public interface OnItemClickListener<T> extends ItemClickCallback<T> {
    void onItemClick(T item, Integer position);

    @Override
    default void onItemClickWithStream(T item, Integer position, ByteArrayOutputStream stream) {
    }
}
