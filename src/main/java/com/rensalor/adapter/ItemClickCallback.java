/*
 * Callback for a clicked item and its index, with a variant that also passes a byte stream.
 */
package com.rensalor.adapter;

import java.io.ByteArrayOutputStream;

public interface ItemClickCallback<T> {
    void onItemClick(T data, Integer index);

    void onItemClickWithStream(T data, Integer index, ByteArrayOutputStream byteArrayOutputStream);
}
