/*
 * Lists location check points as rows, each showing a title, a description and two limit counts.
 * Each row has a button that hands the row's check point and position to the listener given
 * through setClickListener. The listener may be set after construction or never, and taps with no
 * listener do nothing.
 */
package com.rensalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.LocationCheckPointDTO;

import java.util.ArrayList;
import java.util.List;

public class CheckPointAdapter extends RecyclerView.Adapter<CheckPointAdapter.CheckPointViewHolder> {
    private OnItemClickListener<LocationCheckPointDTO> clickListener;
    /**
     * This empty list is replaced by the constructor argument, which may be null.
     */
    private List<LocationCheckPointDTO> points = new ArrayList<>();

    public CheckPointAdapter(List<LocationCheckPointDTO> points) {
        this.points = points;
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, and the catch reports zero rows instead, so the list
        // just shows empty.
        try{
            return points.size();
        }catch (Exception e){
            return 0;
        }
    }

    public void setClickListener(OnItemClickListener<LocationCheckPointDTO> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public CheckPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_check_location, parent, false);
        return new CheckPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CheckPointViewHolder holder, int position) {
        // A new listener is attached on every bind, replacing the one the recycled holder carried.
        // It captures the position passed to this bind.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(points.get(position), position);
                }
            }
        });

        holder.titleView.setText(points.get(position).getFullTitle());
        holder.descriptionView.setText(points.get(position).getDescription());

        // Both limits are numbers, so they pass through String.valueOf; setText with a bare int
        // would be read as a string resource id.
        holder.perDayView.setText(String.valueOf(points.get(position).getMaxCountForDailyGet()));
        // The daily limit goes to perDayView and the overall limit goes to pointView.
        holder.pointView.setText(String.valueOf(points.get(position).getMaxCountForGet()));
    }

    class CheckPointViewHolder extends RecyclerView.ViewHolder{
        private TextView pointView;
        private TextView perDayView;
        private TextView titleView;
        private TextView descriptionView;
        private Button button;

        public CheckPointViewHolder(View itemView) {
            super(itemView);
            pointView = (TextView) itemView.findViewById(R.id.point);
            perDayView = (TextView) itemView.findViewById(R.id.perDay);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            button = (Button) itemView.findViewById(R.id.btn);
        }
    }
}
