package com.rensalor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

/**
 * Binds each annotated view field of ProfileFragment to its view in the inflated layout, and
 * clears them on unbind.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class; the quoted text names
        // the field in any error.
        target.qrImage = Utils.a(source, R.id.qrImage, "field 'qrImage'", ImageView.class);
        target.bigImage = Utils.a(source, R.id.bigImage, "field 'bigImage'", ImageView.class);
        target.nameFamily = Utils.a(source, R.id.name, "field 'nameFamily'", TextView.class);
        target.mobile = Utils.a(source, R.id.mobile, "field 'mobile'", TextView.class);
        target.titleLevel = Utils.a(source, R.id.titleLevel, "field 'titleLevel'", TextView.class);
        target.percent = Utils.a(source, R.id.percent, "field 'percent'", TextView.class);
        target.dateLevel = Utils.a(source, R.id.dateLevel, "field 'dateLevel'", TextView.class);
        target.changeImage = Utils.a(source, R.id.changeImage, "field 'changeImage'", TextView.class);
        target.editProfile = Utils.a(source, R.id.editProfile, "field 'editProfile'", TextView.class);
        target.icon3 = Utils.a(source, R.id.icon3, "field 'icon3'", TextView.class);
        target.iconQr = Utils.a(source, R.id.iconQr, "field 'iconQr'", ImageView.class);
        target.iconLevel = Utils.a(source, R.id.iconLevel, "field 'iconLevel'", ImageView.class);
        target.parentInvite = Utils.a(source, R.id.parentInvite, "field 'parentInvite'", RelativeLayout.class);
        target.parentLevel = Utils.a(source, R.id.parentLevel, "field 'parentLevel'", RelativeLayout.class);
        target.parentQr = Utils.a(source, R.id.parentQr, "field 'parentQr'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind fails fast instead of silently clearing an already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before its fields are cleared, so this binding holds no
        // fragment afterward.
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
