/*
 * Connects ProfileFragment's annotated view fields to the inflated layout. The constructor looks
 * up each view by id, and Utils.findRequiredViewAsType fails when a view is missing or has the
 * wrong type. unbind clears the same fields again; a second unbind is rejected.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; set to null by unbind to mark the bindings as cleared.
     */
    private ProfileFragment target;

    /**
     * Each lookup uses the layout id together with a text naming the field, which appears in the
     * error raised when that view is missing or has the wrong type.
     */
    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        target.qrImage = Utils.findRequiredViewAsType(source, R.id.qrImage, "field 'qrImage'", ImageView.class);
        target.bigImage = Utils.findRequiredViewAsType(source, R.id.bigImage, "field 'bigImage'", ImageView.class);
        // The layout id name is bound to the nameFamily field; the id and the field name differ
        // only here.
        target.nameFamily = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameFamily'", TextView.class);
        target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
        target.titleLevel = Utils.findRequiredViewAsType(source, R.id.titleLevel, "field 'titleLevel'", TextView.class);
        target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
        target.dateLevel = Utils.findRequiredViewAsType(source, R.id.dateLevel, "field 'dateLevel'", TextView.class);
        target.changeImage = Utils.findRequiredViewAsType(source, R.id.changeImage, "field 'changeImage'", TextView.class);
        target.editProfile = Utils.findRequiredViewAsType(source, R.id.editProfile, "field 'editProfile'", TextView.class);
        target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", TextView.class);
        target.iconQr = Utils.findRequiredViewAsType(source, R.id.iconQr, "field 'iconQr'", ImageView.class);
        target.iconLevel = Utils.findRequiredViewAsType(source, R.id.iconLevel, "field 'iconLevel'", ImageView.class);
        target.parentInvite = Utils.findRequiredViewAsType(source, R.id.parentInvite, "field 'parentInvite'", RelativeLayout.class);
        target.parentLevel = Utils.findRequiredViewAsType(source, R.id.parentLevel, "field 'parentLevel'", RelativeLayout.class);
        target.parentQr = Utils.findRequiredViewAsType(source, R.id.parentQr, "field 'parentQr'", RelativeLayout.class);
    }

    /**
     * target is checked and set to null before the fields are cleared, so a second call throws
     * IllegalStateException. Setting the fields to null stops the fragment from keeping references
     * to views of a destroyed layout.
     */
    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qrImage = null;
        target.bigImage = null;
        target.nameFamily = null;
        target.mobile = null;
        target.titleLevel = null;
        target.percent = null;
        target.dateLevel = null;
        target.changeImage = null;
        target.editProfile = null;
        target.icon3 = null;
        target.iconQr = null;
        target.iconLevel = null;
        target.parentInvite = null;
        target.parentLevel = null;
        target.parentQr = null;
    }
}
