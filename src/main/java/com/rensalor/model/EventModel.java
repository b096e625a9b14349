/*
 * Wraps one public success flag that its only constructor sets.
 */
package com.rensalor.model;

public class EventModel {


    public boolean isOk;

    public EventModel(boolean isOk) {
        this.isOk = isOk;
    }
}
