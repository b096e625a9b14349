/*
 * Lists the ways of earning points in a club as rows, one for each type string passed in.
 * onBindViewHolder picks a tinted circle colour, an icon and labels for the row from its type. A
 * tap posts a TypePointClub event on the default EventBus, carrying the type, the club id and the
 * organization, and the event's subscribers decide what happens next. The adapter keeps no
 * selection or other state beyond its constructor values.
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
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.event.TypePointClub;
import com.rensalor.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePointAdapter extends RecyclerView.Adapter<HomePointAdapter.HomePointViewHolder> {
    private Context context;
    /**
     * This empty list is replaced by the constructor argument; getItemCount copes with a null list
     * by showing no rows.
     */
    List<String> types = new ArrayList<>();
    /**
     * Forwarded unchanged in every click event.
     */
    private long clubId;
    OrganizationDTO organization;

    public HomePointAdapter(Context context, List<String> types, long clubId, OrganizationDTO organization) {
        this.context = context;
        this.types = types;
        this.clubId = clubId;
        this.organization = organization;
    }

    @Override
    public int getItemCount() {
        // A null types list makes size() throw, and the catch turns that into zero rows.
        try {
            return types.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(HomePointViewHolder holder, final int position) {
        // Declared final so the click listener below can capture it; each row's listener posts the
        // type the row had at this bind.
        final String type = types.get(position);

        // A String switch compares with equals, so a type must match a case label exactly,
        // including letter case. A type that matches no label leaves the row's icon and texts as
        // they were before this bind.
        switch (type) {
            // Each case sets the same things in the same order: a tinted oval behind the icon, the
            // icon image, and the two text lines. Only this case fills the second line, and the
            // others set it to empty.
            case "Scenario":
                // The colour and the oval background are both passed as resource ids, together
                // with the view that receives the tinted background.
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.green_app, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.survey);
                holder.nameView.setText("نظر سنجی");
                holder.organView.setText("شما برای ما مهم هستید");
                break;
            case "PurchaseCode":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.red_app_2, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.checklist);
                holder.nameView.setText("ثبت کد خرید");
                // The second line is cleared explicitly so a recycled holder that showed the
                // survey row's subtitle does not keep it.
                holder.organView.setText("");
                break;
            case "ProfileImprovement":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.gray_app_5, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.profile_cmpt);
                holder.nameView.setText("تکمیل پروفایل");
                holder.organView.setText("");
                break;
            case "FriendsInvitation":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.blue_app, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.friendship);
                holder.nameView.setText("دعوت دوستان");
                holder.organView.setText("");
                break;
            case "CommandCode":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.orange_app, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.binary_code);
                holder.nameView.setText("کد دستوری");
                holder.organView.setText("");
                break;
            case "Campaign":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.purple, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.send_data);
                holder.nameView.setText("ارسال محتوا");
                holder.organView.setText("");
                break;
            case "CheckIn":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.lemon, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.marker);
                holder.nameView.setText("ورود به محدوده");
                holder.organView.setText("");
                break;
            case "LuckReward":
                AndroidUtils.setTintedBackground(context.getResources(), holder.iconParentView, R.color.gray220, R.drawable.oval_bg);
                holder.iconView.setImageResource(R.mipmap.wheel);
                holder.nameView.setText("پاداش شانسی");
                holder.organView.setText("");
                break;
        }

        // The event carries the row's type together with the shared club id and organization,
        // which are the same for every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new event object is built on each tap from the values captured at bind time.
                EventBus.getDefault().post(new TypePointClub(type, clubId, organization));
            }
        });
    }

    @Override
    public HomePointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last argument is false because RecyclerView attaches row views to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_point, parent, false);
        return new HomePointViewHolder(view);
    }

    class HomePointViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView organView;
        private TextView iconText;
        private RelativeLayout iconParentView;

        public HomePointViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.imageIcon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            organView = (TextView) itemView.findViewById(R.id.organ);
            iconText = (TextView) itemView.findViewById(R.id.icon);
            iconParentView = (RelativeLayout) itemView.findViewById(R.id.iconParent);
            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.parent);

            // The text icon is hidden in every row, since each row's icon comes from the image
            // resource set at bind.
            iconText.setVisibility(View.GONE);
        }
    }
}
