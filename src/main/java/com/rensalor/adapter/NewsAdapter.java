/*
 * Shows news rows in a RecyclerView, each with a title, a from-date, content text and an optional
 * picture. The constructor's list is kept as is and shared with the caller. addItems appends to it
 * and announces the new range; clear empties it and announces the removal. Binding loads the
 * picture through ImageLoader when the item has a file path and clears the image through Glide
 * otherwise. In both branches, a tap on the row's parent layout reaches the callback through
 * onItemClickWithStream with a null stream. Any exception during binding is caught and printed.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensalor.R;
import com.rensalor.model.NewsDTO;
import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * The constructor always replaces this default with the caller's list.
     */
    private List<NewsDTO> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<NewsDTO> items) {
        // The previous count is the first inserted index. Going from 10 rows to 15 announces an
        // insertion of 5 starting at position 10.
        int prevCount=getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(prevCount,items.size());
    }

    /**
     * May be null, in which case taps on a row are ignored.
     */
    private ItemClickCallback<NewsDTO> listener;
    private Context context;
    public NewsAdapter(List<NewsDTO> list, Context context, ItemClickCallback<NewsDTO> listener) {
        this.items = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification, parent, false);
        return new NewsViewHolder(v);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        private AutoScaleTextView description;
        private TextView title;
        private ImageView image;
        private TextView date;
        /**
         * The row's clickable container. Click listeners go on this view, not on itemView.
         */
        private RelativeLayout parent;

        public NewsViewHolder(View itemView) {
            super(itemView);
            description = (AutoScaleTextView) itemView.findViewById(R.id.description);
            title = (TextView) itemView.findViewById(R.id.title);
            image = (ImageView) itemView.findViewById(R.id.image);
            date = (TextView) itemView.findViewById(R.id.date);
            parent = (RelativeLayout) itemView.findViewById(R.id.parent);

        }
    }

    public void clear() {
        // The size is captured before the loop because each removal at index 0 shrinks the list. A
        // single notification then reports all removed rows at once.
        final int size = items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        try {
            // Empty fields clear the view, so a recycled holder shows no title, date or text of an
            // earlier item.
            if (!TextUtils.isEmpty(items.get(position).getTitle())) {
                holder.title.setText(items.get(position).getTitle());
            } else {
                holder.title.setText("");
            }

            if (!TextUtils.isEmpty(items.get(position).getFromDate())) {
                holder.date.setText(items.get(position).getFromDate());
            } else {
                holder.date.setText("");
            }

            if (!TextUtils.isEmpty(items.get(position).getContent())) {
                holder.description.setText(items.get(position).getContent());
            } else {
                holder.description.setText("");
            }
            // A picture is requested only when the file and a non-empty path both exist.
            // Backslashes in the path become hyphens, so a stored path a\b.jpg is requested as
            // a-b.jpg.
            if (items.get(position).getFile() != null && !TextUtils.isEmpty(items.get(position).getFile().getPath())) {
                // Unlike the campaign banner, this image address carries no token query parameter.
                ImageLoader.loadImageHideText(context, holder.image, "https://files.example/service/file/img/"
                        + items.get(position).getFile()
                        .getPath()
                        .replace("\\", "-"),null);

                // Each bind attaches a new listener that captures position and reads the item from
                // the list only when tapped.
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClickWithStream(items.get(position), position, null);
                        }
                    }
                });
            } else {
                // Clearing cancels any pending load for this recycled view and removes a picture
                // left from an earlier item.
                Glide.with(context).clear(holder.image);
                holder.parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClickWithStream(items.get(position), position, null);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Errors are only printed. The row keeps whatever was set before the failing step.
            ex.printStackTrace();
        }
    }

}
