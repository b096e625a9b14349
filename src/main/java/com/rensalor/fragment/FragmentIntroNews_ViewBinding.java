/*
 * Connects the view fields of a FragmentIntroNews to the views inside an inflated layout, and
 * later clears them. The constructor looks up each id in source and assigns the view to the
 * matching field of the target. unbind nulls those same fields and drops the target, so each
 * instance can be unbound exactly once. FragmentIntroNews finds timeLine by id itself, so that
 * view is not handled here.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rey.material.widget.FloatingActionButton;

public class FragmentIntroNews_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null means the bindings are already cleared.
     */
    private FragmentIntroNews target;

    public FragmentIntroNews_ViewBinding(FragmentIntroNews target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class, and the quoted field name appears in the message.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
        target.bellIcon = Utils.findRequiredViewAsType(source, R.id.bellIcon, "field 'bellIcon'", TextView.class);
        target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", TextView.class);
        target.commentIcon = Utils.findRequiredViewAsType(source, R.id.commentIcon, "field 'commentIcon'", TextView.class);
        target.commentCount = Utils.findRequiredViewAsType(source, R.id.commentCount, "field 'commentCount'", TextView.class);
        target.likeCount = Utils.findRequiredViewAsType(source, R.id.likeCount, "field 'likeCount'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.titleDescription = Utils.findRequiredViewAsType(source, R.id.titleDescription, "field 'titleDescription'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.userPoint = Utils.findRequiredViewAsType(source, R.id.userPoint, "field 'userPoint'", TextView.class);
        target.sumPoint = Utils.findRequiredViewAsType(source, R.id.sumPoint, "field 'sumPoint'", TextView.class);
        target.progressLvl = Utils.findRequiredViewAsType(source, R.id.progressLvl, "field 'progressLvl'", ProgressBar.class);
        target.iconOrgan = Utils.findRequiredViewAsType(source, R.id.iconOrgan, "field 'iconOrgan'", ImageView.class);
        target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", RecyclerView.class);
        target.parentTitle = Utils.findRequiredViewAsType(source, R.id.parentTitle, "field 'parentTitle'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentIntroNews target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding no longer holds the
        // fragment.
        this.target = null;

        // Nulling every view field means the fragment no longer refers to the old view tree once
        // its view is gone.
        target.image = null;
        target.fab = null;
        target.bellIcon = null;
        target.like = null;
        target.commentIcon = null;
        target.commentCount = null;
        target.likeCount = null;
        target.count = null;
        target.titleDescription = null;
        target.description = null;
        target.userPoint = null;
        target.sumPoint = null;
        target.progressLvl = null;
        target.iconOrgan = null;
        target.commentList = null;
        target.parentTitle = null;
    }
}
