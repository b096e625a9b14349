/*
 * Applies a tap on a gallery cell. A tap on a cell other than the selected one selects it, while a
 * tap on the selected cell clears the selection. Only a new selection is passed to the adapter's
 * listener, with its item and position. For example, with selectedPosition at 2, tapping 5 sets it
 * to 5 and reports item 5; tapping 5 again sets it to -1 and reports nothing.
 */
package com.rensalor.adapter;

class GallerySelectionRunnable implements Runnable {
    final GalleryClickListener clickListener;

    GallerySelectionRunnable(GalleryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        GalleryGridAdapter adapter = clickListener.adapter;
        if (adapter.selectedPosition != clickListener.position) {
            // Clearing and refreshing before setting the new position redraws the grid once with
            // no marker, then again with the marker on the new cell.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            adapter.selectedPosition = clickListener.position;
            adapter.notifyDataSetChanged();
        } else {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
        if (adapter.selectedPosition != -1) {
            if (adapter.itemSelectionListener != null) {
                try {
                    adapter.itemSelectionListener.onItemClick(adapter.items.get(clickListener.position), clickListener.position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
