/*
 * Connects the pager and page indicator fields of a FragmentIntro to views in source, and nulls
 * both on unbind. A second unbind throws because the target is already cleared.
 */
package com.rensalor.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rensalor.util.CustomViewPager;

import me.relex.circleindicator.CircleIndicator;

public class FragmentIntro_ViewBinding implements Unbinder {
    private FragmentIntro target;

    public FragmentIntro_ViewBinding(FragmentIntro target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
        // The field is named indicator but is bound to the sliderIndicator id.
        target.indicator = Utils.findRequiredViewAsType(source, R.id.sliderIndicator, "field 'indicator'", CircleIndicator.class);
    }

    @Override
    public void unbind() {
        FragmentIntro target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.indicator = null;
    }
}
