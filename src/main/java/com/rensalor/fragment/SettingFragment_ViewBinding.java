package com.rensalor.fragment;

import android.support.v7.widget.RecyclerView;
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

        target.image = Utils.a(source, R.id.image, "field 'image'", ImageView.class);
        target.logoVideo = Utils.a(source, R.id.logoVideo, "field 'logoVideo'", TextView.class);
        target.listNotifications = Utils.a(source, R.id.listNotifications, "field 'listNotifications'", RecyclerView.class);
        target.rePassword = Utils.a(source, R.id.rePassword, "field 'rePassword'", Button.class);
        target.logOut = Utils.a(source, R.id.logout, "field 'logOut'", Button.class);
        target.changeMobile = Utils.a(source, R.id.changeMobile, "field 'changeMobile'", Button.class);
        target.connectWithUs = Utils.a(source, R.id.connectWithUs, "field 'connectWithUs'", Button.class);
        target.questions = Utils.a(source, R.id.questions, "field 'questions'", Button.class);
        target.privacy = Utils.a(source, R.id.privacy, "field 'privacy'", Button.class);
        target.reportProblem = Utils.a(source, R.id.reportProblem, "field 'reportProblem'", Button.class);
        // update is bound as a Button, which matches the field type declared in the fragment.
        target.update = Utils.a(source, R.id.update, "field 'update'", Button.class);
    }
}
