/*
 * Shows reward conversions as rows built from a shared gift row layout. The holder hides the
 * point, progress and extra text views once when it is created. Binding never shows them again, so
 * they stay hidden after recycling. Each bind sets the target reward name and organization name.
 * The default picture is set only when the photo value is empty.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.VwRewardConversionDTO;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    private List<VwRewardConversionDTO> conversions = new ArrayList<>();

    /**
     * Only the list is stored, by reference, so adds and clears change the caller's list.
     */
    public GiftAdapter(List<VwRewardConversionDTO> conversions, Context context) {
        this.conversions = conversions;
    }

    /**
     * Appends after the current end and announces only the new range, e.g. 4 rows plus 3 new ones
     * gives an insert notice at index 4 for 3 items.
     */
    public void addConversions(List<VwRewardConversionDTO> conversions) {
        int size = this.getItemCount();
        this.conversions.addAll(conversions);
        notifyItemRangeInserted(size, conversions.size());
    }

    @Override
    public int getItemCount() {
        return this.conversions.size();
    }


    @Override
    public GiftAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_gift_adapter, parent, false);

        return new GiftViewHolder(view);
    }

    /**
     * Removes from the head once per item, then sends a single range notice; an empty list does
     * nothing.
     */
    public void clearConversions()
    {
        int size=conversions.size();
        if(size>0) {
            for(int i=0;i<size;i++) {
                conversions.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }


    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {

        // Any exception while binding is printed, and the row keeps whatever text was already set.
        try {
            holder.nameText.setText(conversions.get(position).getToReward());
            holder.organText.setText(conversions.get(position).getToOrganizationName());
            // A null or empty photo value shows the default no-picture image; no other branch sets
            // the image here.
            if(TextUtils.isEmpty(conversions.get(position).getPhoto()))
            {
                holder.imageView.setImageResource(R.mipmap.nopic);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView angleText;
        private TextView secondaryText;
        private TextView tertiaryText;
        private TextView nameText;
        private TextView organText;
        private TextView sumPointText;
        private TextView userPointText;
        private RoundedImageView imageView;
        private ProgressBar progressBar;


        /**
         * The views hidden here are the ones bind never touches, so this layout shows only the
         * name, organization and image for conversions.
         */
        public GiftViewHolder(View view) {
            super(view);

            secondaryText = (TextView) view.findViewById(R.id.txt2);
            tertiaryText = (TextView) view.findViewById(R.id.txt3);
            angleText = (TextView) view.findViewById(R.id.angle);
            nameText = (TextView) view.findViewById(R.id.name);
            sumPointText = (TextView) view.findViewById(R.id.sumPoint);
            userPointText = (TextView) view.findViewById(R.id.userPoint);
            organText = (TextView) view.findViewById(R.id.organ);
            imageView = (RoundedImageView) view.findViewById(R.id.image);
            progressBar = (ProgressBar) view.findViewById(R.id.progressLvl);
            RelativeLayout parentLayout=(RelativeLayout)view.findViewById(R.id.parent);
            sumPointText.setVisibility(View.GONE);
            userPointText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            secondaryText.setVisibility(View.GONE);
            tertiaryText.setVisibility(View.GONE);
            angleText.setVisibility(View.GONE);

        }
    }



}
