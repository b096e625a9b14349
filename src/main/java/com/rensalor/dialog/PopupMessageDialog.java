/*
 * Builds a popup from values stored by configure and setIcon, which must be called before the view
 * is created because onCreateView reads them through populateViews. Title, description and button
 * texts may each be a String or a string resource id, and a null value hides or skips the matching
 * view. Button and close clicks start a slide-out animation on the whole dialog and report to the
 * PopupListener, and onDismiss reports the final dismissal. Loading mode swaps the icon for a
 * spinning progress view and hides the title and buttons.
 */
package com.rensalor.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensalor.R;
import com.rensalor.util.ViewBounceAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rey.material.widget.ProgressView;

/**
 * A dialog which can work as a popup, a loading indicator or a message.
 *
 */
public class PopupMessageDialog extends BaseDialogFragment {

    /**
     * Set through configure; any non-null value hides the buttons container, whatever its text.
     */
    private String subtitle;
    /**
     * Kept in a field so the click handlers animate the whole dialog view, not just the clicked
     * button.
     */
    private View rootView;
    
    /**
     * These text fields hold either a String or an Integer resource id; any other type fails the
     * int cast in populateViews.
     */
    private Object title;
    private Object description;
    private Object leftButtonText;
    private Object rightButtonText;
    private PopupListener listener;
    private boolean showCloseButton;
    private boolean loading;
    private String iconText;
    private ObjectAnimator dismissAnimator;

    /**
     * Populates the views according to the parameters set.
     *
     * @param rootView View root view of current fragment
     */
    private void populateViews(View rootView) {

        if (title != null) {
            TextView titleTextView = (TextView) rootView.findViewById(R.id.popup_title);
            // A non-String value is unboxed as a resource id, for example the R.string.loading
            // that showMessage passes is resolved here with getString.
            String titleString = (title instanceof String) ? (String) title : getString((int) title);
            titleTextView.setText(titleString);
        }

        if (description != null) {
            String descriptionString = (description instanceof String) ? (String) description : getString((int)description);
            TextView descriptionTextView = (TextView) rootView.findViewById(R.id.popup_description);
            // The description view is made visible only when a description is given.
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(descriptionString);
        }

        TextView rightButton = (TextView) rootView.findViewById(R.id.popup_rightButton);
        if (rightButtonText != null) {
            String rightButtonString = (rightButtonText instanceof String) ? (String) rightButtonText : getString((int)rightButtonText);
            rightButton.setText(rightButtonString);
            // onConfirm is called as soon as the slide-out starts, without waiting for the 250 ms
            // animation to end; the animation's end goes to RightDismissAnimatorListener.
            rightButton.setOnClickListener(view -> {
                try {
                    YoYo.with(Techniques.SlideOutDown)
                            .duration(250)
                            .withListener(new RightDismissAnimatorListener(PopupMessageDialog.this))
                            .playOn(this.rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null)
                    listener.onConfirm();
            });
        } else {
            rightButton.setVisibility(View.GONE);
        }

        TextView leftButton = (TextView) rootView.findViewById(R.id.popup_leftButton);
        if (leftButtonText != null) {
            String leftButtonString = (leftButtonText instanceof String) ? (String) leftButtonText : getString((int)leftButtonText);
            leftButton.setText(leftButtonString);
            // Works the same way as the right button but reports onCancel, and the animation's end
            // goes to LeftDismissAnimatorListener.
            leftButton.setOnClickListener(view -> {
                YoYo.with(Techniques.SlideOutDown)
                        .duration(250)
                        .withListener(new LeftDismissAnimatorListener(PopupMessageDialog.this))
                        .playOn(this.rootView);

                if (listener != null)
                    listener.onCancel();
            });
        } else {
            leftButton.setVisibility(View.GONE);
        }



        // A null or empty icon text falls back to the question icon string resource.
        if (!TextUtils.isEmpty(iconText)) {
            TextView iconTextView = (TextView) rootView.findViewById(R.id.popup_icon);
            iconTextView.setText(iconText);
        } else {
            TextView iconTextView = (TextView) rootView.findViewById(R.id.popup_icon);
            iconTextView.setText(getString(R.string.icon_question));
        }

        View close = rootView.findViewById(R.id.popup_closeButton);
        if (showCloseButton) {
            // The slide-out and onClose are passed as the callback to
            // ViewBounceAnimator.animateBounce, so they run from that callback rather than
            // directly on the click.
            close.setOnClickListener(view -> ViewBounceAnimator.animateBounce(close, () -> {
                YoYo.with(Techniques.SlideOutDown)
                        .duration(250)
                        .withListener(new CloseDismissAnimatorListener(PopupMessageDialog.this))
                        .playOn(this.rootView);

                if (listener != null)
                    listener.onClose();
            }));
        } else {
            close.setVisibility(View.GONE);
        }

        // Loading is applied after the steps above and overrides them: the icon, title and buttons
        // are hidden, so only the progress view and any description remain visible.
        if (loading) {
            rootView.findViewById(R.id.popup_icon).setVisibility(View.GONE);
            ProgressView progressView = (ProgressView) rootView.findViewById(R.id.popup_loadingProgress);
            progressView.setVisibility(View.VISIBLE);
            progressView.start();

            // Hide buttons, title, etc.
            rootView.findViewById(R.id.popup_buttonsContainer).setVisibility(View.GONE);
            rootView.findViewById(R.id.popup_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.popup_icon).setVisibility(View.GONE);
        }

        // Checked last, so a non-null subtitle hides the buttons even when their texts were set;
        // PopupDialogs passes componentName here.
        if (subtitle != null) {
            rootView.findViewById(R.id.popup_buttonsContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_popup_message, container);

        // populateViews calls getString, which needs the fragment attached; any error while
        // filling the views is printed, and the bare layout is still returned.
        if (isAdded()) {
            try {
                populateViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // post delays the entry bounce to a later turn of the main loop, after the inflated view
        // has been returned and placed in the dialog.
        rootView.post(() -> {
            try {
                YoYo.with(Techniques.BounceInUp)
                        .playOn(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        // onDismissed is sent after the base class handles the dismissal, in addition to any
        // onConfirm, onCancel or onClose that a button already sent.
        super.onDismiss(dialogInterface);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Configures the dialog with the following parameters.
     *
     * @param subtitle String, when not null the buttons are hidden
     * @param title Object to display
     * @param description Object to display
     * @param leftButtonText Object to display
     * @param rightButtonText Object to display
     * @param listener PopupListener
     */
    public void configure(final String subtitle, Object title, Object description,
                          Object leftButtonText, Object rightButtonText,
                          boolean showCloseButton, boolean loading, PopupListener listener) {
        // Only stores the values; nothing is drawn until onCreateView, so calling this after the
        // view exists has no visible effect.
        this.subtitle = subtitle;
        this.title = title;
        this.description = description;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.showCloseButton = showCloseButton;
        this.loading = loading;
        this.listener = listener;
    }

    public void setIcon(String iconText) {
        // PopupDialogs calls this only with a non-empty icon.
        this.iconText = iconText;
    }
}
