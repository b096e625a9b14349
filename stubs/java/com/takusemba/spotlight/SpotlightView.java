// Stand-in for takusemba Spotlight 1.x SpotlightView (not served): the overlay with a clear circle around the current target and its description.
package com.takusemba.spotlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.takusemba.spotlight.target.SimpleTarget;

class SpotlightView extends FrameLayout {
    private final int overlayColor;
    private final SimpleTarget[] targets;
    private final boolean closedOnTouchedOutside;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView descriptionView;
    private Runnable onFinished;
    private int current;

    SpotlightView(Context context, int overlayColor, SimpleTarget[] targets, boolean closedOnTouchedOutside) {
        super(context);
        this.overlayColor = overlayColor;
        this.targets = targets;
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        descriptionView.setPadding(padding, 0, padding, 0);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showTarget();
    }

    void setOnFinished(Runnable onFinished) {
        this.onFinished = onFinished;
    }

    /** The text goes below a target in the upper half of the screen and above one in the lower half. */
    private void showTarget() {
        if (current >= targets.length) return;
        SimpleTarget target = targets[current];
        descriptionView.setText(target.getDescription());
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        LayoutParams params = (LayoutParams) descriptionView.getLayoutParams();
        if (target.getPointY() < screenHeight / 2) {
            params.gravity = Gravity.TOP;
            params.topMargin = (int) (target.getPointY() + target.getRadius());
            params.bottomMargin = 0;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = (int) (screenHeight - target.getPointY() + target.getRadius());
            params.topMargin = 0;
        }
        descriptionView.setLayoutParams(params);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(overlayColor);
        if (current < targets.length) {
            SimpleTarget target = targets[current];
            canvas.drawCircle(target.getPointX(), target.getPointY(), target.getRadius(), clearPaint);
        }
    }

    /** The overlay takes every touch; with closing on touch each touch moves to the next target, then ends. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closedOnTouchedOutside && event.getAction() == MotionEvent.ACTION_UP) {
            current++;
            if (current < targets.length) {
                showTarget();
            } else if (onFinished != null) {
                onFinished.run();
            }
        }
        return true;
    }
}
