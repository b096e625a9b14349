/*
 * Binds VwProductDTO entries to row_product rows, showing the name, the brand in the description
 * field and a formatted whole-number price. The list passed in is kept by reference, so addItems
 * and clear change it in place and notify RecyclerView of the inserted or removed range. A tap
 * gives the listener the bound product.
 */
package com.rensalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensalor.R;
import com.rensalor.model.VwProductDTO;
import com.rensalor.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a club's products with name, brand and price; a tapped row is reported with its bind-time
 * position.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private List<VwProductDTO> products = new ArrayList<>();
    private OnItemClickListener<VwProductDTO> listener;

    public ProductAdapter(Context context, List<VwProductDTO> products, OnItemClickListener<VwProductDTO> listener) {
        if (products != null) {
            this.products = products;
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_product, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final VwProductDTO product = products.get(position);
        holder.name.setText(product.getName());
        holder.description.setText(product.getBrand());
        // The price is cut to an int before formatting; a missing price shows nothing.
        holder.price.setText(product.getPrice() != null ? AndroidUtils.formatNumber(product.getPrice().intValue()) : "");
        // The product is captured at bind, so the listener gets the object this row shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(product, position);
            }
        });
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView description;
        private TextView price;

        public ProductViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }

    public void addItems(List<VwProductDTO> items) {
        int prevCount = getItemCount();
        this.products.addAll(items);
        // Insertions are announced from the previous count; a null list throws in addAll.
        notifyItemRangeInserted(prevCount, items.size());
    }

    public void clear() {
        final int size = products.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing the head size times empties the list, then one notice covers 0 to
                // size-1; nothing is sent for an empty list.
                products.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }
}
