/*
 * Shows a countdown as two-digit pairs for days, hours, minutes and seconds in an inflated layout.
 * Callers set the remaining time in milliseconds with setBaseTime, then call start. Each tick
 * posted on the handler lowers the seconds count by one, redraws all four pairs and reposts itself
 * one second later. The ticks keep going until stop removes the pending post.
 */
package com.rensalor.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensalor.R;

import java.util.concurrent.TimeUnit;

public class DigitalTimer extends LinearLayout {

    private final static int DAY_FIRST_DIGIT_ID = R.id.days_first_digit;
    private final static int DAY_SECOND_DIGIT_ID = R.id.days_second_digit;
    private final static int defaultColor = Color.parseColor("#969696");
    private static final int HOUR_FIRST_DIGIT_ID = R.id.hour_first_digit;
    private final static int HOUR_SECOND_DIGIT_ID = R.id.hour_second_digit;
    private static final int MINUTE_FIRST_DIGIT_ID = R.id.minute_first_digit;
    private final static int MINUTE_SECOND_DIGIT_ID = R.id.minute_second_digit;
    private static final int SECONDS_FIRST_DIGIT_ID = R.id.seconds_first_digit;
    private final static int SECONDS_SECOND_DIGIT_ID = R.id.seconds_second_digit;
    /**
     * Created on the constructing thread, so ticks run on that thread's looper, normally the main
     * thread, where the digit views may be updated.
     */
    private final Handler handler = new Handler();
    private TextView daysFirstDigit;
    private TextView daysSecondDigit;
    /**
     * Remaining time in whole seconds, lowered once per tick.
     */
    private long baseTimeSeconds;
    private TextView hourFirstDigit;

    private TextView hourSecondDigit;
    private TextView minuteFirstDigit;
    private TextView minuteSecondDigit;
    private View rootView;
    private TextView secondsFirstDigit;
    private TextView secondsSecondDigit;
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the redraw, so the first tick right after start already
            // shows one second less than the base time.
            baseTimeSeconds--;
            updateDisplay();
            handler.postDelayed(this, 1000);
        }
    };
    private int textColor;
    private float textSize;

    public DigitalTimer(Context context) {
        super(context);
        initViews();
    }

    public DigitalTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DigitalTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updateDisplay() {
        // Each unit subtracts the total of the next larger unit. For 90061 seconds: days 1; hours
        // 25 - 24 = 1; minutes 1501 - 25*60 = 1; seconds 90061 - 1501*60 = 1.
        int days = (int) TimeUnit.SECONDS.toDays(this.baseTimeSeconds);
        long hours = TimeUnit.SECONDS.toHours(this.baseTimeSeconds) - (days * 24);
        long minutes = TimeUnit.SECONDS.toMinutes(this.baseTimeSeconds) - (TimeUnit.SECONDS.toHours(this.baseTimeSeconds) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(this.baseTimeSeconds) - (TimeUnit.SECONDS.toMinutes(this.baseTimeSeconds) * 60);
        setTwoDigits(hours + "", this.hourFirstDigit, this.hourSecondDigit);
        setTwoDigits(minutes + "", this.minuteFirstDigit, this.minuteSecondDigit);
        setTwoDigits(seconds + "", this.secondsFirstDigit, this.secondsSecondDigit);
        setTwoDigits(days + "", this.daysFirstDigit, this.daysSecondDigit);
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public void setBaseTime(long ms) {
        // Integer division drops the leftover milliseconds, e.g. 1999 ms becomes 1 second.
        this.baseTimeSeconds = ms / 1000L;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    private void initViews() {
        this.rootView = inflate(getContext(), R.layout.component_digital_timer, null);
        this.daysFirstDigit = (TextView) this.rootView.findViewById(DAY_FIRST_DIGIT_ID);
        this.daysSecondDigit = (TextView) this.rootView.findViewById(DAY_SECOND_DIGIT_ID);
        this.hourFirstDigit = (TextView) this.rootView.findViewById(HOUR_FIRST_DIGIT_ID);
        this.hourSecondDigit = (TextView) this.rootView.findViewById(HOUR_SECOND_DIGIT_ID);
        this.minuteFirstDigit = (TextView) this.rootView.findViewById(MINUTE_FIRST_DIGIT_ID);
        this.minuteSecondDigit = (TextView) this.rootView.findViewById(MINUTE_SECOND_DIGIT_ID);
        this.secondsFirstDigit = (TextView) this.rootView.findViewById(SECONDS_FIRST_DIGIT_ID);
        this.secondsSecondDigit = (TextView) this.rootView.findViewById(SECONDS_SECOND_DIGIT_ID);
        addView(this.rootView);
    }

    public void stop() {
        // Removes only pending posts of tickRunnable; baseTimeSeconds is untouched, so a later
        // start resumes from the current count.
        this.handler.removeCallbacks(this.tickRunnable);
    }

    public void start() {
        // The first tick runs as soon as the handler gets to it, not after a one-second wait.
        this.handler.post(this.tickRunnable);
    }

    private void setTwoDigits(String inputStr, TextView tv1, TextView tv2) {
        // A two-character string is split one character per view; anything else puts "0" in the
        // first view and the whole string in the second, so 7 shows as 0 and 7.
        if (inputStr.length() == 2) {
            tv1.setText(inputStr.substring(0, 1));
            tv2.setText(inputStr.substring(1, 2));
        } else {
            tv1.setText("0");
            tv2.setText(inputStr);
        }
    }
}
