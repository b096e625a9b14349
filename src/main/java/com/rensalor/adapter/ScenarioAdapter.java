/*
 * Lists scenarios, each row showing a title and a done or not-done label taken from getDone. A tap
 * on the row's container is forwarded to the callback with the item and its position. The
 * constructor's list is held directly; clear empties it in place and announces the removed range
 * in one notification.
 */
package com.rensalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.ScenarioMobileDTO;

import java.util.ArrayList;
import java.util.List;

public class ScenarioAdapter extends RecyclerView.Adapter<ScenarioAdapter.ScenarioViewHolder> {
    private List<ScenarioMobileDTO> scenarios = new ArrayList<>();

    private ItemClickCallback<ScenarioMobileDTO> listener;

    public ScenarioAdapter(List<ScenarioMobileDTO> scenarios, ItemClickCallback<ScenarioMobileDTO> listener) {
        // Keeps the caller's list by reference. It must not be null, since getItemCount and clear
        // call size on it.
        this.scenarios = scenarios;
        this.listener = listener;
    }

    public void clear() {
        // The size is captured first because the loop removes index 0 repeatedly until that many
        // items are gone.
        final int size = scenarios.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                scenarios.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public int getItemCount() {
        return scenarios.size();
    }

    @Override
    public ScenarioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_senario, parent, false);
        return new ScenarioViewHolder(v);
    }

    class ScenarioViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView check;
        private RelativeLayout parent;

        public ScenarioViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            check = (TextView) itemView.findViewById(R.id.check);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
        }
    }

    @Override
    public void onBindViewHolder(ScenarioViewHolder holder, int position) {
        // Attached on every bind. The listener captures position and reads the item from the list
        // only when tapped.
        holder.parent.setOnClickListener(item -> {
            if (listener != null){
                listener.onItemClick(scenarios.get(position),position);
            }
        });
        holder.title.setText(scenarios.get(position).getTitle());
        // A true getDone selects the fixed done label, and anything else the not-done label. Both
        // are set on every bind, so recycled rows never keep an old state.
        if (scenarios.get(position).getDone()){
            holder.check.setText("انجام شده");
        }else {
            holder.check.setText("انجام نشده");
        }

    }
}
