/*
 * An immutable pair of an int id and a payload that may be null, built by LocalMessageManager.send
 * and handed unchanged to each listener.
 */
package com.welnedor.util.localmessagemanager;

/**
 * One message on the in-process bus: an id (usually an R.id.msg_* value) and an optional payload.
 */
public class LocalMessage {

    private final int id;
    private final Object object;

    public LocalMessage(int id, Object object) {
        this.id = id;
        this.object = object;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        // Used by the manager's debug log lines.
        return "LocalMessage{id=" + id + ", object=" + object + "}";
    }
}
