/*
 * An empty-state panel with an icon, title and action button, built from an inflated layout added
 * as the single child of this FrameLayout. Title and button text come from XML attributes or from
 * the setters. A button tap calls the registered back listener, if there is one. It then hides the
 * whole panel unless setAutoHide(false) was called.
 */
package com.rensalor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rensalor.R;
import com.rey.material.widget.Button;

public class NoDataPage extends FrameLayout {

    private OnBackClickListener backClickListener;
    private Button actionButton;
    private TextView iconView, titleView;
    private View rootView;
    private boolean autoHide = true;

    public NoDataPage(Context context) {
        super(context);
        // In the layout editor init is skipped, so the child views stay null and the setters
        // cannot be used there.
        if (!isInEditMode()) {
            init(null);
        }
    }

    public NoDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(attrs);
        }
    }


    public NoDataPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init(attrs);
        }
    }

    public Button getButton() {
        return actionButton;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the inflated child, not this frame.
        rootView.setBackgroundColor(color);
    }

    public void setButtonText(String text) {
        actionButton.setText(text);
    }

    public void setIcon(int resId) {
        iconView.setText(resId);
    }

    public void setIconColor(int color) {
        iconView.setTextColor(color);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    private void init(AttributeSet attrs) {
        rootView = inflate(getContext(), R.layout.component_no_data_page, null);
        titleView = (TextView) rootView.findViewById(R.id.customNoDataPage_title);
        actionButton = (Button) rootView.findViewById(R.id.customNoDataPage_button);
        iconView = (TextView) rootView.findViewById(R.id.customNoDataPage_icon);

        AndroidUtils.setTintedBackground(getResources(), actionButton, R.color.red_app, R.drawable.bg_btn);
        if (attrs != null) {
            // The array is never recycled.
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CustomNoDataPage);
            String title = arr.getString(R.styleable.CustomNoDataPage_noDataTitle);
            // A missing title attribute keeps the layout's own title, while the button text is set
            // from its attribute whether or not that attribute is present.
            if (title != null) {
                titleView.setText(title);
            }
            actionButton.setText(arr.getString(R.styleable.CustomNoDataPage_noDataButtonText));
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, while the panel is still visible; hiding follows only
                // if autoHide is on.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                if (autoHide) {
                    setVisibility(View.GONE);
                }
            }
        });
        addView(rootView);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    public void hideButton() {
        actionButton.setVisibility(View.GONE);
    }

    public interface OnBackClickListener {
        public void onBackClick();
    }
}
