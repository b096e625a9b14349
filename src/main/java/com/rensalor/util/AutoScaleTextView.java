package com.rensalor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.rensalor.R;

/**
 * TextView that shrinks its text so one line fits the width, never exceeding the size set in XML.
 * It also converts digits to Persian.
 */
public class AutoScaleTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;
    // Maximum text size for this text view. It is the text size specified in xml layout file.
    // This is an upper ceiling for auto resize.
    private float maxTextSize;
    private Paint paint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyleAttr, 0);
        // Falls back to 10 px when the attribute is absent.
        minTextSize = a.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        a.recycle();
        // Save maximum text size for this text view.
        maxTextSize = getTextSize();
    }

    /**
     * Resize text so that it fits within the view width.
     */
    private void fitTextToWidth(String text, int textViewWidth) {
        // Do nothing if there's no text in this text view.
        if (textViewWidth <= 0 || text == null || text.length() == 0)
            return;
        // Paint is copied so trial sizes never change the view's own paint.
        int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        paint.set(this.getPaint());
        float trySize;
        float low = minTextSize, high = maxTextSize;
        // Binary search until the range is within 0.5 px. For example, 10..26 narrows to 18, then
        // 14 or 22, and so on. Keeping low ensures the chosen size measured narrower than the
        // width. If even the minimum is too wide, low stays at minTextSize.
        while (high - low > 0.5f) {
            trySize = (high + low) / 2;
            paint.setTextSize(trySize);
            if (paint.measureText(text) >= availableWidth)
                high = trySize;
            else
                low = trySize;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }


    /**
     * Refits the text whenever the width of the text view changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw)
            fitTextToWidth(getText().toString(), w);
    }

    /**
     * This method is called whenever text of the text view has been changed.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // getWidth() is 0 before layout, so this returns early and onSizeChanged does the first
        // fit.
        fitTextToWidth(text.toString(), getWidth());
    }

    /**
     * Takes effect on the next text or width change only.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText((text != null) ? FontManager.toPersianDigits(
                text.toString()) : text, type);
    }
}
