/*
 * Binds the club detail screen's views to the fields of its fragment and later releases them. The
 * constructor looks up each view by id in the inflated layout and writes it straight into the
 * fragment's package-visible fields. unbind reverses that by nulling the same fields. A binding
 * instance works once: after unbind, a second call throws.
 */
package com.rensalor.fragment;

import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.util.AutoScrollViewPager;

import com.rensalor.R;

import me.relex.circleindicator.CircleIndicator;

public class DetailClubFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private DetailClubFragment target;

  public DetailClubFragment_ViewBinding(DetailClubFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view has another type, so the layout must contain every one of these ids.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", ImageView.class);
    target.telegram = Utils.findRequiredViewAsType(source, R.id.telegram, "field 'telegram'", TextView.class);
    target.instagram = Utils.findRequiredViewAsType(source, R.id.instagram, "field 'instagram'", TextView.class);
    target.sliderLayout = Utils.findRequiredViewAsType(source, R.id.sliderLayout, "field 'sliderLayout'", RelativeLayout.class);
    target.callParent = Utils.findRequiredViewAsType(source, R.id.callParent, "field 'callParent'", RelativeLayout.class);
    target.directionParent = Utils.findRequiredViewAsType(source, R.id.directionParent, "field 'directionParent'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AutoScrollViewPager.class);
    // Field and id names differ here and on the next line (scrollView uses scroll, indicator uses
    // sliderIndicator), so renaming either side needs care.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", NestedScrollView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.sliderIndicator, "field 'indicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    DetailClubFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a repeated call hits the check
    // above instead of touching the already released fragment.
    this.target = null;

    target.description = null;
    target.phone = null;
    target.address = null;
    target.txtPhone = null;
    target.map = null;
    target.telegram = null;
    target.instagram = null;
    target.sliderLayout = null;
    target.callParent = null;
    target.directionParent = null;
    target.pager = null;
    target.scrollView = null;
    target.indicator = null;
  }
}
