/*
 * Carries a profile percent as a string, passed through without parsing.
 */
package com.rensalor.model.event;

public class EventPercentProfile {
    public String percent;

    public EventPercentProfile(String percent) {
        this.percent = percent;
    }
}
