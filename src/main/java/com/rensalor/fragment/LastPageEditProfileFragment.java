/*
 * Final wizard page with a static layout. While it is the visible pager page, it listens for
 * EventNextClick on the default EventBus and passes the parent CompleteProfileFragment's params to
 * UserLocationFragment.submitProfile.
 */
package com.rensalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rensalor.R;
import com.rensalor.model.event.EventNextClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Last page of CompleteProfileFragment: the toolbar's next click sends the profile the earlier
 * pages collected.
 */
public class LastPageEditProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_page_profile, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registering only while visible and added keeps hidden pager pages from reacting to the
        // shared next click. The isRegistered checks avoid a second register, which EventBus
        // rejects with an exception.
        if (isVisibleToUser && isAdded()) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void submitPage(EventNextClick event) {
        // The parent must be CompleteProfileFragment; any other parent throws ClassCastException.
        UserLocationFragment.submitProfile(this, ((CompleteProfileFragment) getParentFragment()).params);
    }
}
