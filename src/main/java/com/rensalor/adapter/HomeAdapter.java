/*
 * Binds one card per club in a RecyclerView from HomeModel items. Each item pairs an
 * OrganizationDTO with an optional StatusAppModel and a map of point titles. Rows whose
 * organization has a gallery list use the slider layout (view type 1), and the others use the
 * layout without it. Binding fills the club info, status texts, a horizontal list of point titles,
 * the image slider, and the web, phone, map and social links, resetting views so recycled holders
 * show nothing of earlier rows. Clicks go to listeners set by the host: gifts to the item
 * callback, history to the detail listener, phone to the contact listener.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensalor.R;
import com.rensalor.model.FileDTO;
import com.rensalor.model.GalleryDTO;
import com.rensalor.model.HomeModel;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.model.StatusAppModel;
import com.rensalor.util.AndroidUtils;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.AutoScrollViewPager;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.PersianTextView;
import com.rensalor.util.ToastUtils;
import com.rensalor.util.VerticalProgressBar;
import com.rensalor.util.ViewBounceAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * The constructor replaces this with the caller's list, and setItems refills it in place.
     */
    public List<HomeModel> items = new ArrayList<>();
    /**
     * Used for image loading, URL opening and starting intents, and by the holder for its layout
     * manager and badge tint.
     */
    Context context;
    /**
     * Receives gifts-panel clicks; while unset, those clicks do nothing.
     */
    private ItemClickCallback<OrganizationDTO> itemClickListener;
    /**
     * Receives history-button clicks; it is checked for null at click time.
     */
    private OnItemClickListener<OrganizationDTO> detailListener;
    /**
     * Receives phone-number clicks with the action "phone".
     */
    private ContactClickListener contactListener;

    public HomeAdapter(List<HomeModel> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, and the catch then reports no rows.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a non-null gallery list is needed for type 1, so an empty list still gets the
        // slider layout.
        if (items.get(position).getOrganizationDTO().getGalleryList() == null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Listeners are read when a click happens, not at bind, so they may be set before or after the
     * rows are bound.
     */
    public void setDetailListener(OnItemClickListener<OrganizationDTO> listener) {
        this.detailListener = listener;
    }

    /**
     * viewType comes from getItemViewType: 1 inflates row_home with the slider, and any other
     * value inflates row_home_no_slider.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_no_slider, parent, false);
        }

        return new HomeViewHolder(v);
    }

    public void setItemClickListener(ItemClickCallback<OrganizationDTO> clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setContactListener(ContactClickListener contactListener) {
        this.contactListener = contactListener;
    }

    /**
     * A null list is replaced by the given one; otherwise the given contents are copied into the
     * held list. A full refresh follows because every position and view type may have changed.
     */
    public void setItems(List<HomeModel> homeDTOs) {
        if (items == null) {
            items = homeDTOs;
        } else {
            items.clear();
            items.addAll(homeDTOs);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {

        // Any exception here is printed, and the rest of this row's binding is skipped.
        try {

            // The click listeners created below capture this organization and position, and they
            // are replaced on every bind.
            final OrganizationDTO organization = items.get(position).getOrganizationDTO();
            StatusAppModel statusAppModel = items.get(position).getStatusAppModel();

            // Kept in its own try, so a failure on the bonus count does not skip the rest of the
            // row.
            try {
                holder.percentText.setText(String.valueOf(organization.getBonusCount()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (!TextUtils.isEmpty(organization.getDescription())) {
                holder.description.setText(organization.getDescription());
                holder.description.setVisibility(View.VISIBLE);
            } else {
                holder.description.setVisibility(View.GONE);
            }

            // Only the no-slider layout's spacer is toggled: it is hidden for the first row and
            // shown for every other row.
            if (getItemViewType(position) != 1) {
                if (position == 0) {
                    holder.spacer.setVisibility(View.GONE);
                } else {
                    holder.spacer.setVisibility(View.VISIBLE);
                }
            }

            holder.historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailListener != null) {
                        detailListener.onItemClick(organization, position);
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggles the info panel. Expanded, the description gets a 10000-line limit,
                    // in effect none. Collapsed, it goes back to 4 lines and the arrow icon
                    // switches back.
                    if (holder.infoPanel.getVisibility() == View.GONE) {
                        holder.infoPanel.setVisibility(View.VISIBLE);
                        holder.arrowIcon.setImageResource(R.drawable.ic_arrow_up);
                        holder.description.setMaxLines(10000);
                    } else {
                        holder.infoPanel.setVisibility(View.GONE);
                        holder.description.setMaxLines(4);
                        holder.arrowIcon.setImageResource(R.drawable.ic_arrow);
                    }

                }
            });

            if (!TextUtils.isEmpty(organization.getFullName())) {
                holder.clubName.setText(organization.getFullName());
            } else {
                holder.clubName.setText("");
            }

            try {
                // The logo URL is the service base plus the stored path, with backslashes turned
                // into dashes; for example, the path a\b.png ends in /img/a-b.png.
                if (organization.getLogoImage() != null && !TextUtils.isEmpty(organization.getLogoImage().getPath())) {

                    String finalPath = "https://loyalty.example/service/file/img/" + organization.getLogoImage().getPath();
                    finalPath = finalPath.replace("\\", "-");

                    ImageLoader.loadImageHideText(context, holder.logo, finalPath, null);
                } else {
                    // Clearing the Glide request keeps a recycled holder from showing another
                    // club's logo.
                    Glide.with(context).clear(holder.logo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            holder.giftsPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(organization, position);
                    }
                }
            });

            // Every status text is cleared first, so a recycled row keeps nothing of another
            // club's membership.
            holder.creditText.setText("");
            holder.rateText.setText("");
            holder.userPointText.setText("");
            holder.ratePointText.setText("");
            holder.levelText.setText("");
            holder.levelDate.setText("");
            // Each status line is filled only when its value is present, so a null model leaves
            // all six empty.
            if (statusAppModel != null) {

                if (statusAppModel.getCreditRemaining() != null) {
                    holder.creditText.setText("اعتبار شما: " + statusAppModel.getCreditRemaining());
                }

                if (statusAppModel.getCreditgrade() != null) {
                    holder.rateText.setText("رتبه " + statusAppModel.getCreditgrade() + " درکل");
                }

                if (statusAppModel.getPointRemaining() != null) {
                    holder.userPointText.setText("امتیاز شما: " + statusAppModel.getPointRemaining());
                }

                if (statusAppModel.getPointgrade() != null) {
                    holder.ratePointText.setText("رتبه " + statusAppModel.getPointgrade() + " درکل");
                }

                if (!TextUtils.isEmpty(statusAppModel.getLevelName())) {
                    holder.levelText.setText(statusAppModel.getLevelName());
                }

                if (!TextUtils.isEmpty(statusAppModel.getMembershipDate())) {
                    holder.levelDate.setText("از " + statusAppModel.getMembershipDate());
                }
            }

            // Only entries mapped to true become titles, and the list is hidden if none are; for
            // example, {A=true, B=false} shows only A.
            if (!items.get(position).getPoints().isEmpty()) {

                holder.pointsList.setVisibility(View.VISIBLE);

                final List<String> titles = new ArrayList<>();
                for (Map.Entry<String, Boolean> entry : items.get(position).getPoints().entrySet()) {
                    if (entry.getValue()) {
                        titles.add(entry.getKey());
                    }
                }

                if (titles.size() != 0) {
                    // A new HomePointAdapter is built on every bind from the titles, the club's
                    // row id and the organization.
                    HomePointAdapter homePointAdapter = new HomePointAdapter(context, titles, organization.getRowId(),
                            organization);
                    holder.pointsList.setAdapter(homePointAdapter);
                } else {
                    holder.pointsList.setVisibility(View.GONE);
                }

            } else {
                holder.pointsList.setVisibility(View.GONE);
            }

            // The slider is bound only for view type 1, which already implies a non-null gallery
            // list.
            if (getItemViewType(position) == 1) {
                if (organization.getGalleryList() != null) {
                    bindGallery(organization.getGalleryList(), holder);
                }
            }

            // The web button and its gap show only when a website is set; the icon opens the site
            // through WebsiteClickListener.
            if (!TextUtils.isEmpty(organization.getWebSite())) {

                holder.webButton.setVisibility(View.VISIBLE);
                holder.webGap.setVisibility(View.VISIBLE);

                holder.webIcon.setOnClickListener(new WebsiteClickListener(this, organization));
            } else {
                holder.webButton.setVisibility(View.GONE);
                holder.webGap.setVisibility(View.GONE);
            }

            // With a club URL, the panel shows it after a fixed label and opens it on click;
            // otherwise the panel is hidden.
            if (!TextUtils.isEmpty(organization.getClubUrl())) {

                holder.webPanel.setVisibility(View.VISIBLE);

                holder.webText.setText("لینک باشگاه: " + organization.getClubUrl());

                holder.webPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AndroidUtils.openUrl(context, organization.getClubUrl());
                    }
                });

            } else {
                holder.webPanel.setVisibility(View.GONE);
            }

            // The address is set to empty rather than hidden, so the row layout stays the same
            // while old text is dropped.
            if (!TextUtils.isEmpty(organization.getAddress())) {
                holder.address.setText(organization.getAddress());
            } else {
                holder.address.setText("");
            }

            // Without a phone number the text and click listener of a recycled holder are cleared.
            if (!TextUtils.isEmpty(organization.getTel())) {

                // Tapping the number asks the contact listener, if one is set, to handle a "phone"
                // action for this club.
                holder.phoneNumbers.setText(organization.getTel());

                holder.phoneNumbers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (contactListener != null) {
                            contactListener.onContactClick(organization, "phone");
                        }
                    }
                });
            } else {
                holder.phoneNumbers.setText("");
                holder.phoneNumbers.setOnClickListener(null);
            }
            // The map panel is hidden without a latitude and shown again for a recycled holder.
            if (organization.getLatitude() == null) {
                holder.mapPanel.setVisibility(View.GONE);
            } else {
                holder.mapPanel.setVisibility(View.VISIBLE);
            }

            // Social links are bound last, and each panel is shown or hidden from its own value.
            bindSocialLinks(organization.getInstagram(), organization.getTelegram(), holder);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Instagram and Telegram panels, with their gaps, only for non-empty handles. Each
     * icon bounces on click and then opens the profile URL in the named app. If that start throws,
     * for example because no activity in that package handles it, the same URL is retried with no
     * package so another handler can take it.
     */
    private void bindSocialLinks(String instagram, String telegram, HomeViewHolder holder) {

        if (!TextUtils.isEmpty(instagram)) {

            // The open is handed to ViewBounceAnimator.animateBounce as its callback rather than
            // run directly.
            holder.instagramIcon.setOnClickListener(v -> ViewBounceAnimator.animateBounce(holder.instagramIcon, () -> {

                if (TextUtils.isEmpty(instagram)) {
                    ToastUtils.showToast(context, "اینستاگرام این باشگاه در دسترس نمی باشد");
                    return;
                }

                Uri uri = Uri.parse("https://www.instagram.com/_u/" + instagram);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Setting the package limits this first attempt to the Instagram app.
                intent.setPackage("com.instagram.android");

                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/_u/" + instagram)));
                }
            }));

            holder.instagramPanel.setVisibility(View.VISIBLE);
            holder.instagramGap.setVisibility(View.VISIBLE);
        } else {
            holder.instagramPanel.setVisibility(View.GONE);
            holder.instagramGap.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(telegram)) {

            holder.telegramPanel.setVisibility(View.VISIBLE);
            holder.telegramGap.setVisibility(View.VISIBLE);

            holder.telegramIcon.setOnClickListener((view -> ViewBounceAnimator.animateBounce(holder.telegramIcon, () -> {
                if (TextUtils.isEmpty(telegram)) {
                    ToastUtils.showToast(context, "تلگرام این باشگاه در دسترس نمی باشد");
                    return;
                }

                Uri uri = Uri.parse("https://t.me/" + telegram);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("org.telegram.messenger");

                try {
                    context.startActivity(intent);
                } catch (Exception ex) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/" + telegram)));
                }
            })));

        } else {
            holder.telegramPanel.setVisibility(View.GONE);
            holder.telegramGap.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the files of every gallery, in list order, into one list for the slider. The slider
     * gets an interval of 6000, auto-scroll and cycling. Errors are printed here, so a bad gallery
     * does not stop the rest of the row from binding.
     */
    private void bindGallery(List<GalleryDTO> galleryList, HomeViewHolder holder) {

        try {
            List<FileDTO> listFile = new ArrayList<>();
            for (GalleryDTO itemGallery : galleryList) {
                listFile.addAll(itemGallery.getFile());
            }

            // Each bind builds a new slider adapter over the flattened files.
            GlideFileSliderAdapter sliderAdapter = new GlideFileSliderAdapter(context, listFile);
            holder.slider.setAdapter(sliderAdapter);
            holder.slider.setInterval(6000);
            holder.slider.startAutoScroll();
            holder.slider.enableCycle();

            // The indicator is only attached when there is more than one gallery
            if (galleryList.size() > 1) {
                holder.sliderIndicator.setViewPager(holder.slider);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Host callback for contact taps; the action names what was tapped, and the shown code passes
     * only "phone".
     */
    public interface ContactClickListener {
        void onContactClick(OrganizationDTO organization, String action);
    }

    /**
     * Declared as an inner, non-static class so it can read the adapter's context when it builds
     * its layout manager and tints the percent badge.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {
        // Club Info
        TextView clubName;
        ImageView logo;
        ImageView arrowIcon;
        LinearLayout infoPanel;
        FrameLayout moreButton;
        LinearLayout historyButton;

        // User Level
        AutoScaleTextView levelText;
        AutoScaleTextView levelDate;
        PersianTextView creditText;
        PersianTextView rateText;
        PersianTextView userPointText;
        PersianTextView ratePointText;
        RecyclerView pointsList;

        // Rate
        TextView percentText;

        // Address
        PersianTextView address;
        PersianTextView phoneNumbers;

        // Social links
        LinearLayout instagramPanel;
        LinearLayout webButton;
        LinearLayout telegramPanel;
        LinearLayout mapPanel;
        LinearLayout webPanel;
        FrameLayout instagramIcon;
        FrameLayout telegramIcon;
        Space instagramGap;
        Space telegramGap;
        Space webGap;
        FrameLayout webIcon;

        PersianTextView webText;

        LinearLayout spacer;
        LinearLayout giftsPanel;

        // Slider
        AutoScrollViewPager slider;

        // Description
        TextView description;
        CircleIndicator sliderIndicator;

        public HomeViewHolder(View v) {
            super(v);

            historyButton = (LinearLayout) v.findViewById(R.id.goToHistory);
            levelText = (AutoScaleTextView) v.findViewById(R.id.level);
            levelDate = (AutoScaleTextView) v.findViewById(R.id.dateLevel);

            // Club Info
            logo = (ImageView) v.findViewById(R.id.image);
            description = (TextView) v.findViewById(R.id.description);
            phoneNumbers = (PersianTextView) v.findViewById(R.id.phoneNumbers);
            address = (PersianTextView) v.findViewById(R.id.address);

            webText = (PersianTextView) v.findViewById(R.id.web);

            creditText = (PersianTextView) v.findViewById(R.id.credit);
            rateText = (PersianTextView) v.findViewById(R.id.rate);

            telegramIcon = (FrameLayout) v.findViewById(R.id.iconTelegram);
            instagramIcon = (FrameLayout) v.findViewById(R.id.iconInstagram);
            webIcon = (FrameLayout) v.findViewById(R.id.iconWeb);

            FrameLayout locationIcon = (FrameLayout) v.findViewById(R.id.iconLocation);
            moreButton = (FrameLayout) v.findViewById(R.id.parentBtnMore);

            VerticalProgressBar levelProgress = (VerticalProgressBar) v.findViewById(R.id.progressLvl);

            // Points
            userPointText = (PersianTextView) v.findViewById(R.id.userPoint);
            ratePointText = (PersianTextView) v.findViewById(R.id.ratePoint);

            VerticalProgressBar pointProgress = (VerticalProgressBar) v.findViewById(R.id.progressPoint);

            clubName = (TextView) v.findViewById(R.id.clubName);
            infoPanel = (LinearLayout) v.findViewById(R.id.parentInfo);
            arrowIcon = (ImageView) v.findViewById(R.id.arrow);

            pointsList = (RecyclerView) v.findViewById(R.id.points);

            // Percent
            percentText = (TextView) v.findViewById(R.id.percent);

            webPanel = (LinearLayout) v.findViewById(R.id.parentWeb);
            webButton = (LinearLayout) v.findViewById(R.id.parentBtnWeb);
            instagramPanel = (LinearLayout) v.findViewById(R.id.parentInstagram);
            mapPanel = (LinearLayout) v.findViewById(R.id.parentMap);
            telegramPanel = (LinearLayout) v.findViewById(R.id.parentTelegram);

            webGap = (Space) v.findViewById(R.id.gapWeb);
            instagramGap = (Space) v.findViewById(R.id.gapInsta);
            telegramGap = (Space) v.findViewById(R.id.gapTelegram);

            giftsPanel = (LinearLayout) v.findViewById(R.id.gifts);

            // Slider
            slider = (AutoScrollViewPager) v.findViewById(R.id.slider);
            sliderIndicator = (CircleIndicator) v.findViewById(R.id.sliderIndicator);

            spacer = (LinearLayout) v.findViewById(R.id.space);

            // Horizontal with reverseLayout set to true, so the first point title sits at the
            // right end.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
            pointsList.setLayoutManager(horizontalLayoutManager);

            // The percent badge gets oval_bg as its background, tinted with orange_app_2.
            AndroidUtils.setTintedBackground(context.getResources(), percentText, R.color.orange_app_2, R.drawable.oval_bg);
        }
    }

    /**
     * Opens the organization's website after a bounce on the tapped view. The URL is read at click
     * time from the organization captured at bind.
     */
    class WebsiteClickListener implements View.OnClickListener {

        final HomeAdapter adapter;
        final OrganizationDTO organization;

        WebsiteClickListener(HomeAdapter adapter, OrganizationDTO organization) {
            this.adapter = adapter;
            this.organization = organization;
        }

        @Override
        public void onClick(View view) {
            ViewBounceAnimator.animateBounce(view, new Runnable() {
                @Override
                public void run() {
                    AndroidUtils.openUrl(adapter.context, organization.getWebSite());
                }
            });
        }
    }
}
