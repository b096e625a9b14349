/*
 * Runs the second stage of the splash sequence and reaches the activity through the
 * SplashAnimationListener it was built with. The logo text becomes visible when its bounce starts.
 * When the bounce ends, the progress view is shown, and the activity either reloads the app or
 * requests permissions, depending on the header stored in AppPreferences.
 */
package com.rensalor;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.View;

import com.rensalor.util.AppPreferences;

class SplashBounceListener implements Animator.AnimatorListener {

    final SplashAnimationListener listener;

    SplashBounceListener(SplashAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        listener.activity.logoTextImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // TextUtils.isEmpty is true for both null and "", so only a stored, non-empty header leads
        // to reloadApp.
        if (!TextUtils.isEmpty(AppPreferences.getHeader(listener.activity))) {
            listener.activity.reloadApp();
        } else {
            listener.activity.requestPermissions();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
