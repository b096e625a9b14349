/*
 * Feeds a RecyclerView with campaign cards. Each row is inflated from one layout, and its views
 * are looked up once in the view holder. onBindViewHolder then fills in the title, description,
 * dates and posts-per-user count, and loads a banner image through Glide. The adapter keeps the
 * list it was given, or an empty list when given null, so addItems and clear change the caller's
 * list and then post the matching range notifications. A click on a card is passed, with its item
 * and position, to the listener set by setListener, if one is set.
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

import com.bumptech.glide.Glide;
import com.rensalor.R;
import com.rensalor.model.ContentCampaignDTO;
import com.rensalor.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {
    /**
     * The list starts empty, so a null constructor argument still yields zero rows. A non-null
     * argument replaces it by reference and is shared with the caller, not copied.
     */
    List<ContentCampaignDTO> campaigns = new ArrayList<>();
    /**
     * Used only as the Glide request owner when banners are loaded or cleared during binding.
     */
    Context context;

    public CampaignAdapter(List<ContentCampaignDTO> campaigns, Context context) {
        if (campaigns != null){
            this.campaigns = campaigns;
        }
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Any exception raised by size() is reported as zero rows instead of propagating.
        try {
            return campaigns.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Optional. While it is null, taps on a card do nothing.
     */
    private OnItemClickListener<ContentCampaignDTO> listener;

    public void setListener(OnItemClickListener<ContentCampaignDTO> listener) {
        this.listener = listener;
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_club_campain, parent, false);
        return new CampaignViewHolder(v);
    }

    class CampaignViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView description;
        private TextView startDate;
        private TextView endDate;
        private TextView title;
        private TextView count;

        public CampaignViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            description = (TextView) itemView.findViewById(R.id.description);
            startDate = (TextView) itemView.findViewById(R.id.startDate);
            endDate = (TextView) itemView.findViewById(R.id.endDate);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.count);

        }
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder holder, int position) {
        final ContentCampaignDTO campaign = campaigns.get(position);
        // Empty or null fields clear the view, so a recycled card shows nothing of an earlier
        // campaign; the date getters always return display text.
        if (!TextUtils.isEmpty(campaign.getDescription())) {
            holder.description.setText(campaign.getDescription());
        } else {
            holder.description.setText("");
        }
        if (!TextUtils.isEmpty(campaign.getTitle())) {
            holder.title.setText(campaign.getTitle());
        } else {
            holder.title.setText("");
        }
        if (!TextUtils.isEmpty(campaign.getStartDate())) {
            holder.startDate.setText(campaign.getStartDate());
        }

        if (!TextUtils.isEmpty(campaign.getEndDate())) {
            holder.endDate.setText(campaign.getEndDate());
        }
        // The count may be null, which clears the text. Otherwise a value such as 3 is shown as
        // "3".
        if (campaign.getNumberOfPostsPerUser() != null) {
            holder.count.setText(String.valueOf(campaign.getNumberOfPostsPerUser()));
        } else {
            holder.count.setText("");
        }
        if (campaign.getBannerFile() != null && !TextUtils.isEmpty(campaign.getBannerFile().getPath())) {
            // The media token is added as a query parameter, and backslashes in the path become
            // hyphens. A card without a banner has any image of the holder cleared.
            Glide.with(context).load("https://files.example/service/file/img/"
                    + campaign.getBannerFile().getPath()
                    .replace("\\", "-") + "?tk=" + AppPreferences.getMediaToken()).into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
        }

        // A fresh listener is attached on every bind. It captures this bind's campaign object and
        // position, so a tap reports the item as it was when bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(campaign, position);
                }
            }
        });

    }

    public void addItems(List<ContentCampaignDTO> items) {
        // The old size is the index of the first new row. With 4 rows and 3 added, rows 4 to 6 are
        // announced as inserted.
        int prevCount = getItemCount();
        // Appends to the same list held since construction. The argument must not be null, or
        // addAll throws.
        this.campaigns.addAll(items);
        notifyItemRangeInserted(prevCount, items.size());
    }

    public void clear() {
        // The size is read once because the loop shrinks the list. Removing index 0 that many
        // times empties it, and one range notification then covers rows 0 to size-1.
        final int size = campaigns.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                campaigns.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

}
