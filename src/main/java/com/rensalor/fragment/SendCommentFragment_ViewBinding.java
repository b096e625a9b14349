/*
 * Copies the three widgets of SendCommentFragment from a source view into its title, comment and
 * addParent fields by resource id. unbind sets those fields back to null and may run only once.
 */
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

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", EditText.class);
        target.addParent = Utils.findRequiredViewAsType(source, R.id.addParent, "field 'addParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SendCommentFragment target = this.target;
        // A second unbind finds target already null and throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before its fields are cleared, so the check above catches any
        // repeated call.
        this.target = null;

        target.title = null;
        target.comment = null;
        target.addParent = null;
    }
}
