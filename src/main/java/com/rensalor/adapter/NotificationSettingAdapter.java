/*
 * Lists one row per organization, with its name and a notification switch. The switch shows the
 * state that updateStatus recorded in checkedStates for that status; if none is recorded, it shows
 * the status's own getGetNotification value. A tap does not change the recorded state itself. It
 * asks the callback for the opposite state, passing 1 to turn notifications on or 0 to turn them
 * off. updateStatus stores a state and rebinds every row.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.OrganizationNotificationStatus;
import com.rensalor.util.AutoScaleTextView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationSettingAdapter extends RecyclerView.Adapter<NotificationSettingAdapter.NotificationViewHolder> {

    /**
     * Replaced by the constructor argument, which may be null. getItemCount treats null as an
     * empty list.
     */
    private List<OrganizationNotificationStatus> statuses = new ArrayList<>();

    private ItemClickCallback<OrganizationNotificationStatus> listener;

    public NotificationSettingAdapter(Context context, List<OrganizationNotificationStatus> statuses, ItemClickCallback<OrganizationNotificationStatus> listener) {
        this.statuses = statuses;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder,int position) {
        try {

            // The row text is a fixed Persian label followed by the organization name.
            holder.name.setText("نام باشگاه: " + statuses.get(position).getOrganizationName());
            boolean isChecked;
            // Keys are matched with the status's equals and hashCode, so a recorded state applies
            // to any status object equal to the one given to updateStatus.
            if (checkedStates.containsKey(statuses.get(position))){
                isChecked = checkedStates.get(statuses.get(position));
                holder.switchButton.setChecked(checkedStates.get(statuses.get(position)));
            }else {
                holder.switchButton.setChecked(statuses.get(position).getGetNotification());
                isChecked = statuses.get(position).getGetNotification();
            }
            // The lambda captures isChecked as computed for this bind and requests the opposite
            // state. A switch shown off sends 1, and one shown on sends 0.
            holder.switchButton.setOnClickListener(v -> {
                if (listener != null) {
                    if (!isChecked){
                        listener.onItemClick(statuses.get(position), 1);
                    }else {
                        listener.onItemClick(statuses.get(position), 0);
                    }

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor accepts as is, counts as zero rows.
        if (statuses == null) return 0;

        return statuses.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_setting_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private AutoScaleTextView name;
        private SwitchButton switchButton;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            name = (AutoScaleTextView) itemView.findViewById(R.id.name);
            switchButton = (SwitchButton) itemView.findViewById(R.id.switchNotification);
        }
    }

    // switch states set after loading, overriding the status's own value
    private HashMap<OrganizationNotificationStatus, Boolean> checkedStates = new HashMap<>();

    /**
     * Records the state for this status and then rebinds all rows, because the position holding
     * the status is not looked up.
     */
    public void updateStatus(boolean isChecked,OrganizationNotificationStatus status) {
        checkedStates.put(status, isChecked);
        notifyDataSetChanged();
    }
}
