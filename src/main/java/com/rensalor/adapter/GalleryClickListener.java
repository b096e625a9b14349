/*
 * Handles a tap on a gallery cell. It keeps the adapter, the cell's holder and the position bound
 * when the cell was last drawn, and plays a bounce on the cell's selection marker. It hands
 * ViewBounceAnimator a GallerySelectionRunnable, which updates the selection.
 */
package com.rensalor.adapter;

import android.view.View;

import com.rensalor.util.ViewBounceAnimator;

class GalleryClickListener implements View.OnClickListener {
    /**
     * These fields are package-private so GallerySelectionRunnable can read the adapter, the
     * holder and the position directly.
     */
    final GalleryGridAdapter adapter;
    final GalleryGridAdapter.GalleryViewHolder holder;
    final int position;

    GalleryClickListener(GalleryGridAdapter adapter, GalleryGridAdapter.GalleryViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ViewBounceAnimator.animateBounce(holder.selectedView, new GallerySelectionRunnable(this));
    }
}
