package com.rensalor.fragment;

import com.rensalor.util.AppPreferences;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;

/**
 * Spotlight listener of ProfileFragment2's tutorial: once the tutorial has ended it is marked as
 * seen, so it is shown only once.
 */
public class ProfileHintSeenListener implements OnSpotlightStateChangedListener {

    private final ProfileFragment2 fragment;

    public ProfileHintSeenListener(ProfileFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onEnded() {
        AppPreferences.setHintProfile(true);
    }
}
