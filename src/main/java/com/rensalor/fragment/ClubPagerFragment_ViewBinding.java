/*
 * Fills the seven view fields of ClubPagerFragment from the inflated layout and clears them on
 * unbind. Each lookup throws if its id is missing or the view has a different type. unbind drops
 * the target first, so calling it twice throws IllegalStateException.
 */
package com.rensalor.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ClubPagerFragment_ViewBinding implements Unbinder {
    private ClubPagerFragment target;

    @UiThread
    public ClubPagerFragment_ViewBinding(ClubPagerFragment target, View source) {
        this.target = target;

        target.tabIndicator = Utils.findRequiredViewAsType(source, R.id.tabIndicator, "field 'tabIndicator'", SmartTabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.parentSearch = Utils.findRequiredViewAsType(source, R.id.parentSearch, "field 'parentSearch'", RelativeLayout.class);
        target.searchEdt = Utils.findRequiredViewAsType(source, R.id.searchEdt, "field 'searchEdt'", EditText.class);
        target.searchIcon = Utils.findRequiredViewAsType(source, R.id.searchIcon, "field 'searchIcon'", TextView.class);
        target.counterFilter = Utils.findRequiredViewAsType(source, R.id.counterFilter, "field 'counterFilter'", TextView.class);
        // The view with id filter is stored in the field filterIcon; the quoted text is the field
        // name used in the error message.
        target.filterIcon = Utils.findRequiredViewAsType(source, R.id.filter, "field 'filterIcon'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClubPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields makes a repeated unbind fail instead of doing
        // nothing.
        this.target = null;

        target.tabIndicator = null;
        target.pager = null;
        target.parentSearch = null;
        target.searchEdt = null;
        target.searchIcon = null;
        target.counterFilter = null;
        target.filterIcon = null;
    }
}
