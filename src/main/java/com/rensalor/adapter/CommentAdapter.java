/*
 * Shows comments in a RecyclerView, one cmt_post row each, with the user's full name and the
 * comment text. The list given to the constructor is kept and changed in place. addComments
 * appends and reports an insert at the old end, and clearComments empties the list and reports the
 * removed range, so no full refresh is needed.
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
import com.rensalor.model.CommentDTO;
import com.rensalor.util.PersianTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * The constructor replaces this list with its argument, and the add and clear methods then
     * mutate that caller's list directly.
     */
    public List<CommentDTO> comments = new ArrayList<>();

    public CommentAdapter(List<CommentDTO> items, Context context) {
        comments = items;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        CommentDTO data = comments.get(position);

        // A null or empty full name shows a fixed placeholder text, so a recycled row never keeps
        // another user's name.
        if (!TextUtils.isEmpty(data.getUser().getFullName())) {
            holder.userName.setText(data.getUser().getFullName());
        } else {
            holder.userName.setText("بی نام");
        }


        holder.commentText.setText(data.getContent());
    }

    @Override
    public int getItemCount() {
        // A null list makes size() throw, and the catch then reports zero rows.
        try {
            return comments.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cmt_post, parent, false);
        CommentViewHolder vh = new CommentViewHolder(v);
        return vh;
    }

    public void addComments(List<CommentDTO> items) {
        // The size is read before adding, so the insert starts at the old end: with 3 rows and 2
        // new ones, positions 3 and 4 are reported.
        int itemCount = getItemCount();
        comments.addAll(items);
        notifyItemRangeInserted(itemCount, items.size());
    }
    public void clearComments() {
        // The count is fixed first because each remove(0) shrinks the list; the whole range 0 to
        // count-1 is then reported in one call.
        final int count = comments.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                comments.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public PersianTextView commentText;
        public TextView userName;

        public CommentViewHolder(View v) {
            super(v);
            commentText = (PersianTextView) v.findViewById(R.id.textCmd);
            userName = (TextView) v.findViewById(R.id.username);
            ImageView image = (ImageView) v.findViewById(R.id.image);
        }
    }
}
