/*
 * Lists comments in a RecyclerView that also holds a "more" row. Each entry's row type comes from
 * its own fields: an entry without a usecase or a user is the "more" row, and any other entry is a
 * comment. onCreateViewHolder picks the layout from that type, and onBindViewHolder casts the
 * holder to match. Comment rows get the text, a display name with a fallback and a default
 * picture. Clicking the "more" row reports through the listener. addComments and clearComments
 * change the shared list and send range notices.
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

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CommentDTO> comments = new ArrayList<>();
    private Context context;
    private ItemClickCallback<Boolean> listener;
    /**
     * View type ids, compared in getItemViewType, onCreateViewHolder and onBindViewHolder; the
     * three must keep distinct values.
     */
    private int TYPE_MORE=1;
    private int TYPE_EMPTY=2;
    private int TYPE_COMMENT=3;

    /**
     * The list is kept by reference, so later adds and clears act on the caller's list.
     */
    public CommentAdapter2(List<CommentDTO> comments, Context context, ItemClickCallback<Boolean> listener) {
        this.comments = comments;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }


    @Override
    public int getItemViewType(int position) {

        // entries without a usecase or user stand for the "more" row
        if(comments.get(position).getUsecase()==null||comments.get(position).getUser()==null)
        {
            return TYPE_MORE;
        }
        else
        {
            return TYPE_COMMENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)!=TYPE_MORE) {
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            commentHolder.descriptionText.setText(comments.get(position).getContent());

            // An empty name, or the literal text "null null", is replaced by a fixed placeholder
            // name.
            if(!TextUtils.isEmpty(comments.get(position).getUser().getFullName())&&!comments.get(position).getUser().getFullName().equals("null null"))
            {
                commentHolder.nameText.setText(comments.get(position).getUser().getFullName());
            }
            else
            {
                commentHolder.nameText.setText("نامشخص");
            }
            if(getItemViewType(position)!=TYPE_EMPTY) {

                if(getItemViewType(position)==TYPE_COMMENT) {
                    // Comment rows always get the default no-picture image; no user photo is
                    // loaded.
                    commentHolder.imageView.setImageResource(R.mipmap.nopic);
                }
            }

        }
        else if(getItemViewType(position)==TYPE_MORE)
        {
            // A failed cast or listener setup is printed and the row stays unbound instead of
            // crashing the list.
            try {
                MoreViewHolder moreViewHolder=(MoreViewHolder) holder;
                moreViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener!=null)
                        {
                            // The callback gets true and the row's position.
                            listener.onItemClick(true,position);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both layouts are inflated with no parent; RecyclerView attaches the returned view
        // itself.
        if(viewType!=TYPE_MORE)
        {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.row_comment, null);
            return new CommentViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.row_more_view, null);
            return new MoreViewHolder(v);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionText;
        private TextView nameText;
        private ImageView imageView;

        public CommentViewHolder(View itemView) {
            super(itemView);

            descriptionText = (TextView) itemView.findViewById(R.id.description);
            nameText = (TextView) itemView.findViewById(R.id.name);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView moreText;

        public MoreViewHolder(View itemView) {
            super(itemView);

            moreText = (TextView) itemView.findViewById(R.id.moretxt);
        }
    }

    /**
     * Appends after the current last entry, e.g. 20 entries plus 10 new ones gives an insert
     * notice at index 20 for 10 items; a "more" entry in the middle stays where it is.
     */
    public void addComments(List<CommentDTO> comments) {
        int size = this.comments.size();
        this.comments.addAll(comments);
        notifyItemRangeInserted(size, comments.size());
    }

    /**
     * Removes from the head once per entry, then sends one range notice; an empty list sends
     * nothing.
     */
    public void clearComments()
    {
        int size=comments.size();
        if(size>0) {
            for(int i=0;i<size;i++) {
                comments.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }
}
