/*
 * Fills six widget fields of a RegisterFragment in the constructor, each looked up in the source
 * view by its resource id through Utils.a. Each lookup also passes a label naming the field and
 * the widget class expected for it. The target is kept in a field of the binding.
 */
package com.rensalor.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rensalor.R;
import com.rey.material.widget.Button;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
        this.target = target;

        target.userEdt = Utils.a(source, R.id.userEdt, "field 'userEdt'", EditText.class);
        target.submit = Utils.a(source, R.id.submit, "field 'submit'", Button.class);
        target.guest = Utils.a(source, R.id.guest, "field 'guest'", Button.class);
        target.parentAll = Utils.a(source, R.id.parentAll, "field 'parentAll'", LinearLayout.class);
        target.detail = Utils.a(source, R.id.detail, "field 'detail'", TextView.class);
        target.logo = Utils.a(source, R.id.logo, "field 'logo'", ImageView.class);
    }
}
