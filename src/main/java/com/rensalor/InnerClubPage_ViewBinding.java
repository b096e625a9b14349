/*
 * Binds nine views of an InnerClubPage to its fields, then clears them. The constructor looks up
 * each required view under the given root by id and casts it to the field's type. It keeps the
 * page as its target. unbind may then run once: it drops the target reference and every bound
 * field.
 */
package com.rensalor;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.util.AutoScaleTextView;
import com.rensalor.util.PersianTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.rey.material.widget.Button;

public class InnerClubPage_ViewBinding implements Unbinder {
  private InnerClubPage target;

  public InnerClubPage_ViewBinding(InnerClubPage target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing under source or
    // the view has another type. Every one of these views must therefore exist in the inflated
    // layout.
    target.pointsText = Utils.findRequiredViewAsType(source, R.id.usePoints, "field 'usePoints'", TextView.class);
    target.creditText = Utils.findRequiredViewAsType(source, R.id.creditUser, "field 'creditUser'", TextView.class);
    target.organizationImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", RoundedImageView.class);
    target.joinButton = Utils.findRequiredViewAsType(source, R.id.btnJoin, "field 'btnJoin'", Button.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", SmartTabLayout.class);
    target.pointLayout = Utils.findRequiredViewAsType(source, R.id.parentPoint, "field 'parentPoint'", RelativeLayout.class);
    target.canJoinText = Utils.findRequiredViewAsType(source, R.id.canJoinTxt, "field 'canJoinTxt'", AutoScaleTextView.class);
    target.joinDateText = Utils.findRequiredViewAsType(source, R.id.dateJoin, "field 'dateJoin'", PersianTextView.class);
    target.levelTitle = Utils.findRequiredViewAsType(source, R.id.titleLevel, "field 'titleLevel'", AutoScaleTextView.class);
  }

  @Override
  public void unbind() {
    InnerClubPage target = this.target;
    // Because this.target is nulled right after this check, a second call throws here, so the
    // fields are cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsText = null;
    target.creditText = null;
    target.organizationImage = null;
    target.joinButton = null;
    target.tabLayout = null;
    target.pointLayout = null;
    target.canJoinText = null;
    target.joinDateText = null;
    target.levelTitle = null;
  }
}
