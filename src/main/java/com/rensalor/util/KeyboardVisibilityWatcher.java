/*
 * Detects the soft keyboard opening and closing by watching layout passes of an Activity's content
 * view and comparing the root view's height with the visible window frame. A static map keeps one
 * watcher per listener, so register replaces any earlier watcher for that listener and unregister
 * detaches it. The map holds both the listener and its watcher until unregister runs.
 */
package com.rensalor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private static HashMap<KeyboardStateListener, KeyboardVisibilityWatcher> listeners = new HashMap<>();

    private KeyboardStateListener callback;
    private View contentView;
    private Boolean wasOpen = null;
    private float density = 1.0f;

    private KeyboardVisibilityWatcher(Activity activity, KeyboardStateListener callback) {
        // store callback
        this.callback = callback;
        // observe layout changes of the activity's content view
        this.contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The layout listener stays attached until detach runs, through unregister or a new
        // register for the same callback.
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, KeyboardStateListener callback) {
        unregister(callback);
        listeners.put(callback, new KeyboardVisibilityWatcher(activity, callback));
    }

    public static void unregister(KeyboardStateListener callback) {
        if (listeners.containsKey(callback)) {
            listeners.get(callback).detach();
            listeners.remove(callback);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect windowVisibleDisplayFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
        int viewHeight = windowVisibleDisplayFrame.bottom - windowVisibleDisplayFrame.top;
        int rootViewHeight = contentView.getRootView().getHeight();
        final int heightDiff = rootViewHeight - viewHeight;

        // Example: at density 2.0, with a 1920 px root and a 1200 px visible frame, the difference
        // is 720 px, or 360 dp, above 200, so the keyboard counts as open.
        boolean isOpen = heightDiff / density > 200; // threshold in dp
        // The first layout pass always reports because wasOpen starts null; after that only
        // changes are reported.
        if (callback != null && (wasOpen == null || isOpen != wasOpen)) {
            wasOpen = isOpen;
            callback.onVisibilityChanged(isOpen);
        }
    }

    private void detach() {
        callback = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public interface KeyboardStateListener {
        void onVisibilityChanged(boolean visible);
    }


}
