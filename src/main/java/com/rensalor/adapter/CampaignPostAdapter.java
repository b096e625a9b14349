/*
 * Shows campaign posts in a RecyclerView, each with like and comment counts, an optional image and
 * like, comment and share buttons. The like button is drawn from likedStates, a map keyed by post
 * row id. The constructor and addPosts fill the map from each post's upvoted flag, and like clicks
 * and setLiked change it. A like click first plays a bounce animation. It then flips the local
 * state, adjusts the count, rebinds the row and reports "like" with the state from before the
 * click to the listener. Comment clicks report "comment".
 */
package com.rensalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rensalor.R;
import com.rensalor.model.ContentCampaignPostDTO;
import com.rensalor.util.ImageLoader;
import com.rensalor.util.ViewBounceAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CampaignPostAdapter
        extends RecyclerView.Adapter<CampaignPostAdapter.PostViewHolder> {

    private List<ContentCampaignPostDTO> posts=new ArrayList<>();
    private PickListener listener;
    private Context context;
    /**
     * Liked flag per post row id, read on every bind and like click; entries are overwritten,
     * never removed, so clearPosts leaves them in place.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Long, Boolean> likedStates = new HashMap<>();

    /**
     * The caller's list is kept by reference, so addPosts and clearPosts change that same list;
     * every post gets a map entry before any bind can read it.
     */
    public CampaignPostAdapter(List<ContentCampaignPostDTO> posts, Context context,PickListener listener) {
        this.posts=posts;
        for (ContentCampaignPostDTO p : posts) {
            likedStates.put(p.getRowId(), p.getHasUpvoted());
        }
        this.context=context;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * The map entries go in before the rows are announced, so bound rows always find their state;
     * e.g. 10 existing posts plus 5 new ones gives an insert notice at index 10 for 5 items.
     */
    public void addPosts(List<ContentCampaignPostDTO> posts) {
        for (ContentCampaignPostDTO p : posts) {
            likedStates.put(p.getRowId(), p.getHasUpvoted());
        }
        int size = this.getItemCount();
        this.posts.addAll(posts);
        notifyItemRangeInserted(size, posts.size());
    }


    @Override
    public void onBindViewHolder(PostViewHolder holder, final int position) {
        holder.commentCountText.setText(String.valueOf(posts.get(position).getCommentCount()));
        holder.likeCountText.setText(String.valueOf(posts.get(position).getUpvoteCount()));

        // With no file the holder's image request is cleared, so a recycled row does not keep the
        // previous post's picture.
        if (posts.get(position).getFile()!=null)
        {
                ImageLoader.loadImageHideText(context, holder.postImage, "https://rewards.example/service/file/img/"+posts.get(position).getFile().getPath(),null);
        }
        else
        {
                Glide.with(context).clear(holder.postImage);
        }

            // Every post has an entry, from the constructor or addPosts.
            if (likedStates.get(posts.get(position).getRowId()))
                holder.likeButton.setText(context.getResources().getString(R.string.icon_liked));
            else
                holder.likeButton.setText(context.getResources().getString(R.string.icon_like));


        // The toggle runs only after the bounce finishes, and nothing changes while no listener is
        // set; position is the one captured at bind time.
        holder.likeButton.setOnClickListener(v -> ViewBounceAnimator.animateBounce(holder.likeButton, new Runnable() {
                @Override
                public void run() {
                    // Unlike: e.g. a liked post with 7 upvotes drops to 6, its flag and map entry
                    // become false, the row rebinds, and the listener gets true as the state
                    // before the click.
                    if (likedStates.get(posts.get(position).getRowId())) { //unlike
                        if (listener != null) {
                            holder.likeButton.setText(context.getResources().getString(R.string.icon_like));
                            posts.get(position).setUpvoteCount(posts.get(position).getUpvoteCount() - 1);
                            posts.get(position).setHasUpvoted(false);
                            likedStates.put(posts.get(position).getRowId(), false);
                            notifyItemChanged(position);
                            listener.onValuePicked("like", posts.get(position).getRowId(), true, position);
                        }
                    } else { //like
                        // Like: e.g. 7 upvotes become 8, flag and map entry become true, and the
                        // listener gets false as the state before the click.
                        if (listener != null) {
                            holder.likeButton.setText(context.getResources().getString(R.string.icon_liked));
                            posts.get(position).setHasUpvoted(true);
                            likedStates.put(posts.get(position).getRowId(), true);
                            posts.get(position).setUpvoteCount(posts.get(position).getUpvoteCount() + 1);
                            notifyItemChanged(position);
                            listener.onValuePicked("like", posts.get(position).getRowId(), false, position);
                        }
                    }
                }
            }));

        // Reports the post's row id and position with no value, leaving the comment screen to the
        // listener.
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onValuePicked("comment", posts.get(position).getRowId(), null, position);
            }
        });

        // Share only plays the bounce animation; its completion action does nothing.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewBounceAnimator.animateBounce(v, new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
            }
        });
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The parent is passed for layout parameters, while attachToRoot false leaves attaching to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_campain, parent, false);

        return new PostViewHolder(view);
    }

    /**
     * Removes from the head once per item, then sends a single range notice; an empty list sends
     * nothing.
     */
    public void clearPosts()
    {
        int size=posts.size();
        if(size>0) {
            for(int i=0;i<size;i++) {
                posts.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }

    /**
     * Only the map changes: the post's own flag and count stay as they are, and no notice is sent,
     * so the button shows the new state at the row's next bind.
     */
    public void setLiked(int position, boolean liked) {
        likedStates.put(posts.get(position).getRowId(), liked);
    }

    /**
     * Caches the row's views by id once, so binds do not search the layout again.
     */
    class PostViewHolder extends RecyclerView.ViewHolder {

        ImageView postImage;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareButton;
        TextView likeButton;
        TextView commentButton;

        public PostViewHolder(View itemView) {
            super(itemView);
            postImage=itemView.findViewById(R.id.image);
            shareButton=itemView.findViewById(R.id.share);
            likeButton=itemView.findViewById(R.id.like);
            commentButton=itemView.findViewById(R.id.comment);
            likeCountText=itemView.findViewById(R.id.likeCount);
            commentCountText=itemView.findViewById(R.id.commentCount);
        }
    }
}
