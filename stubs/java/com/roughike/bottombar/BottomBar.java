// Stand-in for com.roughike:bottom-bar 2.x BottomBar (not served): a row of tabs read from the app:bb_tabXmlResource XML.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensalor.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private final List<TextView> tabs = new ArrayList<>();
    private int currentTabPosition;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = ta.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        ta.recycle();
        if (tabXmlResource != 0) {
            readTabs(tabXmlResource);
        }
    }

    /** Each <tab id="@+id/.." title=".." icon="@drawable/.."/> becomes one equally wide tab. */
    private void readTabs(int xmlRes) {
        XmlResourceParser parser = getResources().getXml(xmlRes);
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                TextView tab = new TextView(getContext());
                tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                tab.setText(titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title"));
                tab.setCompoundDrawablesWithIntrinsicBounds(0, parser.getAttributeResourceValue(null, "icon", 0), 0, 0);
                tab.setGravity(Gravity.CENTER);
                final int position = tabs.size();
                tab.setOnClickListener(v -> selectTabAtPosition(position, true));
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                tabs.add(tab);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the BottomBar tab XML", e);
        } finally {
            parser.close();
        }
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == currentTabPosition);
            tabs.get(i).setAlpha(i == currentTabPosition ? 1f : 0.6f);
        }
    }

    /** Fires the listener at once with the current tab, as the library does. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setDefaultTab(int defaultTabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == defaultTabId) {
                selectTabAtPosition(i, false);
                return;
            }
        }
        throw new IndexOutOfBoundsException("No tab with the id " + defaultTabId);
    }

    /** Selecting the tab that is already selected calls no listener. */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position + ": there are " + tabs.size() + " tabs");
        }
        if (position == currentTabPosition) return;
        currentTabPosition = position;
        markSelected();
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(getCurrentTabId());
        }
    }

    public int getCurrentTabId() {
        return tabs.get(currentTabPosition).getId();
    }
}
