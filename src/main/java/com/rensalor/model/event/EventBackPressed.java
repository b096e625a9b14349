/*
 * Carries an int id; LIKE is one predefined id value callers may pass.
 */
package com.rensalor.model.event;

public class EventBackPressed {
    public static final int LIKE = 9999;
    public int id;

    public EventBackPressed(int id) {
        this.id = id;
    }
}
