package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;

public class SendCommentFragment_ViewBinding implements Unbinder {
    private SendCommentFragment target;

    public SendCommentFragment_ViewBinding(SendCommentFragment target, View source) {
        this.target = target;

        target.title = Utils.a(source, R.id.title, "field 'title'", TextView.class);
        target.comment = Utils.a(source, R.id.comment, "field 'comment'", EditText.class);
        target.addParent = Utils.a(source, R.id.addParent, "field 'addParent'", RelativeLayout.class);
    }
}
