/*
 * Shows a list of answers as rows, each with a radio button, and keeps at most one row selected.
 * Tapping either the radio button or the row's layout stores the tapped position in
 * selectedPosition. It then reports that answer and its position to the listener when one is set.
 * Finally it rebinds every row, so onBindViewHolder checks only the row whose position equals
 * selectedPosition.
 */
package com.rensalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.AnswerDTO;
import com.rey.material.widget.RadioButton;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {
    private List<AnswerDTO> answers;
    private ItemClickCallback<AnswerDTO> listener;
    /**
     * -1 means no answer is chosen yet. Adapter positions start at 0, so no row matches this value
     * at bind time and every radio starts unchecked.
     */
    private int selectedPosition = -1;

    public AnswerAdapter(List<AnswerDTO> answers, ItemClickCallback<AnswerDTO> listener) {
        this.answers = answers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_answer_survey, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, int position) {
        holder.descriptionView.setText(answers.get(position).getAtext());
        // The check is set on every bind, not only on the selected row, so a recycled holder loses
        // the check it kept from another position.
        holder.radioButton.setChecked(selectedPosition == position);
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder{
        private TextView descriptionView;
        private RadioButton radioButton;
        private RelativeLayout parentLayout;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the layout is pending, and
                    // answers.get(-1) would throw then, so such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is stored before the listener runs, so a listener that reads
                    // the adapter back sees the new selection.
                    selectedPosition = getAdapterPosition();
                    if(listener != null){
                        listener.onItemClick(answers.get(selectedPosition), selectedPosition);
                    }
                    // A full refresh is needed because the previously checked row must be rebound
                    // to clear its radio, and its position is not stored anywhere else.
                    notifyDataSetChanged();
                }
            });

            // This handles a tap on the row's layout the same way as the radio button, so tapping
            // anywhere on the row selects it. The NO_POSITION guard applies for the same reason.
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectedPosition = getAdapterPosition();
                    if(listener != null){
                        listener.onItemClick(answers.get(selectedPosition), selectedPosition);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }
}
