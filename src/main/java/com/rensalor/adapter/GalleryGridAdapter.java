/*
 * Backs a grid of images, given as strings passed to ImageLoader, with single selection shown by a
 * marker image over the chosen cell. getView reuses a cell's holder through the view tag and loads
 * the image. It also attaches a GalleryClickListener for that position and shows the marker only
 * where selectedPosition matches. The selection itself is changed by GallerySelectionRunnable,
 * which reads and writes this adapter's package-private fields.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rensalor.R;
import com.rensalor.util.ImageLoader;

import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> items;
    ItemClickCallback<String> itemSelectionListener;
    private LayoutInflater inflater;
    /**
     * -1 means no cell is selected. GallerySelectionRunnable sets this value and then calls
     * notifyDataSetChanged to redraw the markers.
     */
    int selectedPosition = -1;

    /**
     * Adapter constructor.
     */
    public GalleryGridAdapter(Context context, ArrayList<String> items, ItemClickCallback<String> itemSelectionListener) {
        this.context = context;
        this.itemSelectionListener = itemSelectionListener;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so the item at index 3 has id 3.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GalleryViewHolder holder;
        // A null view means no cell is being recycled. The holder is then created once and stored
        // in the tag, so later calls skip the findViewById lookups.
        if (view == null) {
            holder = new GalleryViewHolder();
            view = inflater.inflate(R.layout.grid_gallery, viewGroup, false);

            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.selectedView = (ImageView) view.findViewById(R.id.selected);

            view.setTag(holder);
        } else {
            holder = (GalleryViewHolder) view.getTag();
        }

        // Both callbacks return false, which lets Glide go on with its own handling and set the
        // image on the target itself.
        ImageLoader.loadImage(context, holder.imageView, items.get(position), 0, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });

        // A new listener on each bind replaces the one from the cell's earlier position, so a tap
        // reports the position bound last.
        holder.imageView.setOnClickListener(new GalleryClickListener(this, holder, position));

        // Both branches are set because a recycled cell may still show the marker of its previous
        // position.
        if (selectedPosition == position) {
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedView.setVisibility(View.GONE);
        }

        return view;
    }

    public class GalleryViewHolder {
        ImageView imageView;
        ImageView selectedView;
    }
}
