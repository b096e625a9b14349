/*
 * Lists reward history in a RecyclerView, one row_history_user layout per entry. The held list may
 * be null: getItemCount treats it as empty, and addRewards creates it before appending. Binding
 * shows each field, with its label, only when the value is present and makes both invisible
 * otherwise, so every row keeps the same shape. clearRewards removes all rows and reports the
 * removed range in one call.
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
import com.rensalor.model.RewardReportMobileDTO;
import com.rensalor.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardHistoryAdapter extends RecyclerView.Adapter<RewardHistoryAdapter.RewardViewHolder> {

    /**
     * The constructor replaces this with the caller's list, which addRewards and clearRewards then
     * change in place.
     */
    private List<RewardReportMobileDTO> rewards = new ArrayList<>();

    public RewardHistoryAdapter(List<RewardReportMobileDTO> items, Context context) {
        rewards = items;
    }


    /**
     * Appends items to the held list, creating it first when it is null; any exception is printed
     * and not passed on.
     */
    public void addRewards(List<RewardReportMobileDTO> items) {
        try {
            if (rewards == null) {
                rewards = new ArrayList<>();
            }
            // Read before the append, so adding 3 rows to 5 reports an insert at positions 5 to 7.
            final int itemCount = getItemCount();
            rewards.addAll(items);
            int changedItemCount = items.size();
            // For more than one row, the added rows are reported as inserted from the old size; a
            // single row falls back to a full refresh.
            if (changedItemCount > 1) {
                notifyItemRangeInserted(itemCount, changedItemCount);
            } else {
                notifyDataSetChanged();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (rewards == null) {
            return 0;
        }
        return rewards.size();
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history_user, parent, false);

        return new RewardViewHolder(v);
    }

    /**
     * The count is taken first because each remove(0) shrinks the list; the whole range is then
     * reported at once.
     */
    public void clearRewards() {
        final int count = rewards.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                rewards.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {

        RewardReportMobileDTO data = rewards.get(position);

        if (!TextUtils.isEmpty(data.getCcardSegmentName())) {
            holder.segment.setText("بابت: " + data.getCcardSegmentName());
            holder.segment.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the row layout fixed; recycled holders are made visible again
            // when the next row has the value.
            holder.segment.setVisibility(View.INVISIBLE);
        }

        // Point, credit and price are boxed values: null hides the value and its label, while a
        // present zero is still shown.
        if (data.getPoint() != null) {
            holder.point.setText(String.valueOf(data.getPoint()));
            holder.point.setVisibility(View.VISIBLE);
            holder.pointLabel.setVisibility(View.VISIBLE);
        } else {
            // Only visibility changes here; a recycled view keeps its old text, but that text is
            // not drawn while INVISIBLE.
            holder.point.setVisibility(View.INVISIBLE);
            holder.pointLabel.setVisibility(View.INVISIBLE);
        }

        if (data.getCredit() != null) {
            holder.credit.setText(String.valueOf(data.getCredit()));
            holder.credit.setVisibility(View.VISIBLE);
            holder.creditLabel.setVisibility(View.VISIBLE);
        } else {
            holder.credit.setVisibility(View.INVISIBLE);
            holder.creditLabel.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.getRewardName())) {
            holder.rewardName.setText(data.getRewardName());
            holder.rewardName.setVisibility(View.VISIBLE);
            holder.rewardLabel.setVisibility(View.VISIBLE);
        } else {
            holder.rewardName.setVisibility(View.INVISIBLE);
            holder.rewardLabel.setVisibility(View.INVISIBLE);
        }

        if (data.getPrice() != null) {
            // intValue() narrows the price to an int before AndroidUtils formats it.
            holder.price.setText(AndroidUtils.formatNumber(data.getPrice().intValue()));
            holder.price.setVisibility(View.VISIBLE);
            holder.priceLabel.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.INVISIBLE);
            holder.priceLabel.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(data.getTime())) {
            holder.date.setText(data.getTime());
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the value views and, for point, credit, reward and price, separate label views that
     * are toggled together with their values.
     */
    class RewardViewHolder extends RecyclerView.ViewHolder {

        private TextView segment;
        private TextView point;
        private TextView credit;
        private TextView rewardName;
        private TextView price;
        private TextView date;

        private TextView creditLabel;
        private TextView pointLabel;
        private TextView rewardLabel;
        private TextView priceLabel;

        public RewardViewHolder(View v) {
            super(v);
            segment = (TextView) v.findViewById(R.id.name);
            point = (TextView) v.findViewById(R.id.point);
            creditLabel = (TextView) v.findViewById(R.id.txtCredit);
            credit = (TextView) v.findViewById(R.id.credit);
            pointLabel = (TextView) v.findViewById(R.id.txtPoint);
            priceLabel = (TextView) v.findViewById(R.id.txtPrice);
            date = (TextView) v.findViewById(R.id.date);
            rewardLabel = (TextView) v.findViewById(R.id.txtReward);
            rewardName = (TextView) v.findViewById(R.id.reward);
            price = (TextView) v.findViewById(R.id.price);
        }
    }
}
