/*
 * Binds OrganizationDTO entries to row_club_adapter rows: full name, description and a logo loaded
 * through ImageLoader. The placeholder shows while no logo path exists. getItems exposes the same
 * list the adapter draws from, and addItems and clear change that list in place with range
 * notifications. A caller that edits the list from getItems must notify the adapter itself.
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

import com.rensalor.R;
import com.rensalor.model.OrganizationDTO;
import com.rensalor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists clubs with logo, name and description; a tapped row is reported with its bind-time position.
 */
public class OrganizationAdapter extends RecyclerView.Adapter<OrganizationAdapter.OrganizationViewHolder> {
    private List<OrganizationDTO> organizations = new ArrayList<>();
    private Context context;
    private OnItemClickListener<OrganizationDTO> listener;

    public OrganizationAdapter(List<OrganizationDTO> organizations, Context context, OnItemClickListener<OrganizationDTO> listener) {
        if (organizations != null) {
            this.organizations = organizations;
        }
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<OrganizationDTO> getItems() {
        return organizations;
    }

    @Override
    public int getItemCount() {
        return organizations.size();
    }

    @Override
    public OrganizationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_club_adapter, parent, false);
        return new OrganizationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OrganizationViewHolder holder, int position) {
        final OrganizationDTO organization = organizations.get(position);
        holder.name.setText(organization.getFullName());
        holder.description.setText(organization.getDescription());
        // The placeholder is set first on every bind, so a recycled row never keeps a previous
        // club's logo when this club has none.
        holder.image.setImageResource(R.mipmap.nopic);
        if (organization.getLogoImage() != null && !TextUtils.isEmpty(organization.getLogoImage().getPath())) {
            // Backslashes in the logo path become dashes before the path is appended to the image
            // address.
            ImageLoader.loadImageHideText(context, holder.image, "https://loyalty.example/service/file/img/"
                    + organization.getLogoImage().getPath().replace("\\", "-"), null);
        }
        // The organization object is captured, not looked up on tap, so the listener gets the item
        // bound to this row; the position is the bind-time index.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(organization, position);
            }
        });
    }

    class OrganizationViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        private TextView description;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }

    public void addItems(List<OrganizationDTO> items) {
        int prevCount = getItemCount();
        this.organizations.addAll(items);
        // Insertion is announced from the old size: 4 existing and 3 new items give positions 4 to
        // 6.
        notifyItemRangeInserted(prevCount, items.size());
    }

    public void clear() {
        final int size = organizations.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing index 0 size times empties the list before the one range removal
                // notice.
                organizations.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }
}
