/*
 * Shows a progress bar that follows index updates posted on the default EventBus, and closes
 * itself once the index reaches the total. The total must be set through initProgress before the
 * view is created, because onCreateView copies it into the bar's maximum. The dialog registers on
 * the bus when its view is made and leaves it on dismiss or when the view is destroyed.
 */
package com.rensalor.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensalor.R;
import com.rensalor.model.event.CurrentIndexEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class IndexProgressDialog extends BaseDialogFragment {

    ProgressBar progressBar;
    TextView countText;
    /**
     * Read by onCreateView for the bar maximum, and by getEvent for the count text and the end
     * check; it stays 1 when initProgress is not called.
     */
    private int total = 1;

    /**
     * Must run before the dialog is shown, since the bar maximum is taken from total only when the
     * view is inflated.
     */
    public void initProgress(int currentIndex, int total) {
        this.total = total;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both this and onDestroyView unregister, so the isRegistered check lets whichever runs
        // second do nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    @Subscribe
    public void getEvent(CurrentIndexEvent currentIndexEvent) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(currentIndexEvent.index, true);

            } else {
                progressBar.setProgress(currentIndexEvent.index);
            }
            countText.setText(currentIndexEvent.index + " از " + total + " باشگاه");
            // Index 0 never closes the dialog, even with a total of 0; with a total of 5, an event
            // with index 5 or more dismisses it.
            if (currentIndexEvent.index>=1 && currentIndexEvent.index >= total)
                dismiss();

        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.dialog_get_club, container);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressLvl);
        countText = (TextView) rootView.findViewById(R.id.count);
        progressBar.setMax(total);

        // The guard stops a second registration when the view is created again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog closed by back, by a touch outside or with its screen leaves the bus here.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
