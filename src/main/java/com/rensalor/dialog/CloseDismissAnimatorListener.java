package com.rensalor.dialog;

/**
 * Closes the popup when the exit animation started by its close button ends.
 */
public class CloseDismissAnimatorListener extends RightDismissAnimatorListener {

    /**
     * Adds nothing; dismissal is inherited from RightDismissAnimatorListener.
     */
    public CloseDismissAnimatorListener(PopupMessageDialog dialog) {
        super(dialog);
    }
}
