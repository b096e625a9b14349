// Stand-in for takusemba Spotlight 1.x (com.takusemba.spotlight, not served): a dim overlay over the activity that circles each target with its text, one per touch.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

import java.lang.ref.WeakReference;

public class Spotlight {
    private final WeakReference<Activity> contextWeakReference;
    private SimpleTarget[] targets = new SimpleTarget[0];
    private int overlayColor;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private boolean isClosedOnTouchedOutside = true;
    private OnSpotlightStateChangedListener spotlightListener;

    private Spotlight(Activity activity) {
        contextWeakReference = new WeakReference<>(activity);
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    /** A colour resource id, as in the library. */
    public Spotlight setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean isClosedOnTouchedOutside) {
        this.isClosedOnTouchedOutside = isClosedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.spotlightListener = listener;
        return this;
    }

    /** Adds the overlay to the decor view and fades it in; it is removed after the last target. */
    public void start() {
        Activity activity = contextWeakReference.get();
        if (activity == null) return;
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int color = overlayColor != 0 ? ContextCompat.getColor(activity, overlayColor) : 0xCC000000;
        final SpotlightView spotlightView = new SpotlightView(activity, color, targets, isClosedOnTouchedOutside);
        spotlightView.setOnFinished(() -> {
            decorView.removeView(spotlightView);
            if (spotlightListener != null) spotlightListener.onEnded();
        });
        decorView.addView(spotlightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        spotlightView.setAlpha(0f);
        spotlightView.animate().alpha(1f).setDuration(duration).setInterpolator(animation).start();
        if (spotlightListener != null) spotlightListener.onStarted();
    }
}
