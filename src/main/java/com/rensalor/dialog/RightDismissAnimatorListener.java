package com.rensalor.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the popup when the exit animation started by its right button ends.
 */
public class RightDismissAnimatorListener extends AnimatorListenerAdapter {

    private final PopupMessageDialog dialog;

    public RightDismissAnimatorListener(PopupMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Skips dialogs that are no longer added. dismissAllowingStateLoss avoids throwing when
        // state was already saved.
        if (dialog.isAdded())
            dialog.dismissAllowingStateLoss();
    }
}
