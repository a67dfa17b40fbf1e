/*
 * Immutable wrapper of one String: the constructor fixes the message and nothing changes it
 * afterwards.
 */
package com.welnedor.data.models;

import java.io.Serializable;

/**
 * A plain text event sent over the local message bus (for example "RefreshProfile", "Promo",
 * "RefreshSlot"); the receiving screen acts on the text.
 */
public class MessageEvent implements Serializable {

    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, new MessageEvent("Hello") prints MessageEvent{message='Hello'}, and a null
        // message prints as message='null'.
        return "MessageEvent{" +
                "message='" + message + '\'' +
                '}';
    }
}
