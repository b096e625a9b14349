/*
 * Carries a comment count in a public mutable int field set by the constructor.
 */
package com.rensalor.model.event;

public class CommentCountEvent {
    public int count;

    public CommentCountEvent(int count) {
        this.count = count;
    }
}
