/*
 * Carries a person's name and family name as two public strings set by the constructor.
 */
package com.rensalor.model.event;

public class EventNameUSer {
    public String name;
    public String family;

    public EventNameUSer(String name, String family) {
        this.name = name;
        this.family = family;
    }
}
