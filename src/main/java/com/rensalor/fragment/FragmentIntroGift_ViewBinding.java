/*
 * Connects FragmentIntroGift's annotated fields to views in its inflated layout and clears them
 * again. ButterKnife.bind calls the constructor with the fragment and the root view, and the
 * constructor looks up fifteen views by id, two of them as AutoScaleTextView. unbind nulls the
 * same fields once and throws on a repeat call. The fragment's timer is not covered here, because
 * onCreateView finds it with findViewById.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rensalor.util.AutoScaleTextView;
import com.rey.material.widget.FloatingActionButton;

public class FragmentIntroGift_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks for null to reject a second call.
   */
  private FragmentIntroGift target;

  public FragmentIntroGift_ViewBinding(FragmentIntroGift target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes this lookup throw with the quoted field
    // name in the message.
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
    // These two are cast to AutoScaleTextView to match the field types in FragmentIntroGift, so
    // the layout must supply views of that class under these ids.
    target.userPoint = Utils.findRequiredViewAsType(source, R.id.userPoint, "field 'userPoint'", AutoScaleTextView.class);
    target.sumPoint = Utils.findRequiredViewAsType(source, R.id.sumPoint, "field 'sumPoint'", AutoScaleTextView.class);
    target.progressLvl = Utils.findRequiredViewAsType(source, R.id.progressLvl, "field 'progressLvl'", ProgressBar.class);
    target.iconOrgan = Utils.findRequiredViewAsType(source, R.id.iconOrgan, "field 'iconOrgan'", ImageView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentIntroGift target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first releases the fragment even if this object stays referenced.
    this.target = null;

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
  }
}
