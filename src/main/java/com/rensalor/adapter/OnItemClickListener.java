package com.rensalor.adapter;

/**
 * Item click callback that receives the clicked item and its position; the position is boxed, so
 * it may be null.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, Integer position);
}
