// Stand-in for takusemba Spotlight 1.x OnSpotlightStateChangedListener (com.takusemba.spotlight, not served).
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
