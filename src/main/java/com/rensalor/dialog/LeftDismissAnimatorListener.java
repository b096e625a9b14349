package com.rensalor.dialog;

/**
 * Closes the popup when the exit animation started by its left button ends.
 */
public class LeftDismissAnimatorListener extends RightDismissAnimatorListener {

    /**
     * Adds nothing; dismissal is inherited from RightDismissAnimatorListener.
     */
    public LeftDismissAnimatorListener(PopupMessageDialog dialog) {
        super(dialog);
    }
}
