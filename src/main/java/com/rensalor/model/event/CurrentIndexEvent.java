/*
 * Carries an int index in a public mutable field set by the constructor.
 */
package com.rensalor.model.event;

public class CurrentIndexEvent {
    public int index;

    public CurrentIndexEvent(int index) {
        this.index = index;
    }
}
