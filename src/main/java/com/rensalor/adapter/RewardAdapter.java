/*
 * Lists point rules. Each row shows the event type's name with a coloured icon, the reward text,
 * the points and the organization name. onBindViewHolder uses a switch on the event type's row id
 * to pick the icon's tinted oval background and image, and it forwards a tap on the row to the
 * callback. The list given to the constructor is shared with the caller and exposed by getItems;
 * addItems and clear change it and send range notifications. Any exception during binding is
 * logged to Crashlytics, and the row is left as far as it got.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.util.AndroidUtils;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    /**
     * The constructor always replaces this default with the caller's list.
     */
    private List<RuleManagementMobileDTO> items = new ArrayList<>();

    /**
     * Appends in place and announces the new rows starting at the old size. Adding 2 items to 6
     * announces positions 6 and 7.
     */
    public void addItems(List<RuleManagementMobileDTO> items) {
        int prevCount = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(prevCount, items.size());
    }

    private ItemClickCallback<RuleManagementMobileDTO> listener;
    /**
     * Needed during binding to reach the Resources used to tint icon backgrounds.
     */
    private Context context;

    public RewardAdapter(Context context, List<RuleManagementMobileDTO> items,
                         ItemClickCallback<RuleManagementMobileDTO> listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy, so changes made through it send no adapter notifications.
     */
    public List<RuleManagementMobileDTO> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        try {
            // Any exception from size(), including one from a null list, is reported as zero rows.
            return items.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_get_point, parent, false);
        return new RewardViewHolder(v);
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        /**
         * A text view that is hidden when the holder is created. iconView inside iconParent
         * carries the event picture.
         */
        private TextView icon;
        private ImageView iconView;
        private TextView name;
        private TextView point;
        private TextView organ;
        private TextView rewardText;
        private LinearLayout parent;
        private RelativeLayout iconParent;

        public RewardViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imageIcon);
            name = (TextView) itemView.findViewById(R.id.name);
            point = (TextView) itemView.findViewById(R.id.point);
            organ = (TextView) itemView.findViewById(R.id.organ);
            rewardText = (TextView) itemView.findViewById(R.id.rewardText);
            icon = (TextView) itemView.findViewById(R.id.icon);
            iconParent = (RelativeLayout) itemView.findViewById(R.id.iconParent);
            parent = (LinearLayout) itemView.findViewById(R.id.parent);
            // This is hidden once per holder, but every bind makes it visible again.
            icon.setVisibility(View.GONE);

        }
    }

    /**
     * The size is read once because each removal at index 0 shortens the list. One range
     * notification then covers every removed row.
     */
    public void clear() {
        final int size = items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        try {
            // The item is read once for the switch, name and organization. The click listener and
            // reward fields fetch it again by position.
            RuleManagementMobileDTO ruleManagementMobileDTO = items.get(position);
            holder.icon.setVisibility(View.VISIBLE);

            // icon background colour and image depend on the event type
            switch (ruleManagementMobileDTO.getEventType().getRowId()) {
                // An id with no case here leaves the background and image untouched. The 1006 and
                // 1005 cases set only the background, so those rows keep whatever image the holder
                // already shows.
                case 1015:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.purple, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.send_data);
                    break;
                case 1016:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.borderColor, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.shopping_friends);
                    break;
                case 1006:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.red_app_2, R.drawable.oval_bg);
                    break;
                case 1033:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.gray_app_5, R.drawable.oval_bg);
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.gray220, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.wheel);
                    break;
                case 1029:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.lemon, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.marker);
                    break;
                case 1000:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.red_app_2, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.checklist);
                    break;
                case 1000639:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.app_green_3, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.logo);
                    break;
                case 1002:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.green_app, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.survey);
                    break;
                case 1003:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.purple, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.send_data);
                    break;
                case 1004:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.blue_app, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.friendship);
                    break;
                case 1005:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.orange_app, R.drawable.oval_bg);
                    break;
                case 1008:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.gray_app_5, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.profile_cmpt);
                    break;
                case 1034:
                    AndroidUtils.setTintedBackground(context.getResources(), holder.iconParent, R.color.orange_app, R.drawable.oval_bg);
                    holder.iconView.setImageResource(R.mipmap.binary_code);
                    break;
            }

            // A tap reads the item at the bound position. Taps are ignored when there is no
            // listener.
            holder.parent.setOnClickListener(v -> {
                if (listener != null)
                    listener.onItemClick(items.get(position), position);
            });

            // An empty or null reward text clears the view, so a recycled row shows no earlier
            // reward.
            if (!TextUtils.isEmpty(items.get(position).getRewardText())) {
                holder.rewardText
                        .setText(items.get(position).getRewardText());
            } else {
                holder.rewardText.setText("");
            }
            // The points text is set without the empty check used for the reward text.
            holder.point.setText(items.get(position).getReward());

            // getEventType and getOrganization are used directly. A null there throws into the
            // catch below, which leaves the name or organization text from before.
            holder.name.setText(ruleManagementMobileDTO.getEventType().getPersianName());
            // The organization name is inserted after a fixed Persian label through a %s format.
            holder.organ.setText(String.format("نام باشگاه: %s", ruleManagementMobileDTO.getOrganization().getName()));
        } catch (Exception ex) {
            // Logged to Crashlytics instead of rethrown, so one failing item does not stop the
            // list from binding other rows.
            Crashlytics.logException(ex);
        }

    }


}
