/*
 * Binds a mixed list to row_horizental_adapter cards, taking title and image from the item's
 * runtime type: rewards, rules, club relations or news. Images are loaded by ImageLoader from a
 * path-based address. A tap gives the listener first the item, then the item with the card image
 * compressed to PNG, or null when the image is not a bitmap. The items list is the caller's own,
 * not a copy.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.FileDTO;
import com.rensalor.model.NewsDTO;
import com.rensalor.model.PersonOrganizationRelationMobileDTO;
import com.rensalor.model.RewardConversionFormulaMobileDTO;
import com.rensalor.model.RuleManagementMobileDTO;
import com.rensalor.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal card list for the home sections (gifts, rules, clubs, news): a title and an image per
 * item. A tap reports the item, then the item with the card image as PNG bytes.
 */
public class GenericAdapter<T> extends RecyclerView.Adapter<GenericAdapter.GenericViewHolder> {
    private List<T> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener<T> listener;

    public GenericAdapter(Context context, List<T> items, OnItemClickListener<T> listener) {
        this.context = context;
        if (items != null) {
            this.items = items;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_horizental_adapter, parent, false);
        return new GenericViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        final T item = items.get(position);
        // Any type other than the four matched keeps title and image null, which gives a blank
        // title and the placeholder.
        String title = null;
        FileDTO image = null;
        if (item instanceof RewardConversionFormulaMobileDTO) {
            title = ((RewardConversionFormulaMobileDTO) item).getToRewardsListName();
            image = ((RewardConversionFormulaMobileDTO) item).getToPhoto();
        } else if (item instanceof RuleManagementMobileDTO) {
            // Rules carry no image here. Only the event type's Persian name becomes the title, and
            // only when an event type is set.
            if (((RuleManagementMobileDTO) item).getEventType() != null) {
                title = ((RuleManagementMobileDTO) item).getEventType().getPersianName();
            }
        } else if (item instanceof PersonOrganizationRelationMobileDTO) {
            title = ((PersonOrganizationRelationMobileDTO) item).getTitle();
            image = ((PersonOrganizationRelationMobileDTO) item).getImage();
        } else if (item instanceof NewsDTO) {
            title = ((NewsDTO) item).getTitle();
            image = ((NewsDTO) item).getFile();
        }
        holder.title.setText(title);
        // Rows without an image show the placeholder, so a recycled card does not keep another image.
        holder.image.setImageResource(R.mipmap.nopic);
        // Only a non-empty path is loaded. Backslashes in the stored path become dashes before it
        // is appended, so a path a\b\c.jpg is requested as a-b-c.jpg.
        if (image != null && !TextUtils.isEmpty(image.getPath())) {
            ImageLoader.loadImageHideText(context, holder.image, "https://files.example/service/file/img/"
                    + image.getPath().replace("\\", "-"), null);
        }

        // While a listener is set, every tap fires both callbacks, onItemClick before
        // onItemClickWithStream.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
                // The PNG comes from whatever drawable the view holds at tap time. If loading has
                // not finished, the bytes are of the placeholder when that is a bitmap. A
                // non-bitmap drawable gives a null stream, and quality 100 is ignored since PNG is
                // lossless.
                ByteArrayOutputStream stream = null;
                if (holder.image.getDrawable() instanceof BitmapDrawable) {
                    stream = new ByteArrayOutputStream();
                    ((BitmapDrawable) holder.image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                listener.onItemClickWithStream(item, position, stream);
            }
        });
    }

    static class GenericViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;

        public GenericViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
