/*
 * onDraw rotates the canvas by the current angle, draws the slices and labels, then draws the rim
 * and the red pointer unrotated on top. rotateTo works out the clockwise angle that brings the
 * chosen slice under the pointer and animates rotation toward it with a decelerating
 * ValueAnimator. On a normal end it sets rotation to that angle and calls the listener; a
 * cancelled spin skips the callback.
 */
package com.rensalor.util.LuckyWheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.rensalor.util.LuckyWheel.model.LuckyRoundItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of coloured slices under a fixed pointer at the top. Slice 0 starts under the pointer
 * and the others follow clockwise. rotateTo spins the wheel the set number of full rounds and
 * stops with the given slice under the pointer, then tells the listener.
 */
public class LuckyWheelView extends View {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path pointer = new Path();

    private List<LuckyRoundItem> items = new ArrayList<>();
    private int round = 3;
    private boolean touchEnabled = true;
    private float rotation;
    private ValueAnimator animator;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context) {
        this(context, null);
    }

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(Color.RED);
    }

    public void setData(List<LuckyRoundItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Spins to the slice at index (counted from 0).
     */
    public void rotateTo(final int index) {
        if (items.isEmpty())
            return;
        if (animator != null)
            animator.cancel();
        float sweep = 360f / items.size();
        // Slice i is centred i*sweep clockwise from the top, so the wheel must turn 360 - i*sweep
        // to bring it under the pointer, and the double modulo keeps the result in [0, 360). With
        // 4 slices (sweep 90) and index 1 this gives 270; index 0 gives 0.
        float target = ((360f - index * sweep) % 360f + 360f) % 360f;
        float start = rotation % 360f;
        // Full turns are added for the visible spin: round 3 and target 270 give 1350. With round
        // 0 and a target behind the current angle, one more turn keeps the spin moving forward.
        float end = round * 360f + target;
        if (end <= start)
            end += 360f;
        animator = ValueAnimator.ofFloat(start, end);
        // Duration grows with the round count: 3 rounds give 1500 + 1500 = 3000 ms.
        animator.setDuration(1500L + 500L * round);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() is followed by onAnimationEnd, so this flag is what keeps a cancelled spin
            // from reporting a result.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Storing the target rather than end keeps rotation within [0, 360) between spins;
                // whole turns draw the same.
                rotation = target;
                invalidate();
                if (!cancelled && listener != null)
                    listener.onItemSelected(index);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled every event is reported as not handled; otherwise the base View
        // decides.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null)
            animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty())
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the smaller half-extent inside the left and top padding and is cut to
        // 90%, which leaves room for the pointer above the rim.
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) * 0.9f;
        if (radius <= 0)
            return;
        bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        textPaint.setTextSize(radius / 9f);
        // Labels sit at 65% of the radius and may fill 90% of their slice's arc length there:
        // radius 300 with 6 slices gives 2*π*300*0.65/6*0.9 ≈ 184 px.
        float textWidth = (float) (2 * Math.PI * radius * 0.65 / items.size()) * 0.9f;

        canvas.save();
        canvas.rotate(rotation, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            LuckyRoundItem item = items.get(i);
            // Each arc starts half a sweep before the slice's centre; with 4 slices, slice 1 spans
            // -45 to 45 degrees, centred at 3 o'clock, which is 0 degrees in Canvas.
            float startAngle = -90f + i * sweep - sweep / 2f;
            slicePaint.setColor(item.color);
            canvas.drawArc(bounds, startAngle, sweep, true, slicePaint);
            canvas.drawArc(bounds, startAngle, sweep, true, borderPaint);
            if (item.text != null) {
                canvas.save();
                // Turning by the slice angle lets the label be drawn straight above the centre and
                // still land in the middle of its slice.
                canvas.rotate(i * sweep, cx, cy);
                CharSequence text = TextUtils.ellipsize(item.text, textPaint, textWidth, TextUtils.TruncateAt.END);
                canvas.drawText(text, 0, text.length(), cx, cy - radius * 0.65f, textPaint);
                canvas.restore();
            }
        }
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);

        // A downward triangle one eighth of the radius wide, with its base above the rim and its
        // tip reaching into the wheel.
        float size = radius / 8f;
        pointer.reset();
        pointer.moveTo(cx - size / 2f, cy - radius - size / 2f);
        pointer.lineTo(cx + size / 2f, cy - radius - size / 2f);
        pointer.lineTo(cx, cy - radius + size);
        pointer.close();
        canvas.drawPath(pointer, pointerPaint);
    }

    public interface LuckyRoundItemSelectedListener {
        void onItemSelected(int index);
    }
}
