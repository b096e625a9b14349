/*
 * Shows reward conversion formulas as rows with a target name, a needed value and a current value
 * shown as text and as progress, an organization label and an optional photo. Both view types use
 * the same layout; the type only decides whether a photo load runs. Tapping a row sends the item
 * and its position to onItemClickWithStream with a null third argument. replaceItem swaps one
 * entry and redraws every row. getItems returns the live list, not a copy.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.ImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class RewardConversionAdapter extends RecyclerView.Adapter<RewardConversionAdapter.ConversionViewHolder> {


    private List<RewardConversionFormulaMobileDTO> items = new ArrayList<>();
    private ItemClickCallback<RewardConversionFormulaMobileDTO> listener;
    /**
     * View type 0 marks items with a target photo and 1 marks items without one.
     */
    private int TYPE_PHOTO = 0;
    private int TYPE_PLAIN = 1;
    private Context context;

    /**
     * The list is kept by reference, and getItems hands that same list back.
     */
    public RewardConversionAdapter(List<RewardConversionFormulaMobileDTO> items, Context context, ItemClickCallback<RewardConversionFormulaMobileDTO> listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Appends and announces only the new range, e.g. 6 items plus 4 new ones gives an insert
     * notice at index 6 for 4 items.
     */
    public void addItems(List<RewardConversionFormulaMobileDTO> items) {
        int size = this.getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(size, items.size());
    }

    public List<RewardConversionFormulaMobileDTO> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getToPhoto() == null)
            return TYPE_PLAIN;
        else return TYPE_PHOTO;
    }

    /**
     * viewType is not consulted, because both types inflate the gift row layout.
     */
    @Override
    public ConversionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gift_adapter, parent, false);
        return new ConversionViewHolder(v);
    }

    /**
     * Removes from the head once per item, then sends one range notice; an empty list does
     * nothing.
     */
    public void clearItems() {
        int size = this.items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Removing and then adding at the same index keeps the order, e.g. position 2 of 5 items
     * replaces the third entry. A bad index throws in remove before anything changes; the
     * exception is printed and the list is left as it was.
     */
    public void replaceItem(int position, RewardConversionFormulaMobileDTO rewardConversionFormulaMobileDTO) {
        try {
            items.remove(position);
            items.add(position, rewardConversionFormulaMobileDTO);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ConversionViewHolder holder, int position) {

        try {
            holder.nameView.setText(items.get(position).getToRewardsListName());
            // e.g. a needed value of 500 with current rewards of 120 shows "500" and "120" and
            // fills the bar to 120 of 500; a null value leaves that text and bar setting from the
            // holder's earlier row.
            if (items.get(position).getFromRewardValue() != null) {
                holder.sumPointText.setText(String.valueOf(items.get(position).getFromRewardValue()));
                holder.progressBar.setMax(items.get(position).getFromRewardValue().intValue());
            }
            if (items.get(position).getCurrentRewards() != null) {
                holder.userPointText.setText(String.valueOf(items.get(position).getCurrentRewards()));
                // Progress is the current rewards; setMax comes before, so only progress above
                // the row's own max is capped by ProgressBar.
                holder.progressBar.setProgress(items.get(position).getCurrentRewards().intValue());
            }

            if (!TextUtils.isEmpty(items.get(position).getFromOrganizationName())) {
                // Row text is cleared when absent, so a recycled holder keeps no earlier row's
                // organization.
                holder.organView.setText(String.format("نام باشگاه: %s", items.get(position).getFromOrganizationName()));
            } else {
                holder.organView.setText("");
            }

            // The listener field is read on click, and the item is looked up by the position
            // captured at bind.
            holder.parentLayout.setOnClickListener(view -> {
                if (listener != null)
                    listener.onItemClickWithStream(items.get(position), position, null);
            });

            if (getItemViewType(position) == TYPE_PHOTO) {
                // Backslashes in the stored path become dashes before it is appended to the image
                // base; the placeholder view is passed for the loader to manage.
                ImageLoader.loadImageHideImage(context, holder.imageView, "https://rewards.example/service/file/img/" + items.get(position).getToPhoto().getPath().replace("\\", "-"), holder.placeholderView, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ConversionViewHolder extends RecyclerView.ViewHolder {
        private AutoScaleTextView organView;
        private AutoScaleTextView nameView;
        private TextView userPointText;
        private ProgressBar progressBar;
        private RoundedImageView imageView;
        private ImageView placeholderView;
        private TextView sumPointText;
        private RelativeLayout parentLayout;

        public ConversionViewHolder(View view) {
            super(view);

            nameView = (AutoScaleTextView) view.findViewById(R.id.name);
            sumPointText = (TextView) view.findViewById(R.id.sumPoint);
            userPointText = (TextView) view.findViewById(R.id.userPoint);
            placeholderView = (ImageView) view.findViewById(R.id.placeHolder);
            organView = (AutoScaleTextView) view.findViewById(R.id.organ);
            imageView = (RoundedImageView) view.findViewById(R.id.image);
            progressBar = (ProgressBar) view.findViewById(R.id.progressLvl);
            parentLayout = (RelativeLayout) view.findViewById(R.id.parent);
        }
    }

}
