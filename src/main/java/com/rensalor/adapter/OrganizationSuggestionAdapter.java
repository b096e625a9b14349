/*
 * Shows organization suggestions as rows with a checkbox and keeps the checked ones in a map keyed
 * by row position. Each bind attaches a listener that adds or removes that position's suggestion,
 * then sets the checkbox from the map. getSelectedSuggestions later collects the map's values into
 * a new list.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.OrganizationSuggestionDTO;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationSuggestionAdapter extends RecyclerView.Adapter<OrganizationSuggestionAdapter.SuggestionViewHolder> {
    private List<OrganizationSuggestionDTO> suggestions = new ArrayList<>();
    /**
     * Keys are positions in suggestions, so the map holds at most one entry per row and checking a
     * row again replaces its entry. Entries are tied to positions, not to the items themselves.
     */
    private HashMap<Integer, OrganizationSuggestionDTO> selectedSuggestions = new HashMap<>();

    public OrganizationSuggestionAdapter(List<OrganizationSuggestionDTO> suggestions, Context context) {
        this.suggestions = suggestions;
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        // The lambda captures this bind's position, so a toggle updates the entry for the row this
        // holder shows now.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Binding sets the checkbox state from the map after this listener, so a recycled
            // row shows the check of its own position.
            if(isChecked){
                selectedSuggestions.put(position, suggestions.get(position));
            }else{
                selectedSuggestions.remove(position);
            }
        });
        // containsKey decides the state, so a row whose position was never checked shows unchecked
        // even if its holder was checked before.
        holder.checkBox.setChecked(selectedSuggestions.containsKey(position));

        // An empty title clears the previous text of the recycled view.
        if(!TextUtils.isEmpty(suggestions.get(position).getTitle())){
            holder.descriptionView.setText(suggestions.get(position).getTitle());
        }else{
            holder.descriptionView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_club_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    class SuggestionViewHolder extends RecyclerView.ViewHolder{
        private TextView descriptionView;
        private CheckBox checkBox;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            checkBox = (CheckBox) itemView.findViewById(R.id.check);
        }
    }

    /**
     * The result follows HashMap iteration order, not row order, and an empty map gives an empty
     * list. Each call builds a new list, so changing the result does not change the selection.
     */
    public List<OrganizationSuggestionDTO> getSelectedSuggestions(){
        List<OrganizationSuggestionDTO> list = new ArrayList<>();
        for (Map.Entry<Integer, OrganizationSuggestionDTO> entry : selectedSuggestions.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }
}
