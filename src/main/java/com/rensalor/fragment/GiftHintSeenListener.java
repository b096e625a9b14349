package com.rensalor.fragment;

import com.rensalor.util.AppPreferences;
import com.takusemba.spotlight.OnSpotlightStateChangedListener;

/**
 * Spotlight listener of RewardDetailFragment's comment guide: once the guide has ended it is marked
 * as seen, so it is shown only once.
 */
public class GiftHintSeenListener implements OnSpotlightStateChangedListener {

    private final RewardDetailFragment fragment;

    public GiftHintSeenListener(RewardDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Nothing happens when the guide starts; the seen flag is written only once the guide ends.
     */
    @Override
    public void onStarted() {
    }

    @Override
    public void onEnded() {
        // Stored in preferences, so the flag outlives this listener and the fragment.
        AppPreferences.setHintGift(true);
    }
}
