/*
 * Shows one three-field form used either to change the password or to change the mobile number.
 * setPasswordMode picks which, and onCreateView only swaps the hints for the mobile case.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensalor.R;

public class FragmentChangePasswordOrUsername extends Fragment {


    @BindView(R.id.rePasswordNew)
    EditText rePasswordNew;
    @BindView(R.id.newPassword)
    EditText newPassword;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.submit)
    Button submit;
    /**
     * Defaults to false, so the fragment shows the mobile-number hints unless
     * setPasswordMode(true) was called.
     */
    boolean passwordMode;

    /**
     * Must be called before the view is created, since the flag is read only in onCreateView.
     * Returns this for chaining.
     */
    public FragmentChangePasswordOrUsername setPasswordMode(boolean passwordMode) {
        this.passwordMode = passwordMode;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ButterKnife.bind(this, view);

        // when not changing the password, the same form is used for the mobile number
        if (!passwordMode) {
            password.setHint("شماره موبایل فعلی");
            newPassword.setHint("شماره موبایل جدید");
            rePasswordNew.setHint("تکرار شماره موبایل جدید");
        }
        return view;
    }

}
