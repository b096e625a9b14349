/*
 * Connects HomeFragment to its layout. The constructor looks up four lists, four show-more labels,
 * four header layouts, the auto-scrolling pager and its circle indicator by id in the inflated
 * view and assigns each to the matching field. unbind clears them all, so the fragment holds no
 * view references afterwards.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.util.AutoScrollViewPager;

import com.rensalor.R;

import me.relex.circleindicator.CircleIndicator;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each lookup is required: a missing id or a view of another type makes ButterKnife throw during
   * construction, before the remaining fields are assigned.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.clubList = Utils.findRequiredViewAsType(source, R.id.clubList, "field 'clubList'", RecyclerView.class);
    target.notifList = Utils.findRequiredViewAsType(source, R.id.notifList, "field 'notifList'", RecyclerView.class);
    target.pointList = Utils.findRequiredViewAsType(source, R.id.pointList, "field 'pointList'", RecyclerView.class);
    target.giftList = Utils.findRequiredViewAsType(source, R.id.giftList, "field 'giftList'", RecyclerView.class);
    target.showMoreClub = Utils.findRequiredViewAsType(source, R.id.showMoreClub, "field 'showMoreClub'", TextView.class);
    target.showMoreGift = Utils.findRequiredViewAsType(source, R.id.showMoreGift, "field 'showMoreGift'", TextView.class);
    target.showMorePoint = Utils.findRequiredViewAsType(source, R.id.showMorePoint, "field 'showMorePoint'", TextView.class);
    target.showMoreNotif = Utils.findRequiredViewAsType(source, R.id.showMoreNotif, "field 'showMoreNotif'", TextView.class);
    target.headerGift = Utils.findRequiredViewAsType(source, R.id.headerGift, "field 'headerGift'", RelativeLayout.class);
    target.headerClub = Utils.findRequiredViewAsType(source, R.id.headerClub, "field 'headerClub'", RelativeLayout.class);
    target.headerNews = Utils.findRequiredViewAsType(source, R.id.headerNews, "field 'headerNews'", RelativeLayout.class);
    target.headerPoint = Utils.findRequiredViewAsType(source, R.id.headerPoint, "field 'headerPoint'", RelativeLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AutoScrollViewPager.class);
    target.sliderIndicator = Utils.findRequiredViewAsType(source, R.id.sliderIndicator, "field 'sliderIndicator'", CircleIndicator.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // The target reference is dropped before the fields are cleared, so any later unbind call
    // throws instead of clearing the same fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clubList = null;
    target.notifList = null;
    target.pointList = null;
    target.giftList = null;
    target.showMoreClub = null;
    target.showMoreGift = null;
    target.showMorePoint = null;
    target.showMoreNotif = null;
    target.headerGift = null;
    target.headerClub = null;
    target.headerNews = null;
    target.headerPoint = null;
    target.pager = null;
    target.sliderIndicator = null;
  }
}
