/*
 * Renders each row, a list of strings, into the single description text of row_history by joining
 * its cells with a spaced bar separator. The row list passed in is kept as is, so addItems and
 * clear also change the caller's list, each followed by the matching range notification.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows user history rows; each row is a list of column values, shown side by side in one line.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private List<List<String>> rows = new ArrayList<>();

    public HistoryAdapter(List<List<String>> items, Context context) {
        if (items != null) {
            rows = items;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Null cells are shown as empty text.
        List<String> cells = new ArrayList<>();
        for (String cell : rows.get(position)) {
            cells.add(cell == null ? "" : cell);
        }
        // For cells a, null and c the text is "a  |    |  c"; an empty row gives empty text.
        holder.description.setText(TextUtils.join("  |  ", cells));
    }

    public void addItems(List<List<String>> items) {
        int prevCount = getItemCount();
        rows.addAll(items);
        // New rows are announced starting at the previous count, so they appear after the existing
        // ones.
        notifyItemRangeInserted(prevCount, items.size());
    }

    public void clear() {
        final int count = rows.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // Removing index 0 count times empties the list; an empty list sends no
                // notification.
                rows.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView description;

        public HistoryViewHolder(View v) {
            super(v);
            description = (TextView) v.findViewById(R.id.description);
        }
    }
}
