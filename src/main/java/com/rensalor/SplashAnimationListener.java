/*
 * Runs the first stage of the splash sequence. The logo becomes visible when its animation starts.
 * When that animation ends, a bounce-in is played on the logo text after 400 ms, with a
 * SplashBounceListener chained to it. Cancel and repeat are ignored.
 */
package com.rensalor;

import android.animation.Animator;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

class SplashAnimationListener implements Animator.AnimatorListener {

    final SplashActivity activity;

    SplashAnimationListener(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        activity.logoImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The delayed runnable is posted on the logo text view itself, so the bounce is started
        // from that view's UI queue.
        activity.logoTextImage.postDelayed(() -> YoYo.with(Techniques.BounceIn)
                        .withListener(new SplashBounceListener(SplashAnimationListener.this))
                        .playOn(activity.logoTextImage),
                400);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
