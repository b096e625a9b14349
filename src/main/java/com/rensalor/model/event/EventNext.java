/*
 * Carries no data; its type alone is the signal.
 */
package com.rensalor.model.event;

public class EventNext {
    public EventNext() {
    }
}
