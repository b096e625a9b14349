/*
 * Connects FragmentIntroCampain's annotated fields to views in an inflated layout and later
 * disconnects them. ButterKnife.bind finds this class by the target's class name plus _ViewBinding
 * and calls the constructor with the fragment and its root view. The constructor looks up each
 * field's view by id, and unbind sets the same eighteen fields back to null. Construction must
 * come before any use of the fields, and unbind may run only once per instance.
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
import com.rensalor.util.DigitalTimer;
import com.rey.material.widget.FloatingActionButton;

public class FragmentIntroCampain_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks the bindings as cleared.
   */
  private FragmentIntroCampain target;

  public FragmentIntroCampain_ViewBinding(FragmentIntroCampain target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent from source
    // or the view has a different type, so a layout change that drops or retypes one of these
    // views fails here rather than as a later null dereference.
    target.timeLine = Utils.findRequiredViewAsType(source, R.id.timeLine, "field 'timeLine'", DigitalTimer.class);
    target.addParent = Utils.findRequiredViewAsType(source, R.id.addParent, "field 'addParent'", RelativeLayout.class);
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
    target.iconAdd = Utils.findRequiredViewAsType(source, R.id.iconAdd, "field 'iconAdd'", ImageView.class);
    target.commentList = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentIntroCampain target = this.target;
    // A second call throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the fragment is released even if
    // a caller keeps this Unbinder.
    this.target = null;

    target.timeLine = null;
    target.addParent = null;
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
    target.iconAdd = null;
    target.commentList = null;
  }
}
