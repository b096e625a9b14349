/*
 * Copies the eleven widgets SettingFragment uses from a source view into its fields by resource
 * id, and unbind sets the same fields back to null. Each findRequiredViewAsType call passes a
 * label naming the field, which ButterKnife puts into the exception it raises when the id is
 * absent or the view has another type. The binding holds its target only until unbind, which may
 * run once.
 */
package com.rensalor.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rey.material.widget.Button;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.logoVideo = Utils.findRequiredViewAsType(source, R.id.logoVideo, "field 'logoVideo'", TextView.class);
        target.listNotifications = Utils.findRequiredViewAsType(source, R.id.listNotifications, "field 'listNotifications'", RecyclerView.class);
        target.rePassword = Utils.findRequiredViewAsType(source, R.id.rePassword, "field 'rePassword'", Button.class);
        // The field logOut is bound to the id logout. Renaming one of them does not rename the
        // other.
        target.logOut = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logOut'", Button.class);
        target.changeMobile = Utils.findRequiredViewAsType(source, R.id.changeMobile, "field 'changeMobile'", Button.class);
        target.connectWithUs = Utils.findRequiredViewAsType(source, R.id.connectWithUs, "field 'connectWithUs'", Button.class);
        target.questions = Utils.findRequiredViewAsType(source, R.id.questions, "field 'questions'", Button.class);
        target.privacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'privacy'", Button.class);
        target.reportProblem = Utils.findRequiredViewAsType(source, R.id.reportProblem, "field 'reportProblem'", Button.class);
        target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", Button.class);
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind finds target already null and throws, rather than clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, which is what lets the check above
        // detect a repeated call.
        this.target = null;

        target.image = null;
        target.logoVideo = null;
        target.listNotifications = null;
        target.rePassword = null;
        target.logOut = null;
        target.changeMobile = null;
        target.connectWithUs = null;
        target.questions = null;
        target.privacy = null;
        target.reportProblem = null;
        target.update = null;
    }
}
