/*
 * Lists rewards tied to luck in a RecyclerView. Each row shows a title, a description and a fixed
 * wheel icon on a tinted round background. A usage restriction line and a required points line
 * appear only when their values exist. A validity line is built from the start and end date and
 * time. Tapping a row sends the reward object and its bind position to the listener.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.RewardForLuckDTO;
import com.rensalor.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardForLuckAdapter extends RecyclerView.Adapter<RewardForLuckAdapter.RewardViewHolder> {

    private List<RewardForLuckDTO> rewards = new ArrayList<>();
    private Context context;
    private ItemClickCallback<RewardForLuckDTO> listener;

    /**
     * The list is kept by reference; it is not copied.
     */
    public RewardForLuckAdapter(Context context, List<RewardForLuckDTO> rewards, ItemClickCallback<RewardForLuckDTO> listener) {
        this.context = context;
        this.rewards = rewards;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A failure reading the size, such as a null list, reports no rows.
        try {
            return rewards.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {

        RewardForLuckDTO rewardForLuckDTO = rewards.get(position);
        holder.titleText.setText(rewardForLuckDTO.getTitle());
        holder.descriptionText.setText(rewardForLuckDTO.getDescription());
        AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentLayout, R.color.gray_app_5, R.drawable.oval_bg);
        AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentLayout, R.color.gray220, R.drawable.oval_bg);
        holder.iconView.setImageResource(R.mipmap.wheel);
        // A restriction shows the value between fixed prefix and suffix text; without one the text
        // is cleared and hidden, so a recycled row shows nothing stale.
        if (rewards.get(position).getUsageRestrictions() != null) {
            holder.pointText.setVisibility(View.VISIBLE);
            holder.pointText.setText("محدودیت:" + rewards.get(position).getUsageRestrictions() + " بار در روز");

        } else {
            holder.pointText.setText("");
            holder.pointText.setVisibility(View.GONE);
        }

        // The required points line follows the same rule: shown with its value, or cleared and
        // hidden when the amount is null.
        if (rewardForLuckDTO.getSpentRewardAmount() != null) {
            holder.pointLabelText.setVisibility(View.VISIBLE);
            holder.pointLabelText.setText("امتیاز مورد نیاز:" + rewardForLuckDTO.getSpentRewardAmount());
        } else {
            holder.pointLabelText.setVisibility(View.GONE);
            holder.pointLabelText.setText("");
        }
        // Built by string concatenation, e.g. start date D1, time T1 and end date D2, time T2 give
        // "D1:T1" and "D2:T2" around a fixed connector; a null part prints as "null".
        holder.organText.setText("مهلت استفاده:" + rewardForLuckDTO.getStartDate() + ":" + rewardForLuckDTO.getStartTime() + " تا " + rewardForLuckDTO.getEndDate() + ":" + rewardForLuckDTO.getEndTime());

        // The click sends the reward object and position captured at this bind, not a fresh
        // lookup.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(rewardForLuckDTO, position);
                }
            }
        });

    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_get_point, parent, false);

        return new RewardViewHolder(v);
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout iconParentLayout;
        private TextView organText;
        private TextView pointText;
        private TextView pointLabelText;
        private TextView iconText;
        private TextView titleText;
        private TextView descriptionText;
        private ImageView iconView;

        /**
         * The icon text is hidden for good and the point, organization and label views start
         * visible; bind later hides the point views when their values are null.
         */
        public RewardViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imageIcon);
            titleText = (TextView) itemView.findViewById(R.id.name);
            pointLabelText = (TextView) itemView.findViewById(R.id.txtPoint);
            pointText = (TextView) itemView.findViewById(R.id.point);
            organText = (TextView) itemView.findViewById(R.id.organ);
            descriptionText = (TextView) itemView.findViewById(R.id.rewardText);
            iconText = (TextView) itemView.findViewById(R.id.icon);
            iconParentLayout = (RelativeLayout) itemView.findViewById(R.id.iconParent);
            LinearLayout parentLayout = (LinearLayout) itemView.findViewById(R.id.parent);
            iconText.setVisibility(View.GONE);
            pointText.setVisibility(View.VISIBLE);
            organText.setVisibility(View.VISIBLE);
            pointLabelText.setVisibility(View.VISIBLE);
        }
    }
}
