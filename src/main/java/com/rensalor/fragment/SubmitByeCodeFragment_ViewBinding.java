/*
 * Sets the fragment's four annotated view fields from the inflated layout and nulls them again on
 * unbind; ButterKnife.bind in the fragment creates this binder for its target.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rey.material.widget.Button;

public class SubmitByeCodeFragment_ViewBinding implements Unbinder {
    private SubmitByeCodeFragment target;

    public SubmitByeCodeFragment_ViewBinding(SubmitByeCodeFragment target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view has another type; the quoted
        // text names the field in that error.
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", EditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
        target.parentScan = Utils.findRequiredViewAsType(source, R.id.parentScan, "field 'parentScan'", RelativeLayout.class);
        target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", TextView.class);
    }

    @Override
    public void unbind() {
        SubmitByeCodeFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pay = null;
        target.submit = null;
        target.parentScan = null;
        target.icon2 = null;
    }
}
