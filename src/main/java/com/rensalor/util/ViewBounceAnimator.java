/*
 * Plays a short bounce on a view, scaling it to 70% on both axes and back over 200 ms with
 * NineOldAndroids animators, then runs an optional callback.
 */
package com.rensalor.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ViewBounceAnimator {
    public static void animateBounce(View view, final Runnable onEnd) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.7f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.7f, 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onEnd may be null, in which case the bounce just ends.
                if (onEnd != null)
                    onEnd.run();
            }
        });
        set.start();
    }
}
