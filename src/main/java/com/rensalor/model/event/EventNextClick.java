/*
 * Carries one boolean telling whether the click means next.
 */
package com.rensalor.model.event;

public class EventNextClick {
    public boolean isNext;

    public EventNextClick(boolean next) {
        isNext = next;
    }
}
