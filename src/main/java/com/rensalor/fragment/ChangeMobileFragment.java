/*
 * Reuses the password-change layout for either a password change or a mobile-number change, chosen
 * by changeMobile. Set the flag through setChangeMobile before the view is created, because
 * onCreateView reads it only once. The setter returns this so it can be chained after the
 * constructor. Only the hints differ between the two modes; no listeners or input checks are
 * attached here.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.rensalor.R;

public class ChangeMobileFragment extends Fragment {

    /**
     * Defaults to false, which keeps the layout's password hints.
     */
    boolean changeMobile;

    /**
     * Bound to the password layout's current, new and repeat fields.
     */
    EditText currentMobileEdt, newMobileEdt, repeatMobileEdt;

    public ChangeMobileFragment setChangeMobile(boolean changeMobile) {
        this.changeMobile = changeMobile;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_change_password, container, false);
        currentMobileEdt = layout.findViewById(R.id.password);
        newMobileEdt = layout.findViewById(R.id.newPassword);
        repeatMobileEdt = layout.findViewById(R.id.rePasswordNew);

        // The layout's hints are the password ones; a mobile change replaces them.
        if (changeMobile) {
            currentMobileEdt.setHint("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u0641\u0639\u0644\u06cc");
            newMobileEdt.setHint("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062c\u062f\u06cc\u062f");
            repeatMobileEdt.setHint("\u062a\u06a9\u0631\u0627\u0631 \u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u06cc\u0644 \u062c\u062f\u06cc\u062f");
        }

        return layout;
    }


}
