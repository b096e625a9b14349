/*
 * Binds a list of EventTypeDTO to row_event_type rows. Each title is set to the Persian name, and
 * a click on the row's parent layout goes to the listener. The adapter keeps the list it was given
 * rather than a copy, so addItems and clear also change the caller's list and tell RecyclerView
 * about it with range notifications.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.EventTypeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists event types by their Persian name; a tapped row is reported with its bind-time position.
 */
public class EventTypeAdapter extends RecyclerView.Adapter<EventTypeAdapter.EventTypeViewHolder> {
    /**
     * Starts empty, so a null constructor argument gives zero rows instead of a
     * NullPointerException in getItemCount.
     */
    private List<EventTypeDTO> eventTypes = new ArrayList<>();
    private OnItemClickListener<EventTypeDTO> listener;

    public EventTypeAdapter(Context context, List<EventTypeDTO> eventTypes, OnItemClickListener<EventTypeDTO> listener) {
        if (eventTypes != null) {
            this.eventTypes = eventTypes;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return eventTypes.size();
    }

    @Override
    public EventTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_event_type, parent, false);
        return new EventTypeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EventTypeViewHolder holder, int position) {
        holder.title.setText(eventTypes.get(position).getPersianName());
        // The captured position is the bind-time index, so the item looked up on tap is whatever
        // sits at that index in the list when tapped.
        holder.parent.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(eventTypes.get(position), position);
            }
        });
    }

    class EventTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout parent;

        public EventTypeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

    public void addItems(List<EventTypeDTO> items) {
        int prevCount = getItemCount();
        this.eventTypes.addAll(items);
        // New rows are announced from the old end: with 3 rows and 2 new items, positions 3 and 4
        // are inserted. A null list throws from addAll.
        notifyItemRangeInserted(prevCount, items.size());
    }

    public void clear() {
        final int size = eventTypes.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing index 0 size times empties the list. One range notice then covers
                // positions 0 to size-1, and an empty list sends no notice.
                eventTypes.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }
}
