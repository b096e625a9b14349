/*
 * A TextView that widens line spacing on API 23 and up and converts digits in any text it shows
 * with FontManager.toPersianDigits.
 */
package com.rensalor.util;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class PersianTextView extends TextView {

    public PersianTextView(Context context) {
        super(context);
        if (!isInEditMode()){
            applyLineSpacing(context);
        }
    }

    private void applyLineSpacing(Context context) {
        // Multiplier 1.3 with no added spacing; older versions, and the layout editor, keep the
        // default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setLineSpacing(0, 1.3f);
        }
    }

    public PersianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            applyLineSpacing(context);
        }
    }

    public PersianTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()){
            applyLineSpacing(context);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null passes through unchanged; other text is converted through toString, which drops any
        // spans.
        super.setText((text != null) ? FontManager.toPersianDigits(
                text.toString()) : text, type);
    }
}
